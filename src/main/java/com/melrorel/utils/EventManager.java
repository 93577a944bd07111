package com.melrorel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrorel.activity.MainActivity;
import com.melrorel.activity.MyApplication;
import com.melrorel.entities.DreamEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "review the places you checked off" reminder. Check type 0 looks at the checked-off dreams
 * stored on the device, type 1 at the dreams handed in with addDreams (the user's list just
 * fetched). Checked-off dreams without a review are offered in MainActivity's small popup; closing
 * it postpones the reminder for three days.
 */
public class EventManager {
    public static final int CHECK_STORED = 0;
    public static final int CHECK_ADDED = 1;
    private static final String PREFS = "tbPreferencesbrewsandiegoprod";
    private static final String POSTPONED_UNTIL = "REVIEW_REMINDER_POSTPONED_UNTIL";
    /**
     * 3 days = 259,200,000 ms.
     */
    private static final long POSTPONE_MS = 3L * 24 * 60 * 60 * 1000;

    private static EventManager instance;
    private final SharedPreferences prefs;
    /**
     * Weak, so the singleton never keeps a closed MainActivity alive.
     */
    private WeakReference<MainActivity> activity = new WeakReference<>(null);
    /**
     * Keyed by id: adding the same dream again replaces it and keeps its first place in the order.
     */
    private final Map<Integer, DreamEntity> added = new LinkedHashMap<>();
    private int type = CHECK_STORED;
    private boolean showing;

    private EventManager(Context context) {
        // the home calls this 1.5 s after it is built, with no activity once the user has left it
        Context app = context != null ? context.getApplicationContext() : MyApplication.getAppContext();
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized EventManager getInstance(Context context) {
        if (instance == null) {
            instance = new EventManager(context);
        }
        // Only a MainActivity replaces the host; other contexts keep the previous one.
        if (context instanceof MainActivity) {
            instance.activity = new WeakReference<>((MainActivity) context);
        }
        return instance;
    }

    public EventManager setType(int type) {
        this.type = type;
        return this;
    }

    public EventManager addDreams(ArrayList<DreamEntity> dreams) {
        if (dreams != null) {
            for (DreamEntity dream : dreams) {
                if (dream != null) {
                    added.put(dream.getId(), dream);
                }
            }
        }
        return this;
    }

    /**
     * True when a check of the current type may run now: signed in, no popup up, not postponed,
     * and the user has not chosen "don't ask" in the preferences.
     */
    public boolean validateBlock(Context context) {
        return TBSession.getInstance(context).isLoggedIn() && !showing
                && !prefs.getBoolean("unreviewed_dont_ask_about_review", false)
                && System.currentTimeMillis() >= prefs.getLong(POSTPONED_UNTIL, 0);
    }

    public void performValidCheck(int type) {
        setType(type);
        MainActivity host = activity.get();
        if (host == null || host.isFinishing() || !validateBlock(host)) {
            // Added dreams are dropped whenever a check does not run, so they never carry over to
            // a later check.
            added.clear();
            return;
        }
        ArrayList<DreamEntity> source = type == CHECK_ADDED ? new ArrayList<>(added.values()) : RealmManager.getCheckedOffDreamItems();
        added.clear();
        final ArrayList<DreamEntity> toReview = new ArrayList<>();
        for (DreamEntity dream : source) {
            // Stored dreams come in already checked off. Added ones must have status 1. Dreams
            // already reviewed are skipped either way.
            if ((type != CHECK_ADDED || dream.getStatus() == 1) && !dream.isReview()) {
                toReview.add(dream);
            }
        }
        if (!toReview.isEmpty()) {
            // Set before the popup is posted, so further checks do nothing meanwhile; only
            // postponeReviewDream clears it.
            showing = true;
            host.runOnUiThread(() -> host.showReviewedDreamsSmallPopUp(toReview));
        }
    }

    /** The user closed (or acted on) the reminder: ask again in three days. */
    public void postponeReviewDream() {
        showing = false;
        prefs.edit().putLong(POSTPONED_UNTIL, System.currentTimeMillis() + POSTPONE_MS).apply();
    }
}
