/*
 * Shows the intro screen of one scavenger hunt: title, intro text, image, a chest view with one
 * slot per stop, and two horizontal lists that split stops into those with no result yet and those
 * with a result. The hunt passed in the arguments fills the header when the view is created.
 * onViewCreated then starts two web requests, one for the hunt and one for the user's results.
 * Each response stores its data in inherited state (entity, or result and result_map) and then
 * redraws the chest, the lists and the start button on the UI thread. The responses can arrive in
 * either order, so each redraw uses whatever has arrived, and the lists stay empty until entity is
 * set. Starting the hunt goes through startHunt, which first needs a user name, either checked on
 * the server or asked for in a dialog.
 */
package com.melrorel.fragment.games;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.entities.ScavengerHuntUserResult;
import com.melrorel.entities.ScavengerHuntsEntity;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.DeviceUuidFactory;
import com.melrorel.ws.WSCheckUsername;
import com.melrorel.ws.WSScavengerHunts;
import com.melrorel.ws.WSScavengerHuntsUserResult;

import java.util.ArrayList;
import java.util.Locale;

public class ScavengerHuntIntroFragment extends ScavengerHuntGameBase implements View.OnClickListener, WSScavengerHunts.ScavengerHuntResponse, WSScavengerHuntsUserResult.WSScavengerHuntsUserResultResponse {
    public TypefacedTextView startHunt;
    public TypefacedTextView introTitle;
    public TypefacedTextView introPoints;
    public ScavengerHuntChestView chestView;
    public TypefacedTextView introIntro;
    public TypefacedTextView showLeaderboard;

    public RecyclerView remaining;
    public RecyclerView completed;
    /**
     * Rows in remaining_adapter start the hunt at the tapped stop. Rows in completed_adapter open
     * that stop's result page.
     */
    private StepListAdapter remaining_adapter;
    private StepListAdapter completed_adapter;

    private String device_id;
    private String uuid;
    private ScavengerHuntsEntity item;
    private ResourceImageView image;
    private int id;

    /**
     * showBoxes sets these latches, so the pending state and the finished state are each marked at
     * most once per fragment instance.
     */
    private boolean verify_showed = false;
    private boolean end_showed = false;

    /**
     * dates() writes can_start and onClick reads it, so taps on remaining stops are ignored while
     * the hunt's date window is closed.
     */
    private boolean can_start = true;
    private int list_type = 0;

    /**
     * The hunt is stored as a Serializable under the key "item", and createContentView reads it
     * back from that same key.
     */
    public static ScavengerHuntIntroFragment newInstance(ScavengerHuntsEntity item) {
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        ScavengerHuntIntroFragment fragment = new ScavengerHuntIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scavenger_hunts_intro, container, false);
        image = view.findViewById(R.id.image);
        chestView = view.findViewById(R.id.chest_view);
        startHunt = view.findViewById(R.id.start_hunt);
        introTitle = view.findViewById(R.id.intro_title);
        introPoints = view.findViewById(R.id.intro_points);
        introIntro = view.findViewById(R.id.intro_intro);
        showLeaderboard = view.findViewById(R.id.show_leaderboard);
        remaining = view.findViewById(R.id.remaining);
        completed = view.findViewById(R.id.completed);

        device_id = DeviceUuidFactory.getDeviceUuid(getActivity());

        // The header and the hunt id come from the argument entity. Both web requests in
        // onViewCreated use id, and uuid is looked up per hunt id.
        if (getArguments() != null && getArguments().containsKey("item")) {
            item = (ScavengerHuntsEntity) getArguments().getSerializable("item");
            introTitle.setText(item.getName());
            introIntro.setText(HtmlCompat.fromHtml(item.getIntro(), 0));
            if (item.getImage() != null) {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setFeatureImage(item.getImage());
            } else {
                image.setImageResource(R.drawable.transparent);
            }
            id = item.getId();
            uuid = ScavengerHuntHelper.getUUID(id);
        }

        // Any stop_id of 0 or less makes startHunt open the first item instead of a chosen stop.
        startHunt.setOnClickListener(v -> startHunt(-1));

        showLeaderboard.setVisibility(item.hasLeaderboard()?View.VISIBLE:View.GONE);
        showLeaderboard.setOnClickListener(v->addPage(ScavengerHuntLeaderboardFragment.newInstance(getBundle())));


        // The chest has no slots until refreshChestView sets the count from the loaded stops.
        chestView.setCount(0);

        // Both lists use the same row layout, but remaining rows send taps to onClick and
        // completed rows send them to onResult.
        remaining.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        remaining.setAdapter(remaining_adapter = new StepListAdapter(this::onClick));

        completed.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        completed.setAdapter(completed_adapter = new StepListAdapter(this::onResult));


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both branches request the hunt. When the inherited entity is already set, dates() runs
        // first, so the start button matches the date window before the response arrives.
        if (entity != null) {
            dates();
            new WSScavengerHunts(getActivity(), id, this).async(FragmentHelper.getNewProgress(this));
        } else {
            new WSScavengerHunts(getActivity(), id, this).async(FragmentHelper.getNewProgress(this));
        }
        new WSScavengerHuntsUserResult(getActivity(), id, this).async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void onClick(View v) {
        // The row tag is the StopEntity set by bind. The can_start check blocks starts outside the
        // date window.
        if (v.getId() == R.id.scavenger_hunt_step_row && can_start && v.getTag() != null && v.getTag() instanceof ScavengerHuntsEntity.StopEntity){
            int stop_id = ((ScavengerHuntsEntity.StopEntity)v.getTag()).getId();
            startHunt(stop_id);
        }
    }

    /**
     * There is no can_start check here, so results stay viewable after the hunt has ended.
     */
    public void onResult(View v) {
        if (v.getId() == R.id.scavenger_hunt_step_row && v.getTag() != null && v.getTag() instanceof ScavengerHuntsEntity.StopEntity){
            addPage(ScavengerHuntStepResultFragment.newInstance(getBundleForResult(((ScavengerHuntsEntity.StopEntity)v.getTag()))));
        }
    }

    @Override
    public void scavengerHuntResponse(ScavengerHuntsEntity data) {
        // entity and calcMaxPoints are updated on the calling thread. The redraw is posted only
        // while an activity is attached, so a detached fragment keeps the data without redrawing.
        entity = data;
        calcMaxPoints();
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                refreshChestView();
                showBoxes();
                dates();
            });
    }

    @Override
    public void scavengerHuntsUserResultResponse(ScavengerHuntUserResult data) {
        result = data;
        // result_map is rebuilt on every response and keyed by stop id, so a later entry for the
        // same stop overwrites an earlier one. When data is null the map stays empty, so every
        // stop counts as remaining, and points keep their previous value.
        result_map = new SparseArray<>();
        if (result != null){
            points = result.getAllPoints();
            if (result.getStop_results() != null) {
                for (ScavengerHuntUserResult.StepResult r : result.getStop_results())
                    result_map.put(r.getScavenger_hunt_stop_id(), r);
            }
        }
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                refreshChestView();
                showBoxes();
               dates();
            });
    }

    void showBoxes(){
        if (result != null && entity != null) {

            // While verify_showed is false and isPending() is true, the else branch is skipped.
            // end_showed can therefore only be set in a call where that first condition fails.
            if (!verify_showed && isPending()){
                verify_showed = true;
            } else {
                if (result.isVerified() && !end_showed && isFinished()){
                    end_showed = true;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshChestView();
    }

    @Override
    public void refresh() {
        super.refresh();
        refreshChestView();
    }

    /**
     * Compares the current time with the item's current date window. The end check runs first: a
     * window that has already ended shows the finished text. A start still ahead shows a
     * countdown; for example, a start 90000 ms ahead gives start = 90000 > 0, and the text uses
     * diffMsToTimeText(90000). Otherwise the button is enabled. With no current date the button is
     * left as it is, but the points text is still refreshed.
     */
    void dates(){
        ScavengerHuntsEntity.DateEntity current_date = item.getCurrentDate();
        if (current_date != null) {
            long start = current_date.getStart_date() - System.currentTimeMillis();
            if (current_date.getEnd_date() < System.currentTimeMillis()){
                String txt = String.format(Locale.getDefault(), "%s\n(%s)", getString(R.string.start_hunt), getString(R.string.finished));
                startHunt.setText(txt);
                startHunt.setEnabled(false);
                startHunt.setAlpha(0.7f);
                can_start = false;
            } else if (start > 0) {
                String txt = String.format(Locale.getDefault(), "%s\nYou can start in %s", getString(R.string.start_hunt), ScavengerHuntHelper.diffMsToTimeText(start));
                startHunt.setText(txt);
                startHunt.setEnabled(false);
                startHunt.setAlpha(0.7f);
                can_start = false;
            } else {
                startHunt.setText(R.string.start_hunt);
                startHunt.setEnabled(true);
                startHunt.setAlpha(1);
                can_start = true;
            }
        }
        introPoints.setText(getPoints());
    }

    /**
     * Returns a result code per stop: 0 for no result, 1 for waiting, 2 for a correct answer, 3
     * for anything else. Waiting is checked before correctness. chestView.setType uses the same
     * codes.
     */
    int getResultType(int stopId){
        if (result_map != null && result_map.indexOfKey(stopId) >= 0){
            ScavengerHuntUserResult.StepResult result = result_map.get(stopId);
            if (result.isWaiting())
                return 1;
            if (result.isAnswerCorrect())
                return 2;
            return 3;
        }
        return 0;
    }

    /**
     * Walks the stops in entity order, and chest slot i gets the code of stop i. Any non-zero code
     * goes to the completed list, so waiting and wrong stops count as completed. For example,
     * stops A (no result), B (waiting) and C (correct) give chest codes 0, 1, 2, remaining [A] and
     * completed [B, C].
     */
    void refreshChestView(){
        if (entity != null && entity.getStops() != null) {
            ArrayList<ScavengerHuntsEntity.StopEntity> rem_list = new ArrayList<>();
            ArrayList<ScavengerHuntsEntity.StopEntity> com_list = new ArrayList<>();
            chestView.setCount(entity.getStops().size());
            for (int i = 0; i < entity.getStops().size(); i++) {
                ScavengerHuntsEntity.StopEntity stop = entity.getStops().get(i);
                int t = getResultType(stop.getId());

                chestView.setType(i, t);
                if (t > 0)
                    com_list.add(stop);
                else rem_list.add(stop);
            }
            remaining_adapter.refresh(rem_list);
            completed_adapter.refresh(com_list);
        }
    }

    /**
     * With a stored user name, the name is checked on the server. With no stored name, the
     * ScavengerHuntName dialog asks for one, and a null or empty entry quietly cancels. Both paths
     * call ScavengerHuntHelper.startHunt with the entity's id before opening the first item or the
     * chosen stop.
     */
    void startHunt(int stop_id){
        String user_name = ScavengerHuntHelper.getUserName();
        if (user_name.length() > 0) {
            new WSCheckUsername(getActivity(), user_name, (msg, users)->{
                // Only the exact message "not_allowed_username" blocks the start, and nothing is
                // shown to the user then. A null message or any other message lets the start go
                // ahead.
                if (!(msg != null && "not_allowed_username".contentEquals(msg))) {
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> {
                            ScavengerHuntHelper.startHunt(entity.getId());
                            if (stop_id <= 0){
                                startFirstItem();
                            } else {
                                showStep(stop_id);
                            }
                        });
                }
            }).async(FragmentHelper.getNewProgress(this));

        } else {

            new ScavengerHuntName(getActivity(), u_name -> {
                if (u_name != null && u_name.length() > 0) {
                    ScavengerHuntHelper.setUserName(u_name);
                    ScavengerHuntHelper.startHunt(entity.getId());
                    if (stop_id <= 0){
                        startFirstItem();
                    } else {
                        showStep(stop_id);
                    }
                }
            }).show();

        }
    }

    /**
     * Binds one list of stops to rows, and sends every row tap to the listener given at
     * construction.
     */
    class StepListAdapter extends RecyclerView.Adapter<StepListAdapter.ViewHolder>{

        private ArrayList<ScavengerHuntsEntity.StopEntity> tab = new ArrayList<>();
        private View.OnClickListener onClickListener;

        public StepListAdapter(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        /**
         * Keeps the given list reference instead of a copy and redraws every row.
         */
        public void refresh(ArrayList<ScavengerHuntsEntity.StopEntity> tab){
            this.tab = tab;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return tab != null? tab.size(): 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scavenger_hunt_step_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ScavengerHuntsEntity.StopEntity data = tab.get(position);
            int stop_result = 0;
            int stop_points = 0;

            // Uses the same codes as getResultType, and also takes the earned points, but only for
            // correct answers.
            if (result_map != null && result_map.indexOfKey(data.getId()) >= 0){
                ScavengerHuntUserResult.StepResult result = result_map.get(data.getId());
                if (result.isWaiting())
                    stop_result = 1;
                else if (result.isAnswerCorrect()) {
                    stop_points = result.getPoints();
                    stop_result = 2;
                } else stop_result = 3;
            }
            holder.bind(data, stop_result, stop_points);

        }

        class ViewHolder extends RecyclerView.ViewHolder{
            private ImageView icon;
            private ImageView mask;
            private TextView name;
            private TextView points_view;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                mask = itemView.findViewById(R.id.mask);
                name = itemView.findViewById(R.id.name);
                points_view = itemView.findViewById(R.id.points);
            }
            void bind(ScavengerHuntsEntity.StopEntity stop, int stop_result, int stop_points){

                // A proof value that matches no case sets no icon, so a recycled row keeps its
                // previous icon.
                switch (stop.getProof()){
                    case "text":
                        icon.setImageResource(R.drawable.scav_text);
                        break;
                    case "photo":
                        icon.setImageResource(R.drawable.add_photo_icon);
                        break;
                    case "location":
                        icon.setImageResource(R.drawable.scav_location);
                        break;
                    case "geo_location":
                        icon.setImageResource(R.drawable.check_location_icon);
                }

                // The codes from onBindViewHolder pick the overlay: 3 is a cross, 2 is a tick, 1
                // is an hourglass, and any other code hides it.
                switch (stop_result){
                    case 3:
                        mask.setVisibility(View.VISIBLE);
                        mask.setImageResource(R.drawable.scav_x);
                        mask.setBackgroundResource(R.drawable.scav_xoutline);
                        break;
                    case 2:
                        mask.setVisibility(View.VISIBLE);
                        mask.setImageResource(R.drawable.scav_tick);
                        mask.setBackgroundResource(R.drawable.scav_outlinetick);
                        break;
                    case 1:
                        mask.setVisibility(View.VISIBLE);
                        mask.setImageResource(R.drawable.scav_hg);
                        mask.setBackgroundResource(R.drawable.scav_hgoutline);
                        break;
                    default:
                        mask.setVisibility(View.INVISIBLE);
                        break;
                }

                // the hint shown depends on how many hints were skipped for this stop
                int skip_level = ScavengerHuntHelper.getSkippedHunt(stop.getId());
                // skip_level indexes into the hints. With two hints, level 1 shows the second
                // hint, and level 2 or more blanks both the name and the points. Points show 0 for
                // a wrong answer, the earned points for a correct one, a pending label while
                // waiting, and otherwise the hint's own points.
                if (stop.getHints() != null && skip_level < stop.getHints().size()) {
                    ScavengerHuntsEntity.HintEntity hint = stop.getHints().get(skip_level);
                    name.setText(hint.getName());
                    switch (stop_result) {
                        case 3:
                            points_view.setText("0 pts");
                            break;
                        case 2:
                            points_view.setText(String.format("%d pts", stop_points));
                            break;
                        case 1:
                            points_view.setText(R.string.pending);
                            break;
                        default:
                            points_view.setText(String.format("%d pts", hint.getPoints()));
                            break;
                    }
                } else {
                    points_view.setText("");
                    name.setText("");
                }

                // The tag is set on every bind, so click handlers always read the stop currently
                // bound to this row.
                if (onClickListener != null){
                    itemView.setOnClickListener(onClickListener);
                }
                itemView.setTag(stop);
            }
        }
    }
}
