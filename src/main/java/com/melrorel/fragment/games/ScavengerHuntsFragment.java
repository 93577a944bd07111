/*
 * Lists the available scavenger hunts and opens a hunt's intro screen when its row is tapped. The
 * list view and adapter are created in createContentView. onViewCreated then starts
 * WSScavengerHunts with this fragment as listener, and its response is handed to the adapter on
 * the UI thread. Each row shows the hunt name, a start, end or finished date, a state label
 * derived from the current time and the hunt status, and a feature image or a transparent
 * placeholder.
 */
package com.melrorel.fragment.games;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.entities.ScavengerHuntsEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.ws.WSScavengerHunts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ScavengerHuntsFragment extends BaseFragment implements WSScavengerHunts.ScavengerHuntsListResponse{

    /**
     * Assigned in createContentView, before onViewCreated starts the request whose response it
     * receives.
     */
    ScavengerHuntsAdapter adapter;

    public ScavengerHuntsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scavenger_hunts_list, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter = new ScavengerHuntsAdapter());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches the list each time the view is created; rows stay empty until the response
        // arrives.
        new WSScavengerHunts(getActivity(), this).async();
    }

    @Override
    public void scavengerHuntsListResponse(ArrayList<ScavengerHuntsEntity> result) {
        // A response that arrives after the fragment has left its activity is dropped.
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> adapter.refresh(result));
        }
    }

    class ScavengerHuntsAdapter extends RecyclerView.Adapter<ScavengerHuntsAdapter.ViewHolder> {
        /**
         * Latest list from the server; null until the first response, which gives zero rows.
         */
        private ArrayList<ScavengerHuntsEntity> tab;
        /**
         * Formats as abbreviated month, day, year and 12-hour time with AM/PM, in the device
         * locale.
         */
        private SimpleDateFormat date_time = new SimpleDateFormat("MMM d, yyyy hh:mm a", Locale.getDefault());
        public ScavengerHuntsAdapter() {
        }

        /**
         * Replaces the whole list and redraws every row; the list is kept by reference.
         */
        public void refresh(ArrayList<ScavengerHuntsEntity> tab) {
            this.tab = tab;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return tab != null ? tab.size() : 0;
        }

        @NonNull
        @Override
        public ScavengerHuntsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scavenger_hunt_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ScavengerHuntsAdapter.ViewHolder holder, int position) {
            holder.bind(tab.get(position));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TypefacedTextView title, state, date;
            private ResourceImageView bgImage;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                state = itemView.findViewById(R.id.state);
                date = itemView.findViewById(R.id.date);
                bgImage = itemView.findViewById(R.id.bg_image);
                // The click reads the hunt from the row tag set in bind, so a recycled row opens
                // the hunt it currently shows.
                itemView.setOnClickListener((v) -> {
                    if(v.getTag() == null || !(v.getTag() instanceof ScavengerHuntsEntity)) return;
                    ScavengerHuntsEntity entity = (ScavengerHuntsEntity) v.getTag();
                    addPage(ScavengerHuntIntroFragment.newInstance(entity));
                });
            }

            String getDateTimeFormat(long time) {
                // DateFormat accepts the long as a Number of epoch milliseconds.
                return date_time.format(time);
            }

            void bind(ScavengerHuntsEntity entity) {
                title.setText(entity.getName());
                ScavengerHuntsEntity.DateEntity currentDate = entity.getCurrentDate();
                if(currentDate != null) {
                    // State comes from the current time: before the start it is upcoming, before
                    // the end it depends on the status, and afterwards it is finished. Rows with
                    // no current date leave the date and state texts as they were.
                    if (currentDate.getStart_date() > new Date().getTime()) {
                        date.setText(String.format("%s %s", getString(R.string.starts_dot), getDateTimeFormat(currentDate.getStart_date())));
                        state.setText(R.string.upcoming);
                    } else if (currentDate.getEnd_date() > new Date().getTime()) {
                        long millis = currentDate.getEnd_date() - new Date().getTime();
                        date.setText(String.format("%s %s", getString(R.string.ends_dot), getDateTimeFormat(currentDate.getEnd_date())));
                        switch (entity.getStatus()) {
                            case "not_started":
                                // A server status of not_started still shows in progress when
                                // ScavengerHuntHelper reports the hunt as started.
                                if(ScavengerHuntHelper.isHuntStarted(entity.getId()))
                                    state.setText(R.string.active_in_progress);
                                else
                                    state.setText(R.string.active_not_started);
                                break;
                            case "in_progress":
                                state.setText(R.string.active_in_progress);
                                break;
                            case "completed":
                                state.setText(R.string.active_completed);
                                break;
                            default:
                                // An unknown status shows the time remaining until the end, from
                                // millis, through diffMsToText.
                                state.setText(ScavengerHuntHelper.diffMsToText(millis, getString(R.string.end)));
                                break;
                        }

                    } else {
                        state.setText(R.string.finished);
                        date.setText(String.format("%s %s", getString(R.string.finished_dot), getDateTimeFormat(currentDate.getEnd_date())));
                    }
                }
                if(entity.getImage() != null && entity.getImage().getFeature() != null && entity.getImage().getFeature().getUrl() != null) {
                    bgImage.setScaleType( ImageView.ScaleType.CENTER_CROP);
                    // Passes the feature image entity itself, not its URL, to ResourceImageView.
                    bgImage.setImageResource(entity.getImage().getFeature());
                } else {
                    bgImage.setImageResource(R.drawable.transparent);
                }
                itemView.setTag(entity);
            }
        }
    }

}
