/*
 * Builds its tabs in code when constructed: logged-in users get three tabs with states 5, 4 and 3,
 * others only 4 and 3, each tab reporting its state to the listener when tapped. setPage counts
 * tabs by position, so page 0 is the state-5 tab when logged in but the state-4 tab otherwise.
 * build is called only from the constructor, so a later login or logout shows no change until the
 * view is created again.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.brews.sandiego.R;
import com.melrorel.utils.TBSession;

/**
 * Tab row above the preference pages. Each tab has a state number (5 key, 4 settings, 3 "A/A",
 * 1 days of week); a tap reports it, and setPage(i) highlights the i-th visible tab.
 */
public class PreferenceHeader extends LinearLayout {

    public interface HeaderStetaListener {
        void onHeaderStateChange(int state);
    }

    private HeaderStetaListener listener;

    public PreferenceHeader(Context context) {
        this(context, null);
    }

    public PreferenceHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        build();
    }

    private void build() {
        removeAllViews();
        // In the layout editor the session is not read, giving the logged-out tabs.
        boolean logged = !isInEditMode() && TBSession.getInstance(getContext()).isLoggedIn();
        int[] states = logged ? new int[]{5, 4, 3} : new int[]{4, 3};
        for (int state : states) {
            TypefacedTextView tab = new TypefacedTextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            // Any state other than 5 or 4 gets the "A/A" label.
            tab.setText(state == 5 ? R.string.pref_header_key : state == 4 ? R.string.pref_header_settings : R.string.pref_header_aa);
            tab.setOnClickListener(v -> {
                if (listener != null) listener.onHeaderStateChange(state);
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setPage(0);
    }

    public void setHaderStateListener(HeaderStetaListener listener) {
        this.listener = listener;
    }

    /**
     * An index outside the tabs leaves every tab dimmed and unselected.
     */
    public void setPage(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == page);
            getChildAt(i).setAlpha(i == page ? 1f : 0.6f);
        }
    }
}
