package com.melrorel.component;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brews.sandiego.R;
import com.melrorel.config.Config;
import com.melrorel.entities.BeaconInfoEntity;
import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.RealmManager;

/**
 * Card that slides in over the page when a beacon is found: the dream it belongs to (picture and
 * name, tap to open it) or, for a beacon of several dreams, an invitation to see what is nearby.
 * A tap on the card tells the listener where to go: the dream, else the beacon's package, store
 * app, web page or companion (of another guide), else what is nearby; the close button just removes it.
 */
public class DreamFromBeacon {

    public interface DreamFromBeaconListener {
        void goToDream(int id, String companionCode);

        void goToPackage(int id, String companionCode);

        void goToCompanion(String companionCode);

        void goToNearby();

        void goToStore(String packageId);

        void goToWebpage(String url);
    }

    private final Activity activity;
    private final BeaconInfoEntity beacon;
    private final DreamFromBeaconListener listener;
    private LinearLayout card;

    public DreamFromBeacon(Activity activity, BeaconInfoEntity beacon, DreamFromBeaconListener listener) {
        this.activity = activity;
        this.beacon = beacon;
        this.listener = listener;
    }

    public void show(FrameLayout container) {
        if (container == null || beacon == null) return;
        float d = activity.getResources().getDisplayMetrics().density;
        card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setElevation(8 * d);
        int pad = (int) (10 * d);
        card.setPadding(pad, pad, pad, pad);

        boolean several = beacon.getDreams_list() != null && beacon.getDreams_list().size() > 1;
        DreamEntity dream = several ? null : RealmManager.getSingleObject(beacon.getDream_id(), DreamEntity.class);
        ResourceImageView image = new ResourceImageView(activity);
        image.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        image.setDefaultImage(R.drawable.noimage160);
        image.setImageUrl(dream != null ? dream.getImage() : null);
        card.addView(image, new LinearLayout.LayoutParams((int) (56 * d), (int) (56 * d)));

        TypefacedTextView text = new TypefacedTextView(activity);
        text.setTextColor(Color.BLACK);
        text.setPadding(pad, 0, pad, 0);
        String title = dream != null ? dream.getName() : several ? null : beacon.getName();
        text.setText(title != null ? activity.getString(R.string.beacon_near_dream, title)
                : activity.getString(R.string.beacon_near_several));
        card.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        TypefacedTextView close = new TypefacedTextView(activity);
        close.setText("\u2715");
        close.setTextColor(Color.GRAY);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(v -> dismiss());
        card.addView(close);

        card.setOnClickListener(v -> {
            dismiss();
            if (listener == null) return;
            String companion = has(beacon.getCompanion()) ? beacon.getCompanion() : Config.wsCompanion;
            if (!several && beacon.getDream_id() > 0) {
                listener.goToDream(beacon.getDream_id(), companion);
            } else if (beacon.getPackage_id() > 0) {
                listener.goToPackage(beacon.getPackage_id(), companion);
            } else if (has(beacon.getStore_package())) {
                listener.goToStore(beacon.getStore_package());
            } else if (has(beacon.getUrl())) {
                listener.goToWebpage(beacon.getUrl());
            } else if (!several && !companion.equals(Config.wsCompanion)) {
                listener.goToCompanion(companion);
            } else {
                listener.goToNearby();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.setMargins(pad, pad, pad, pad);
        container.addView(card, lp);
        card.setTranslationY(200 * d);
        card.animate().translationY(0).setDuration(300).start();
    }

    private static boolean has(String s) {
        return s != null && s.length() > 0;
    }

    public void dismiss() {
        if (card != null && card.getParent() instanceof FrameLayout) ((FrameLayout) card.getParent()).removeView(card);
        card = null;
    }
}
