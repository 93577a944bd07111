/*
 * Offers to fetch a companion that is not yet on the device. Both constructors store the context,
 * app and host, then header() sets the title and an optional icon. In the single-app form,
 * Download runs download(), which calls WSCompanionDetails and on a response switches MainActivity
 * to that code and opens the home screen. The sub-app form instead shows a check list of sub-apps
 * and hands the checked codes to a ChoseenSubcompanion. A request error shows an error InfoDialog.
 */
package com.melrorel.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.activity.MainActivity;
import com.melrorel.component.ResourceImageView;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.TBAppEntity;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.ws.WSCompanionDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers to open a guide (companion) that is not on the phone yet: "Download" fetches it and
 * switches the app to it. For a guide made of sub-guides the user picks which ones, and the
 * chosen codes go to the caller, which downloads them.
 */
public class SwitchAppDialog extends AppDialog {
    /**
     * Kept so header(), mainActivity() and download() can use them after construction; app must be
     * non-null, since both constructors read it directly.
     */
    private final Context context;
    private final TBAppEntity app;
    private final Fragment host;

    public SwitchAppDialog(Context context, TBAppEntity app, Fragment host) {
        super(context);
        this.context = context;
        this.app = app;
        this.host = host;
        header();
        // A null or empty store description falls back to the generic switch message.
        message(app.getStoreDesc() != null && app.getStoreDesc().length() > 0 ? app.getStoreDesc()
                : context.getString(R.string.dialog_switch_app_message));
        negative(context.getString(R.string.dialog_cancel), null);
        positive(context.getString(R.string.dialog_download), this::download);
    }

    public SwitchAppDialog(Context context, TBAppEntity app, ChoseenSubcompanion listener, Fragment host) {
        super(context);
        this.context = context;
        this.app = app;
        this.host = host;
        header();
        message(context.getString(R.string.dialog_switch_app_subapps));
        final List<TBAppEntity> subs = app.getSubAppEntityArrayList() != null ? app.getSubAppEntityArrayList() : new ArrayList<>();
        List<String> names = new ArrayList<>();
        final boolean[] checked = new boolean[subs.size()];
        for (int i = 0; i < subs.size(); i++) {
            names.add(subs.get(i).getName());
            // Every sub-app starts checked, so pressing Download without changes sends all of
            // their codes.
            checked[i] = true;
        }
        multiItems(names, checked);
        negative(context.getString(R.string.dialog_cancel), null);
        positive(context.getString(R.string.dialog_download), () -> {
            ArrayList<String> codes = new ArrayList<>();
            for (int i = 0; i < checked.length; i++) if (checked[i]) codes.add(subs.get(i).getCode());
            // With nothing checked, the listener is not called at all.
            if (!codes.isEmpty() && listener != null) listener.chosenCompanionList(codes);
        });
    }

    private void header() {
        title(context.getString(R.string.dialog_switch_app_title, app.getName()));
        if (app.getIcon() != null && app.getIcon().length() > 0) {
            ResourceImageView icon = new ResourceImageView(context);
            // 64 dp converted to pixels and truncated: at density 2.0 the icon is 128 by 128, and
            // at 1.5 it is 96 by 96.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setImageUrl(app.getIcon());
            // Without an icon URL, no content view is added.
            content(icon);
        }
    }

    private MainActivity mainActivity() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        // Any activity other than MainActivity, or a context that never reaches an activity, gives
        // null.
        return c instanceof MainActivity ? (MainActivity) c : null;
    }

    /** Fetches the guide, then makes it the current one and opens its home. */
    private void download() {
        // Resolved once before the request so all callbacks share it; when it is null, a
        // successful response is ignored and errors show nothing.
        final MainActivity activity = mainActivity();
        final String code = app.getCode();
        WSCompanionDetails ws = new WSCompanionDetails(context, code, new WSCompanionDetails.WSCompanionDetailsRespones() {
            @Override
            public void responseWSCompanionDetails(CompanionDetailRealm companion) {
                if (activity == null) return;
                // Posted to the UI thread so the menu, progress graphic and fragment changes run
                // there whichever thread delivers the response; the code is stored in
                // Config.wsCompanion before the menu is rebuilt for it.
                activity.runOnUiThread(() -> {
                    Config.wsCompanion = code;
                    activity.reinitMenu(code);
                    activity.reinitProgreesGraphic();
                    FragmentHelper.goToHomeScreen(activity);
                });
            }

            @Override
            public void responseWSCOmapnioenDetailsArray(ArrayList<CompanionDetailRealm> companions) {
                // Uses only the first element; a null or empty list passes null, and because the
                // single handler never reads the companion, the switch still happens.
                responseWSCompanionDetails(companions != null && !companions.isEmpty() ? companions.get(0) : null);
            }

            @Override
            public void responseWSCompanionDetailsError() {
                if (activity != null) activity.runOnUiThread(() ->
                        new InfoDialog(activity, activity.getString(R.string.dialog_generic_error), false).show());
            }
        });
        // With a host fragment, the request runs with a progress indicator from FragmentHelper;
        // without one, it runs without it.
        if (host != null) ws.async(FragmentHelper.getNewProgress(host));
        else ws.async();
    }
}
