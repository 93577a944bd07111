/*
 * Shows a countdown full page with its date and the time left, updated once a second while the
 * page is visible. onCreate picks which countdown to show, and createContentView fills the layout
 * and keeps the time-left view for the ticker. onResume starts the ticker on the main looper and
 * onPause removes it, so the ticker runs only between those two calls.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.config.Companions;
import com.melrorel.entities.CountDownEntity;
import com.melrorel.entities.HomeEntity;
import com.melrorel.fragment.games.ScavengerHuntHelper;
import com.melrorel.utils.RealmManager;
import com.squareup.picasso.Picasso;

/**
 * The home countdown opened full page: its title, picture, date and the time left, ticking every
 * second. The countdown is found by its code ("countDownNewEntity"), or taken from the home stored
 * under the code that "countDownEvent" gives.
 */
public class EventCountDownDetailFragment extends BaseFragment {
    private CountDownEntity countDown;
    private TextView timeLeft;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run computes the time left from the countdown's datetime and now, and reposts itself
     * one second later only while time remains. A target 90 s ahead shows the remaining time and
     * repeats; once it is reached, the over text is shown and the chain ends.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Before the view exists, or with no countdown, there is nothing to update, and
            // returning without reposting ends the chain.
            if (countDown == null || timeLeft == null) return;
            long left = countDown.getDatetime() - System.currentTimeMillis();
            timeLeft.setText(left > 0 ? ScavengerHuntHelper.diffMsToTimeText(left) : getString(R.string.screens_countdown_over));
            if (left > 0) handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : Bundle.EMPTY;
        String code = args.getString("countDownNewEntity"), homeCode = args.getString("countDownEvent");
        // The order sets priority: a countdown found by its code is replaced by one built from a
        // home found by homeCode. Only when both give nothing is the companion's own countdown
        // used.
        if (code != null) countDown = RealmManager.getSingleObject("code", code, CountDownEntity.class);
        HomeEntity home = homeCode == null ? null : RealmManager.getSingleObject("code", homeCode, HomeEntity.class);
        if (home != null) countDown = new CountDownEntity(home);
        if (countDown == null && Companions.getCompanion() != null) countDown = Companions.getCompanion().getCountDownEntity();
    }

    @Override
    public String getTitle(Resources resources) {
        return countDown != null && countDown.getTitle() != null ? countDown.getTitle() : resources.getString(R.string.event);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_detail, container, false);
        // With no countdown the layout stays unfilled and timeLeft stays null, so the ticker does
        // nothing.
        if (countDown == null) return v;
        ((TextView) v.findViewById(R.id.name)).setText(countDown.getTitle());
        if (countDown.getDatetime() > 0)
            ((TextView) v.findViewById(R.id.date)).setText(DateFormat.getLongDateFormat(inflater.getContext()).format(countDown.getDatetime())
                    + " " + DateFormat.getTimeFormat(inflater.getContext()).format(countDown.getDatetime()));
        timeLeft = v.findViewById(R.id.description);
        timeLeft.setTextSize(28);
        if (countDown.getImage() != null && countDown.getImage().length() > 0) {
            ImageView image = v.findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
            Picasso.get().load(countDown.getImage()).into(image);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A single post starts the chain; after that, the ticker keeps itself going.
        handler.post(tick);
    }

    @Override
    public void onPause() {
        // Removing the pending run stops updates while the page is away; onResume restarts them
        // with a fresh computation.
        handler.removeCallbacks(tick);
        super.onPause();
    }
}
