/*
 * Shows the leaderboard of one trivia set. After the view exists it asks WSTriviaLeaderboard for
 * the entries and lists them in ranking order with 1-based ranks. It finds the first entry whose
 * device id matches this device's UUID, then shows that entry's points and rank in the header
 * labels and in bold in the list. The fragment and the adapter's row holders share my_rank, which
 * ties the header to the bold row.
 */
package com.melrorel.fragment.games;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.TypefaceHelper;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.entities.TriviaDetailEntity;
import com.melrorel.entities.TriviaLeaderboardEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.DeviceUuidFactory;
import com.melrorel.ws.WSTriviaLeaderboard;

import java.util.ArrayList;
import java.util.Locale;

public class TriviaLeaderboardFragment extends BaseFragment implements WSTriviaLeaderboard.TriviaLeaderboardResponse {

    private TriviaDetailEntity item;
    private LeaderboardAdapter adapter;
    private TextView points;
    private TextView resultRank;
    /**
     * This device's UUID, matched against each entry's device id to find the user's own row.
     */
    private String device_id;

    /**
     * 0 means this device is not in the list; ranks start at 1, so then no row is bold.
     */
    private int my_rank = 0;

    public static TriviaLeaderboardFragment newInstance(TriviaDetailEntity item)
    {
        TriviaLeaderboardFragment tf = new TriviaLeaderboardFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        tf.setArguments(args);
        return tf;

    }

    public String getTitle(Resources resources) {
        return item !=null? item.getName() : getString(R.string.trivia) ;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            if (getArguments().containsKey("item"))
                item = (TriviaDetailEntity)getArguments().getSerializable("item");
        }
    }

    public View createContentView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflator.inflate(R.layout.fragment_trivia_leaderboard_intro, container, false);
        points = view.findViewById(R.id.points);
        resultRank = view.findViewById(R.id.result_rank);
        RecyclerView recyclerView = view.findViewById(R.id.leaderboard);

        device_id = DeviceUuidFactory.getDeviceUuid(getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter = new LeaderboardAdapter());

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The set comes from the arguments; the answer arrives through triviaLeaderboardResponse,
        // and that method hops to the UI thread before touching views.
        new WSTriviaLeaderboard(getActivity(), item.getId(), this).async(FragmentHelper.getNewProgress(TriviaLeaderboardFragment.this));
    }

    @Override
    public void triviaLeaderboardResponse(ArrayList<TriviaLeaderboardEntity> ary) {

        // A detached fragment has no activity, so a late response is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // Rows are rebound on a later layout pass, after the loop below has set my_rank,
                // so the bold row matches the new data.
                adapter.refresh(ary);

                // The list is taken to be in rank order: a match at index 2 gives rank 3. If
                // nothing matches, the labels and my_rank keep their earlier values.
                for (int i = 0; i < ary.size(); i++) {
                    TriviaLeaderboardEntity tle = ary.get(i);
                    if (device_id.contentEquals(tle.getDevice_id())) {
                        my_rank = i + 1;
                        // Shows the points followed by the localized points unit, formatted with
                        // the device locale.
                        points.setText(String.format(Locale.getDefault(),"%d %s",tle.getPoints(), getString(R.string.pts)));
                        resultRank.setText(String.format(Locale.getDefault(),"%s #%d", getString(R.string.your_current_rank_is), my_rank));
                        break;
                    }
                }
            });
        }
    }

    class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.ViewHolder> {

        /**
         * Starts empty so the list can be bound before the first response; refresh keeps the
         * caller's list itself and may set null, which getItemCount treats as empty.
         */
        private ArrayList<TriviaLeaderboardEntity> tab = new ArrayList<>();


        public void refresh(ArrayList<TriviaLeaderboardEntity> tab)
        {
            this.tab = tab;
            notifyDataSetChanged();
        }

        public int getItemCount() {
            return tab != null ? tab.size() : 0;
        }

        public LeaderboardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.trivia_leaderboard_row, parent, false);

            return new LeaderboardAdapter.ViewHolder(row);
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            private TypefacedTextView name;
            private TypefacedTextView points;
            private TypefacedTextView position;

            ViewHolder(View row) {
                super(row);


                position = row.findViewById(R.id.position);
                points = row.findViewById(R.id.points);
                name = row.findViewById(R.id.name);
            }

            /**
             * position_ is the 1-based rank. Both branches set the typeface because holders are
             * reused: without the regular branch, a recycled row that was once bold would stay
             * bold.
             */
            void bind(int position_, TriviaLeaderboardEntity tle)
            {
                position.setText(String.valueOf(position_));
                name.setText(tle.getUsername());
                points.setText(String.valueOf(tle.getPoints()));

                if (my_rank == position_) {
                    position.setTypefaceName(TypefaceHelper.TypefaceName.tf_bold);
                    points.setTypefaceName(TypefaceHelper.TypefaceName.tf_bold);
                    name.setTypefaceName(TypefaceHelper.TypefaceName.tf_bold);
                }
                else {
                    position.setTypefaceName(TypefaceHelper.TypefaceName.tf_regular);
                    points.setTypefaceName(TypefaceHelper.TypefaceName.tf_regular);
                    name.setTypefaceName(TypefaceHelper.TypefaceName.tf_regular);
                }
            }
        }

        public void onBindViewHolder(LeaderboardAdapter.ViewHolder holder, int position) {
            // Adapter position 0 is shown as rank 1, the same numbering as my_rank = i + 1.
            holder.bind(position+1, tab.get(position));
        }
    }

}
