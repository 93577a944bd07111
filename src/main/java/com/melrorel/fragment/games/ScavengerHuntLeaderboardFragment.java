/*
 * Shows a leaderboard for the hunt held in the inherited entity: the hunt name, the user's points
 * and a ranked list loaded from the server. The list request runs in onViewCreated and again on
 * each refresh(). Each response fills the adapter and looks for the user's own row to show a rank,
 * on the UI thread. The user's row is recognised by its device id and the per-hunt uuid.
 * createContentView reads entity before anything is loaded, so entity must already be set when the
 * view is built.
 */
package com.melrorel.fragment.games;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.ScavengerHuntsLeaderboardEntity;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.DeviceUuidFactory;
import com.melrorel.ws.WSScavengerHuntsLeaderboard;

import java.util.ArrayList;

public class ScavengerHuntLeaderboardFragment extends ScavengerHuntGameBase implements WSScavengerHuntsLeaderboard.ScavengerHuntsLeaderboardResponse {

    private RecyclerView leaderboard;
    private String uuid;

    private String device_id;

    private LeaderboardAdapter adapter;

    private TextView introTitle;
    private TextView resultPoints;
    private TextView resultRank;

    /**
     * The bundle is passed through unchanged; the intro screen passes getBundle().
     */
    public static ScavengerHuntLeaderboardFragment newInstance(Bundle args) {
        ScavengerHuntLeaderboardFragment fragment = new ScavengerHuntLeaderboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scavenger_leaderboard_intro, container, false);

        leaderboard = view.findViewById(R.id.leaderboard);
        introTitle = view.findViewById(R.id.intro_title);
        resultPoints = view.findViewById(R.id.result_points);
        resultRank = view.findViewById(R.id.result_rank);

        // device_id and uuid identify the user's own row. The response compares both, while bind
        // compares device_id only.
        device_id = DeviceUuidFactory.getDeviceUuid(getActivity());
        introTitle.setText(entity.getName());
        uuid = ScavengerHuntHelper.getUUID(entity.getId());

        leaderboard.setLayoutManager(new LinearLayoutManager(getActivity()));
        leaderboard.setAdapter(adapter = new LeaderboardAdapter());

        // The points come from the inherited getPoints at view creation, not from the leaderboard
        // data.
        resultPoints.setText(getPoints());




        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new WSScavengerHuntsLeaderboard(getActivity(), entity.getId(), this).async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void refresh() {
        super.refresh();
        new WSScavengerHuntsLeaderboard(getActivity(), entity.getId(), this).async(FragmentHelper.getNewProgress(this));

    }

    /**
     * Hides the child with the given id, and ignores ids that are not found.
     */
    void hide(View view, int id){
        View v = view.findViewById(id);
        if (v != null) v.setVisibility(View.GONE);
    }

    @Override
    public void scavengerHuntsLeaderboardResponse(ArrayList<ScavengerHuntsLeaderboardEntity> list) {
        // A null list changes nothing. The rank is index + 1 of the first row that matches both
        // the device id and the uuid, ignoring case; a match at index 2 shows "#3". An empty uuid
        // never matches, and with no match the previous rank text stays.
        if (list != null) {
            if (getActivity() != null)
                getActivity().runOnUiThread(() -> {
                    adapter.refresh(list);
                    for (int i = 0; i < list.size(); i++){
                        ScavengerHuntsLeaderboardEntity e = list.get(i);
                        if (device_id.contentEquals(e.getDevice_id()) && uuid != null && uuid.length() > 0 && uuid.equalsIgnoreCase(e.getUuid())){
                            resultRank.setText("Your current rank IS #"+(i+1));
                            break;
                        }
                    }
                });
        }
    }

    class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.ViewHolder>{

        private ArrayList<ScavengerHuntsLeaderboardEntity> tab = new ArrayList<>();
        private int c_activ;
        private int c_my;
        private int c_to_verify;


        /**
         * Colours are read through getActivity(), so the adapter has to be built while the
         * fragment is attached. c_activ and c_my are both black, so the user's row looks like the
         * others, and only unverified rows turn grey.
         */
        public LeaderboardAdapter() {
            c_activ = ContextCompat.getColor(getActivity(), R.color.black);
            c_my = ContextCompat.getColor(getActivity(), R.color.black);
            c_to_verify = ContextCompat.getColor(getActivity(), R.color.light_grey);
        }

        public void refresh(ArrayList<ScavengerHuntsLeaderboardEntity> tab){
            this.tab = tab;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return tab != null? tab.size() : 0;
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scavenger_hunt_leaderboard_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The displayed rank is position + 1, so the server's list order is the ranking.
            holder.bind(position+1, tab.get(position));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView position;
            TextView name;
            TextView points;
            TextView steps;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                position = itemView.findViewById(R.id.position);
                points = itemView.findViewById(R.id.points);
                steps = itemView.findViewById(R.id.steps);
                name = itemView.findViewById(R.id.name);


            }

            void bind(int pos, ScavengerHuntsLeaderboardEntity data){
                position.setText(String.valueOf(pos));
                name.setText(data.getUsername());
                points.setText(String.valueOf(data.getPoints()));
                steps.setText(data.getStops());

                // The unverified check runs first, so the user's own unverified row is shown grey.
                if (!data.isIs_verified()){
                    name.setTextColor(c_to_verify);
                } else if (device_id.contentEquals(data.getDevice_id())){
                    name.setTextColor(c_my);
                } else
                    name.setTextColor(c_activ);
            }
        }
    }
}
