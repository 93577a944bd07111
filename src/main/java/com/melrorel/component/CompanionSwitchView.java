/*
 * Draws a companion logo over a full-size background layer and lets the user switch between the
 * main companion and its sub-companions. The constructor stacks two ImageViews: a centre-cropped
 * background that fills the frame, and a logo centred above it. Each setter changes only one of
 * the two layers. The logo and the companion list both read companion records from RealmManager by
 * code. manageList toggles a ListPopupWindow anchored to this view, and a pick reaches the
 * listener from setListener through changePage, whose default forwards to setHomePage.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.ListPopupWindow;

import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.utils.RealmManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Companion logo at the top of a home screen. With sub-companions, manageList opens a list of the
 * main companion and its sub-companions; picking one tells the listener which home to show.
 */
public class CompanionSwitchView extends FrameLayout {

    /**
     * Implementers may override either method. changePage forwards to setHomePage by default, and
     * setHomePage does nothing by default, so an implementation that overrides neither ignores
     * every pick.
     */
    public interface changeHomePage {
        default void changePage(String companionCode) {
            setHomePage(companionCode);
        }

        default void setHomePage(String companionCode) {
        }
    }

    private final ImageView background;
    private final ImageView logo;
    /**
     * Null until setListener is called; manageList still opens the list then, but a pick only
     * closes it.
     */
    private changeHomePage listener;
    /**
     * Kept so that a second manageList call can find the open window and close it; a new window
     * replaces it each time the list opens.
     */
    private ListPopupWindow popup;

    public CompanionSwitchView(Context context) {
        this(context, null);
    }

    public CompanionSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The background is added first so that the logo, added after it, draws on top.
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        logo = new ImageView(context);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logo.setAdjustViewBounds(true);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setListener(changeHomePage listener) {
        this.listener = listener;
    }

    /** Shows the companion's logo, or the given drawable when it has none. */
    public void setLogoImage(String companionCode, int defaultRes) {
        // A null code skips the lookup and is treated like a companion without an icon.
        CompanionDetailRealm c = companionCode == null ? null
                : RealmManager.getSingleObject("code", companionCode, CompanionDetailRealm.class);
        String url = c != null ? c.getIcon() : null;
        if (url != null && url.length() > 0) {
            // With defaultRes 0, no placeholder or error drawable is passed to Picasso.
            if (defaultRes != 0) Picasso.get().load(url).placeholder(defaultRes).error(defaultRes).into(logo);
            else Picasso.get().load(url).into(logo);
        } else if (defaultRes != 0) {
            // With no icon URL and defaultRes 0, the logo keeps whatever image it had.
            logo.setImageResource(defaultRes);
        }
    }

    public void setBackgroundUnderLogo(int color) {
        // The image drawable is cleared first, because a bitmap set by setBackgroundImageUnderLogo
        // would otherwise cover the color.
        background.setImageDrawable(null);
        background.setBackgroundColor(color);
    }

    public void setBackgroundImageUnderLogo(BrandingCompanion branding) {
        byte[] beam = branding == null ? null : branding.getNavbar_beam();
        // Missing or empty bytes leave the background as it was.
        if (beam != null && beam.length > 0)
            background.setImageBitmap(BitmapFactory.decodeByteArray(beam, 0, beam.length));
    }

    public void setTint(int color) {
        // SRC_IN paints every non-transparent logo pixel in the color, so only the logo's shape
        // remains.
        logo.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Opens the companion list from the given companion (null: the current one), or closes it when
     * it is open.
     */
    public void manageList(String code) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }
        // This code is also what a pick is compared against in the click handler below.
        final String currentCode = code != null ? code : com.melrorel.config.Config.wsCompanion;
        final List<String> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The list is built from BaseActivity.mainCompanion when it is set, so it shows the same
        // rows whichever sub-companion is current.
        String mainCode = com.melrorel.activity.BaseActivity.mainCompanion != null
                ? com.melrorel.activity.BaseActivity.mainCompanion : currentCode;
        CompanionDetailRealm main = RealmManager.getSingleObject("code", mainCode, CompanionDetailRealm.class);
        if (main == null) return;
        codes.add(main.getCode());
        names.add(main.getName());
        if (main.getSubcompanionArray() != null) for (CompanionDetailRealm sub : main.getSubcompanionArray()) {
            codes.add(sub.getCode());
            names.add(sub.getName());
        }
        // With no sub-companions only the main entry exists, so there is nothing to switch to. For
        // example, a main companion with two sub-companions gives three rows, in the order main,
        // sub 1, sub 2; codes and names are filled in step, so a row position indexes both lists.
        if (codes.size() < 2) return;
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            // The comparison ignores case; picking the companion already shown just closes the
            // list.
            if (listener != null && !codes.get(position).equalsIgnoreCase(currentCode))
                listener.changePage(codes.get(position));
        });
        popup.show();
    }
}
