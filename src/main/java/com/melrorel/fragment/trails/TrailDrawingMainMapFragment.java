/*
 * Shows a trail's stops on a drawn map image, with a horizontal stop list above it that snaps one
 * stop at a time. onCreate loads the trail from Realm by the id argument, numbers its pins and
 * orders the stops by the trail's active path. createContentView builds the list and calls
 * populateView, which picks the drawing that holds the current stop's pin and has prepareMap
 * rebuild the map view. When the list comes to rest, the scroll listener switches drawing if the
 * stop's pin lies on another one, then pans the map through updateStop and moveToStop. Check
 * clicks start a WSAutoCheckOff or WSRemoveFromList request and keep clickedDream and pin, so the
 * response callbacks can update status on the UI thread.
 */
package com.melrorel.fragment.trails;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.trails.TrailListOnMapAdapter;
import com.melrorel.component.DrawingMapView;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.realm.PinsPositionDigitalMap;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.TrailHelper;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;

public class TrailDrawingMainMapFragment extends BaseFragment implements WSAutoCheckOff.WSAutoCheckOffResponse, WSRemoveFromList.WSRemoveFromListResponse {

    /**
     * Argument key for the trail id, written by newInstance and read in onCreate.
     */
    public static final String TRAIL_ID = "trail_id";
    /**
     * Null when the argument is missing or Realm has no matching trail; refresh reloads it after a
     * login redirect.
     */
    private NewTrailRealmModel trailEntity;
    /**
     * Drawing currently shown; its id filters the pins used by moveToStop and onClick. While it is
     * null, createContentView returns the bare layout.
     */
    private MapDrawingsEntity drawingsEntity;
    private LayoutInflater inflater;
    /**
     * Always kept at child index 0 of root, where prepareMap swaps it for a new instance.
     */
    private DrawingMapView drawingMapView;
    private FrameLayout root;
    private RecyclerView trailsStopsList;
    /**
     * Stops in active-path order; adapter positions and the indexes passed to moveToStop both
     * point into this list.
     */
    private ArrayList<DreamEntity> dreamsInStop;
    /**
     * Stop index to show first; populateView only sets it while it is zero or below.
     */
    private int currentStop = 0;
    private TrailListOnMapAdapter trailStopsAdapter;
    private RecyclerView.LayoutManager dreamLayoutManager;
    private DreamEntity clickedDream;
    /**
     * Pin of the stop in the pending request, or null when that pin is on another drawing.
     */
    private PinsForDrawMap pin;
    /**
     * Set when a logged-out user taps check; refresh reloads this trail once and then resets it to
     * 0.
     */
    private int trailEntityIdAfterLogin = 0;


    /**
     * The id goes into the arguments bundle, so it is still there when the framework recreates the
     * fragment.
     */
    public static TrailDrawingMainMapFragment newInstance(int trailId) {
        Bundle args = new Bundle();
        args.putInt(TRAIL_ID, trailId);
        TrailDrawingMainMapFragment fragment = new TrailDrawingMainMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle(Resources resources) {
        return "Map of Trail";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(TRAIL_ID)) {
            trailEntity = RealmManager.getSingleObject(getArguments().getInt(TRAIL_ID), NewTrailRealmModel.class);

            // The first drawing is the default, so createContentView has something to show; a
            // trail without drawings leaves drawingsEntity null.
            if (trailEntity != null && trailEntity.getMap_drawings() != null
                    && trailEntity.getMap_drawings().size() > 0)
                drawingsEntity = trailEntity.getMap_drawings().get(0);

            // Numbers pins from 1 in list order, e.g. three pins get 1, 2 and 3.
            if (trailEntity != null && trailEntity.getPinsArray() != null && trailEntity.getPinsArray().size() > 0) {
                for (int i = 0; i < trailEntity.getPinsArray().size(); i++) {
                    trailEntity.getPinsArray().get(i).setPositionNumber(i + 1);
                }
            }

            // Builds dreamsInStop before any view exists, so findDreamByID and refresh can use it.
            if (trailEntity != null)
                prepareOtherData(trailEntity);
        }

    }

    @Override
    public View createContentView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before the drawing check, so a trail without drawings still gets a view.
        root = (FrameLayout) inflater.inflate(R.layout.trail_drawing_maps_fragment, container, false);

        this.inflater = inflater;
        // Returning here skips the list setup, so trailStopsAdapter stays null.
        if (drawingsEntity == null) return root;

        // This first map view is a placeholder; populateView's call to prepareMap removes it and
        // inserts a new one at the same index.
        drawingMapView = new DrawingMapView(getActivity());
        drawingMapView.setButtonListener(this);
        root.addView(drawingMapView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        trailsStopsList = root.findViewById(R.id.stops_recycler);
        trailStopsAdapter = new TrailListOnMapAdapter(inflater, this);
        // Kept in a field because the scroll listener needs it to turn the snapped view into a
        // position.
        dreamLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        trailsStopsList.setLayoutManager(dreamLayoutManager);
        trailsStopsList.setAdapter(trailStopsAdapter);

        // Snapping makes the list rest on exactly one stop, so the idle state names a single stop.
        final PagerSnapHelper snapHelperImage = new PagerSnapHelper();
        snapHelperImage.attachToRecyclerView(trailsStopsList);
        trailsStopsList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    View mSnapView = snapHelperImage.findSnapView(dreamLayoutManager);
                    // The adapter was filled with dreamsInStop, so this position is an index into
                    // that list.
                    int selectedPos = dreamLayoutManager.getPosition(mSnapView);
                    LLog.INSTANCE.e("Pos", selectedPos + "");
                    int mapID = -1;

                    // The first pin whose dream matches the selected stop gives the drawing id;
                    // mapID stays -1 when none matches.
                    for (int i = 0; i < trailEntity.getPinsArray().size(); i++) {
                        if (trailEntity.getPinsArray().get(i).getDreamObject().getDream_id() == dreamsInStop.get(selectedPos).getId()) {
                            mapID = trailEntity.getPinsArray().get(i).getPosition().getMap_id();
                            break;
                        }
                    }
                    // Rebuilds the map only when the matching drawing differs from the one shown.
                    // Example: stop A on drawing 5, stop B on drawing 7; settling on B loads
                    // drawing 7, while settling back on another stop of drawing 7 keeps the
                    // current view.
                    for (int i = 0; i < trailEntity.getMap_drawings().size(); i++) {
                        if (trailEntity.getMap_drawings().get(i).getId() == mapID) {
                            if (trailEntity.getMap_drawings().get(i).getId() == drawingsEntity.getId())
                                continue;
                            drawingsEntity = trailEntity.getMap_drawings().get(i);

                            prepareMap(root, drawingsEntity, inflater);
                            break;
                        }
                    }
                    // Runs after any switch, so the pan uses the pins of the drawing now shown.
                    updateStop(getView(), selectedPos, dreamsInStop);
                }
            }
        });

        populateView(root, inflater);

        return root;
    }

    /**
     * Replaces the map view with one for the given drawing: loads the image bytes cached in Realm,
     * draws the pins of stops on this drawing, and inserts the view at index 0. Any null argument
     * returns with no change.
     */
    private void prepareMap(FrameLayout root, MapDrawingsEntity map, LayoutInflater inflater) {
        if (root == null || map == null || inflater == null) {
            return;
        }
        // Removes child 0 only when root has more than one child and that child is a map view, so
        // other children are left in place.
        if (root.getChildCount() > 1) {
            View view = root.getChildAt(0);
            if (view instanceof DrawingMapView)
                root.removeViewAt(0);
        }

        drawingMapView = new DrawingMapView(getActivity());
        drawingMapView.setButtonListener(this);
        drawingMapView.dontCloseCloudOverClick(false);
        // Image bytes are looked up by the drawing's image url; when none are stored, init is
        // skipped and the view has no map image.
        ImageByte bitmap = RealmManager.getSingleObject("url", map.getImage(), ImageByte.class);
        if (bitmap != null) {
            Bitmap bt1 = BitmapFactory.decodeByteArray(bitmap.getaByte(), 0, bitmap.getaByte().length);
            drawingMapView.init(getActivity(), bt1, map.getId(), inflater, this, true, true);
        }

        ArrayList<PinsForDrawMap> pinsForDrawMaps = new ArrayList<>();
        if (dreamsInStop != null) {
            for (int i = 0; i < dreamsInStop.size(); i++) {
                // Runs once per stop and returns only pins on this drawing, so stops with no pin
                // here are skipped. Each kept pin is numbered with its 0-based stop index, e.g.
                // stops at index 0 and 2 get 0 and 2.
                ArrayList<PinsForDrawMap> pinsForDrawMapRealm = new ArrayList<PinsForDrawMap>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class, "position.map_id", map.getId()));
                PinsForDrawMap pin = TrailHelper.findPinByDreamId(pinsForDrawMapRealm, dreamsInStop.get(i).getId());

                if (pin != null) {
                    pin.setPositionNumber(i);
                    pinsForDrawMaps.add(pin);
                }

            }
            drawingMapView.changePins(pinsForDrawMaps, true);
        }
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // FrameLayout draws children in order, so index 0 puts the map behind the stop list.
        root.addView(drawingMapView, 0, linearParams);

    }

    /**
     * Re-sorts the stops, fills the adapter and shows the drawing that holds the current stop's
     * pin. getPlanToVisit gives a dream id used to pick the starting stop.
     */
    private void populateView(FrameLayout root, LayoutInflater inflater) {
        if (trailEntity != null && trailEntity.getMap_drawings() != null && trailEntity.getMap_drawings().size() > 0) {
            int dream_id = trailEntity.getPlanToVisit();

            dreamsInStop = TrailHelper.sortDreams(trailEntity.getAssignedDreamObjects(), null, TrailHelper.getActivePath(trailEntity.getActivePathId(), trailEntity.getPaths()));

            DreamEntity dream = TrailHelper.findDream(dream_id, dreamsInStop);


            trailStopsAdapter.refresh(dreamsInStop);

            int mapID = -1;
            if (dreamsInStop != null) {
                if (currentStop <= 0) {
                    // Starts at the planned dream's index, or 0 when it is not a stop, e.g.
                    // planned dream third in the list gives 2.
                    currentStop = dreamsInStop.contains(dream) ? dreamsInStop.indexOf(dream) : 0;
                }

                // No break here, so when several pins match, the last one's map id is used.
                for (int i = 0; i < trailEntity.getPinsArray().size(); i++) {
                    if (trailEntity.getPinsArray().get(i).getDreamObject().getDream_id() == dreamsInStop.get(currentStop).getId()) {
                        mapID = trailEntity.getPinsArray().get(i).getPosition().getMap_id();
                    }
                }
                // With no pin for the current stop, the first drawing is shown.
                if (mapID == -1) {
                    if (trailEntity.getMap_drawings() != null && trailEntity.getMap_drawings().size() > 0) {
                        drawingsEntity = trailEntity.getMap_drawings().get(0);
                        prepareMap(root, drawingsEntity, inflater);
                    }
                } else {
                    for (int i = 0; i < trailEntity.getMap_drawings().size(); i++) {
                        if (trailEntity.getMap_drawings().get(i).getId() == mapID) {
                            drawingsEntity = trailEntity.getMap_drawings().get(i);
                            prepareMap(root, drawingsEntity, inflater);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clamps the position to 0..size-1, e.g. size 4 with position 6 gives 3 and -1 gives 0. The
     * view argument is only checked for null.
     */
    private void updateStop(View root, int selectedPos, ArrayList<DreamEntity> dreams) {
        if (root == null)
            root = getView();
        if (root == null
                || dreams == null
                || dreams.size() == 0
        ) return;

        int max = dreams.size();
        if (selectedPos >= max) {
            selectedPos = max - 1;
        } else if (selectedPos < 0) {
            selectedPos = 0;
        }
        moveToStop(selectedPos);

    }

    /**
     * Pans the map to the pin of the stop at this index, returning without effect when the map,
     * trail, drawing or index is missing.
     */
    private void moveToStop(int selectedPos) {
        if (drawingMapView == null)
            return;

        if (trailEntity == null || drawingsEntity == null)
            return;

        if (dreamsInStop == null || dreamsInStop.size() <= 0 || dreamsInStop.size() <= selectedPos)
            return;
        LLog.INSTANCE.e("currentStop", selectedPos + " dream id " + dreamsInStop.get(selectedPos).getId());


        // Only pins on the drawing shown are searched, so a stop whose pin is elsewhere finds null
        // and the map does not move.
        ArrayList<PinsForDrawMap> pinsForDrawMaps = new ArrayList<PinsForDrawMap>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class, "position.map_id", drawingsEntity.getId()));

        PinsForDrawMap pin = TrailHelper.findPinByDreamId(pinsForDrawMaps, dreamsInStop.get(selectedPos).getId());

        if (pin == null) {
            return;
        }

        // Uses the pin's coordinates on this drawing, then animates there at maximum scale.
        PinsPositionDigitalMap pinJsonObjectPos = pin.getSinglePositionForMap(drawingsEntity.getId());

        drawingMapView.animateToAndScaleMaxPosition(pinJsonObjectPos.getMap_x(), pinJsonObjectPos.getMap_y(), pin.getId(), true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_checked:
                // An Integer tag holds the dream id; clicks with any other tag are ignored here.
                if (v.getTag() instanceof Integer) {
                    final int dreamID = (Integer) v.getTag();
                    final DreamEntity dream = findDreamByID(dreamID);
                    if (dream == null)
                        return;
                    // Logged-out users go to the join page instead of starting a request.
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        // Status 1 marks a checked stop (the check-off response sets 1, removal
                        // sets 0), so it is removed after confirmation; any other status is
                        // checked off directly.
                        if (dream.getStatus() == 1) {


                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Are you sure?")
                                    .setCancelText("  NO  ")
                                    .setConfirmText("  YES  ")
                                    .setContentText("Are you sure you want to remove this from your list?")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();

                                            // clickedDream and pin track one pending request; a
                                            // later click replaces them before the first response
                                            // arrives.
                                            clickedDream = dream;
                                            if (trailEntity != null && trailEntity.getMap_drawings() != null && trailEntity.getMap_drawings().size() > 0) {
                                                // The pin is looked up on the drawing shown. A
                                                // stop whose pin sits on another drawing leaves pin
                                                // null, so only the dream's status is updated.
                                                ArrayList<PinsForDrawMap> pinsForDrawMaps = new ArrayList<PinsForDrawMap>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class, "position.map_id", drawingsEntity.getId()));
                                                pin = TrailHelper.findPinByDreamId(pinsForDrawMaps, dream.getId());
                                            }
                                            new WSRemoveFromList(getActivity(), dream.getId(), TrailDrawingMainMapFragment.this, "trail.details.screen")
                                                    .async(FragmentHelper.getNewProgress(TrailDrawingMainMapFragment.this));

                                        }
                                    })
                                    .show();
                        } else {
                            clickedDream = dream;
                            if (trailEntity != null && trailEntity.getMap_drawings() != null && trailEntity.getMap_drawings().size() > 0) {
                                ArrayList<PinsForDrawMap> pinsForDrawMaps = new ArrayList<PinsForDrawMap>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class, "position.map_id", drawingsEntity.getId()));
                                pin = TrailHelper.findPinByDreamId(pinsForDrawMaps, dream.getId());
                            }
                            // Sends the session id and the dream's parents; the response arrives
                            // in autoCheckOffResponse.
                            new WSAutoCheckOff(getActivity(), dream.getId(), TBSession.getInstance(getActivity()).getSessionId(), this, "trail.details.screen", dream.getParents())
                                    .async(FragmentHelper.getNewProgress((TrailDrawingMainMapFragment.this)));
                        }
                    } else {
                        // Kept so refresh reloads this trail once the user has logged in.
                        trailEntityIdAfterLogin = trailEntity.getId();
                        addPage(JoinNowFragment.newInstance());
                    }
                }
                break;
            case R.id.button_info:
                if (v.getTag() instanceof Integer) {
                    int dreamID = (Integer) v.getTag();
                    DreamEntity dream = findDreamByID(dreamID);
                    if (dream == null)
                        return;

                    // With this flag the dream's own page opens; otherwise the trail detail page
                    // opens at the stop's index.
                    if (trailEntity.isNo_step_by_step_flag()) {
                        addPage(NewDreamFragment.newInstance(dream.getId()), R.anim.slide_from_right, R.anim.slide_to_right);
                    } else {
                        if (trailEntity != null) {
                            // The dream came from dreamsInStop, so indexOf gives its stop
                            // position.
                            int position = dreamsInStop != null ? dreamsInStop.indexOf(dream) : 0;

                            addPage(NewTrailDetailPage.newInstance(trailEntity.getId(), position), R.anim.slide_from_right, R.anim.slide_to_right);
                        } else {
                            addPage(NewTrailDetailPage.newInstance(trailEntity.getId(), 0), R.anim.slide_from_right, R.anim.slide_to_right);
                        }
                    }
                } else {
                    // An info button without an Integer tag opens the trail detail at the first
                    // stop.
                    addPage(NewTrailDetailPage.newInstance(trailEntity.getId(), 0), R.anim.slide_from_right,
                            R.anim.slide_to_right);
                }
                break;
            default:
                // Pins on the map carry a PinsForDrawMap tag and open the same pages as the info
                // button.
                if (v.getTag() instanceof PinsForDrawMap) {
                    int dreamID = ((PinsForDrawMap) v.getTag()).getDreamObject().getDream_id();
                    DreamEntity dream = findDreamByID(dreamID);
                    if (dream == null)
                        return;

                    if (trailEntity.isNo_step_by_step_flag()) {

                        addPage(NewDreamFragment.newInstance(dream.getId()), R.anim.slide_from_right, R.anim.slide_to_right);

                    } else {
                        if (trailEntity != null) {
                            int position = dreamsInStop != null ? dreamsInStop.indexOf(dream) : 0;

                            addPage(NewTrailDetailPage.newInstance(trailEntity.getId(), position), R.anim.slide_from_right, R.anim.slide_to_right);
                        } else {
                            addPage(NewTrailDetailPage.newInstance(trailEntity.getId(), 0), R.anim.slide_from_right, R.anim.slide_to_right);
                        }
                    }
                }
                // Reached for every id not matched above, including pin taps.
                super.onClick(v);
        }
    }


    /**
     * Does more only after a login redirect: reloads the trail, rebuilds the stops, adapter and
     * map for the drawing held, then resets the id so later calls skip this.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (trailEntityIdAfterLogin > 0) {
            trailEntity = RealmManager.getSingleObject(trailEntityIdAfterLogin, NewTrailRealmModel.class);
            prepareOtherData(trailEntity);
            if (trailStopsAdapter != null)
                trailStopsAdapter.refresh(dreamsInStop);

            prepareMap(root, drawingsEntity, inflater);
            trailEntityIdAfterLogin = 0;
        }
    }

    private void prepareOtherData(NewTrailRealmModel trailEntity) {
        if (trailEntity == null) {
            return;
        }

        // Orders the trail's assigned dreams by its active path; the same call fills the list in
        // populateView.
        dreamsInStop = TrailHelper.sortDreams(trailEntity.getAssignedDreamObjects(), null, TrailHelper.getActivePath(trailEntity.getActivePathId(), trailEntity.getPaths()));
    }

    /**
     * Linear search of the stops; returns null when the list is empty or the id is absent.
     */
    private DreamEntity findDreamByID(int dreamID) {
        if (dreamsInStop != null && dreamsInStop.size() > 0) {
            for (DreamEntity dream : dreamsInStop) {
                if (dream.getId() == dreamID)
                    return dream;
            }
        }
        return null;
    }


    @Override
    public void autoCheckOffResponse(final boolean success, String message, boolean autoAddToList, DreamEntity dream) {
        if (getActivity() != null) {
            // Posted to the UI thread because it changes views and dream status; skipped when the
            // fragment has no activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        if (trailEntity != null) {
                            if (clickedDream != null) {
                                clickedDream.setStatus(getActivity(), 1);
                            }
                            // pin is null when the stop's pin is on another drawing, so only the
                            // dream status changes.
                            if (pin != null && drawingMapView != null) {
                                drawingMapView.updatePinStatus(pin.getId(), 1);
                            }
                            // Clearing both ends the pending request; on failure they stay set
                            // until the next click.
                            pin = null;
                            clickedDream = null;
                        }

                    }
                }
            });
        }

    }

    @Override
    public void removeFromListResponse(final boolean success, String message, DreamEntity dream) {
        if (getActivity() != null) {
            // Mirrors the check-off response, but sets status 0 on the dream and its pin.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        if (clickedDream != null) {
                            clickedDream.setStatus(getActivity(), 0);
                        }
                        if (pin != null && drawingMapView != null) {
                            drawingMapView.updatePinStatus(pin.getId(), 0);
                        }
                        clickedDream = null;
                        pin = null;
                    }
                }
            });
        }
    }

}
