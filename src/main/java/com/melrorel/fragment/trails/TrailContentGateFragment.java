/*
 * The page first binds whatever trail is cached in Realm, then asks the trail service for fresh
 * details and binds again when they arrive. Whether the trail is open is recomputed from the
 * current model and the full-version flag on every bind and every click. A reply that changes the
 * premium type therefore updates the message, the button label and the click result. The button
 * either replaces this page with the trail detail page or shows a warning dialog.
 */
package com.melrorel.fragment.trails;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.config.UpgradeHelper;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSTrails;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

/**
 * The gate in front of a premium trail. A free trail (premium type 1) or a bought full version
 * opens the trail; otherwise the page explains that the trail is premium content. There is no
 * store in this build, so the unlock button can only report that no purchase is possible.
 */
public class TrailContentGateFragment extends BaseFragment implements WSTrails.WSTrailsDetailsResponse {
    private static final String KEY_TRAIL_ID = "TRAIL_ID";
    private int trailId;
    private NewTrailRealmModel model;
    private View content;

    public static TrailContentGateFragment newInstance(int trailId) {
        Bundle args = new Bundle();
        args.putInt(KEY_TRAIL_ID, trailId);
        TrailContentGateFragment f = new TrailContentGateFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument gives -1, which finds no cached trail and stops the service request
        // in createContentView.
        trailId = getArguments() != null ? getArguments().getInt(KEY_TRAIL_ID, -1) : -1;
        model = RealmManager.getSingleObject(trailId, NewTrailRealmModel.class);
    }

    @Override
    public String getTitle(Resources resources) {
        return model != null && model.getName() != null ? model.getName() : resources.getString(R.string.screens_premium_trail);
    }

    private boolean unlocked() {
        // A null model still counts as open when the full version is owned; otherwise the trail
        // counts as locked.
        return (model != null && model.getPremium_type() == 1) || UpgradeHelper.isFullVersion(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.screens_trail_gate, container, false);
        content.findViewById(R.id.button).setOnClickListener(this);
        bind();
        // The request starts only after bind, so the cached model is already shown while the
        // progress indicator runs. Its reply arrives in onTrailDetailsResponse.
        if (trailId > -1)
            new WSTrails(getActivity(), trailId, -1, this).async(FragmentHelper.getNewProgress(this));
        return content;
    }

    private void bind() {
        // Guards against a bind that comes before the layout has been inflated.
        if (content == null) return;
        TextView name = content.findViewById(R.id.name);
        TextView desc = content.findViewById(R.id.description);
        TextView button = content.findViewById(R.id.button);
        // With no model, the name, description and image keep their layout defaults; only the lock
        // text and the button label are set.
        if (model != null) {
            name.setText(model.getName());
            if (model.getDescription() != null) desc.setText(convertToHTML(model.getDescription()));
            if (model.getPhotoUrl() != null && model.getPhotoUrl().length() > 0)
                Picasso.get().load(model.getPhotoUrl()).into((ImageView) content.findViewById(R.id.image));
        }
        ((TextView) content.findViewById(R.id.text)).setText(unlocked() ? R.string.screens_trail_unlocked : R.string.screens_trail_locked);
        button.setText(unlocked() ? R.string.screens_open_trail : R.string.screens_unlock_trail);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; only the gate button is handled after it.
        super.onClick(v);
        if (v.getId() != R.id.button) return;
        // Rechecked at click time, so a service reply received after the page was bound is taken
        // into account.
        if (unlocked()) {
            replacePage(TrailsDetailFragment.newInstance(trailId));
        } else if (getActivity() != null) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.screens_premium_trail))
                    .setContentText(getString(R.string.screens_store_unavailable))
                    .show();
        }
    }

    @Override
    public void onTrailDetailsResponse(NewTrailRealmModel trail) {
        // The reply can arrive after the fragment has lost its activity; in that case it is
        // dropped.
        if (getActivity() == null) return;
        // The model, the views and the title are updated together on the UI thread, since the
        // callback is not assumed to run there.
        getActivity().runOnUiThread(() -> {
            model = trail;
            bind();
            changeTitle();
        });
    }

    @Override
    public void onError() {
    }
}
