/*
 * Runs one trivia set as a series of question pages in the game_content child container, resuming
 * at the index saved under "last" plus the set id in the "TriviaTests" preferences. A broadcast
 * with the NextPage action moves to the next question, and only while the fragment is resumed.
 * After the last question, or once the set's "done" flag is set, a result page is added that shows
 * the points stored for the set, and the flag is written so later advances go straight to that
 * result.
 */
package com.melrorel.fragment.games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.entities.TriviaDetailEntity;
import com.melrorel.entities.TriviaQuestionEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.utils.LLog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TriviaDetailFragment extends BaseFragment {

    /**
     * Comes from the "entity" argument and stays null when the argument is missing.
     */
    private TriviaDetailEntity trivia_detail = null;
    /**
     * Index of the question shown, checked against getTrivias().size(); a negative value makes
     * nextPage reload the saved index instead of incrementing.
     */
    private int position = -1;
    private int points;
    private int max_points;

    private BroadcastReceiver mReceiver;

    /**
     * The set is stored as a Serializable argument, so onCreate can read it back when the fragment
     * is recreated.
     */
    public static TriviaDetailFragment newInstance(TriviaDetailEntity entity) {
        TriviaDetailFragment fragment = new TriviaDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("entity", entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle(Resources resources) {
        return trivia_detail != null ? trivia_detail.getName() : getString(R.string.trivia);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            if (getArguments().containsKey("entity")) {
                // Starting at 0 only marks a set as loaded; onViewCreated replaces this with the
                // saved index.
                trivia_detail = (TriviaDetailEntity)getArguments().getSerializable("entity");
                position = 0;
            }
        }
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trivia_detail, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new receiver is made for each view; it reacts only to the NextPage action, so other
        // broadcasts are ignored.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().contentEquals("com.melrorel.Game.NextPage")) {
                    nextPage();
                }
            }
        };

        // Mode 0 is MODE_PRIVATE; for a set with id 7 the key read is "last7", and with nothing
        // saved it starts at question 0.
        SharedPreferences pref = getActivity().getSharedPreferences("TriviaTests", 0);
        position = pref.getInt("last"+trivia_detail.getId(), 0);
        LLog.INSTANCE.i("TRIVIA", "run_trivia position "+position);

        // On recreation the child fragment manager restores the page that was showing, so showing
        // a page again would stack a second copy.
        if (savedInstanceState == null)
            showPage();
    }

    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melrorel.Game.NextPage");
        // Registered here and removed in onPause, so a NextPage broadcast only takes effect while
        // the page is visible; the two calls must stay paired, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(mReceiver);
    }

    private void nextPage() {
        LLog.INSTANCE.i("nextPage", "position "+position);

        SharedPreferences pref = getActivity().getSharedPreferences("TriviaTests", 0);
        // A completed set shows the result page here and stops, so no other page is added on
        // top.
        if (pref.getBoolean("done"+trivia_detail.getId(), false)) {
            showFinish();
            return;
        }

        // Example: with 5 questions and position 4, position becomes 5, which is not below n, so
        // the result page is shown.
        if (trivia_detail != null && trivia_detail.getTrivias() != null) {
            int n = trivia_detail.getTrivias().size();
            if (position < 0) {
                position = pref.getInt("last"+trivia_detail.getId(), 0);
                LLog.INSTANCE.i("TRIVIA", "run_trivia position "+position);
            }
            else
             position++;

            if (position < n)
                showPage();
            else
                showFinish();// all answered, show finish
        }
    }

    private void showPage() {
        LLog.INSTANCE.i("showPage", "position "+position);
        // An index at or past the end, such as a saved index equal to the question count, goes to
        // the result page rather than asking for a missing question.
        if (trivia_detail != null && trivia_detail.getTrivias() != null && position < trivia_detail.getTrivias().size()) {
            // Replace keeps only one question page in the container at a time.
            setChildPage(TriviaQuestionBase.getQuestionFragment(trivia_detail, position));
        }
        else
            showFinish();
    }

    private void sendAndCalcPoints() {
        JSONObject json_result = null;
        String read = getActivity().getSharedPreferences("TriviaTests", 0).getString("test"+trivia_detail.getId(), "{\"triviaset_id\"="+trivia_detail.getId()+"}");
        LLog.INSTANCE.i("TRIVIA", "read "+read);
        try { json_result = new JSONObject(read); }
        catch (JSONException e) { e.printStackTrace(); }

        if (json_result != null) {
            Set<Integer> set = new HashSet<Integer>();

            if (json_result.has("all_answers")) {
                try {
                    JSONArray json_answers = json_result.getJSONArray("all_answers");
                    for (int i = 0; i < json_answers.length(); i++) {
                        JSONObject json_answer = json_answers.getJSONObject(i);
                        if (json_answer.has("correct") && json_answer.getInt("correct") > 0) {
                            set.add(json_answer.getInt("trivia_id"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (trivia_detail != null && trivia_detail.getTrivias() != null) {
                for (TriviaQuestionEntity tqe : trivia_detail.getTrivias()) {
                    max_points += tqe.getPoints();
                    if (set.contains(tqe.getId()))
                        points += tqe.getPoints();
                }
            }
        }
    }

    private void showFinish() {
        SharedPreferences pref = getActivity().getSharedPreferences("TriviaTests", 0);
        // The score is not computed here; it is read from "points" plus the set id, defaults to 0
        // and is passed on as text.
        int points = pref.getInt("points"+trivia_detail.getId(), 0);

        // apply writes in the background; from now on nextPage shows the result at once.
        pref.edit().putBoolean("done"+trivia_detail.getId(), true).apply();
        // Add, not replace: the result page is stacked over the last question page.
        addChildPage(TriviaResultFragment.newInstance(String.valueOf(points), trivia_detail));
    }

    private void setChildPage(Fragment f) {
        // A null fragment, which getQuestionFragment returns for an out-of-range index, is
        // ignored; committing with state loss does not throw if the state has already been saved.
        if (f != null)
            getChildFragmentManager().beginTransaction().replace(R.id.game_content, f).commitAllowingStateLoss();
    }

    private void addChildPage(Fragment f) {
        if (f != null)
            getChildFragmentManager().beginTransaction().add(R.id.game_content, f).commitAllowingStateLoss();
    }
}
