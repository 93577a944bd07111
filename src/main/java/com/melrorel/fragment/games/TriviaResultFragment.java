/*
 * Shows the final result text of a trivia set, as built by the caller. When the set has a
 * leaderboard, a button opens the leaderboard page on top. A tap anywhere else on the page goes
 * back.
 */
package com.melrorel.fragment.games;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brews.sandiego.R;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.entities.TriviaDetailEntity;
import com.melrorel.fragment.BaseFragment;

public class TriviaResultFragment extends BaseFragment {

    /**
     * Shown as given, with no formatting; stays null when the argument is missing.
     */
    private String result;
    private TriviaDetailEntity item;

    public static TriviaResultFragment newInstance(String result, TriviaDetailEntity item)
    {
        TriviaResultFragment tf = new TriviaResultFragment();
        Bundle args = new Bundle();
        args.putString("result", result);
        args.putSerializable("item", item);
        tf.setArguments(args);
        return tf;
    }

    @Override
    public String getTitle(Resources resources) {
        return item !=null? item.getName() : getString(R.string.trivia) ;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            if (getArguments().containsKey("result"))
                result = getArguments().getString("result", "");

            if (getArguments().containsKey("item"))
                item = (TriviaDetailEntity)getArguments().getSerializable("item");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflator.inflate(R.layout.fragment_trivia_result, container, false);

        TypefacedTextView points = view.findViewById(R.id.points);
        points.setText(result);

        // Without a set, the leaderboard view keeps whatever visibility the layout gives it.
        if (item != null) {
            if (item.hasLeaderboard()) {
                view.findViewById(R.id.leaderboard).setVisibility(View.VISIBLE);
                view.findViewById(R.id.leaderboard).setOnClickListener(v -> leaderboard());
            }
            else
                view.findViewById(R.id.leaderboard).setVisibility(View.GONE);
        }

        // The leaderboard button has its own listener, so a tap on it opens the leaderboard and
        // the tap does not reach this listener.
        view.setOnClickListener(v -> goBack());

        return view;
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

    void leaderboard()
    {
        // Added on top, so going back from the leaderboard returns to this result.
        addPage(TriviaLeaderboardFragment.newInstance(item));
    }
}
