/*
 * Backs a list of DreamEntity rows. Each row shows an optional row number, an action verb and
 * name, a status text, an optional distance and an image, plus a horizontal strip of check-off,
 * add-to-list and add-to-trip buttons. The list lives in tab: refresh replaces it, add appends to
 * it, and getView reads it by position. getView tags the row and its buttons with the entity so
 * click handlers can recover it from the clicked view. Clicks go either to a plain
 * View.OnClickListener or to an OnDreamItemClickListener, which is told which BUTTON was hit.
 * getMarkerTab and getOutsideMarkerTab turn the same list into map pins numbered by list position.
 */
package com.melrorel.adapters;

import android.content.res.Resources;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.activity.BaseActivity;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.TwoStateHorizontalScrollView;
import com.melrorel.component.TypefacedAutofitTextView;
import com.melrorel.config.Companions;
import com.melrorel.config.Target;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.DreamListEntity;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.utils.DreamHelper;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RESOURCE_RESIZE;

import java.util.ArrayList;

public class DreamAdapter extends BaseAdapter implements MapPointInterface {

    private                     LayoutInflater              inflater;
    private                     Location                    location;
    /**
     * Backing list, held by reference with whoever passed it to a constructor or refresh; it is
     * null until set, and getCount treats that as zero rows.
     */
    private                     ArrayList<DreamEntity>      tab;
    private View.OnClickListener onClick;
    /**
     * When false, getView hides the row number but keeps a 4 dp sliver of its space.
     */
    private boolean showNumbers = true;
    /**
     * Read once, when the adapter is constructed, from the companion config.
     */
    private boolean showDistance;
    private OnDreamItemClickListener onDreamClickListener;
    /**
     * Row layout inflated for new rows; no constructor changes it.
     */
    private int layout = R.layout.near_me_row_new;
    /**
     * When true and the row has both check-off and add-to-list views, the strip can be swiped and
     * its buttons get listeners; otherwise the strip is locked at its start.
     */
    private boolean unlockScroll = false;

    /**
     * Plain-listener constructor: rows are numbered and the button strip stays locked, as both
     * flags keep their defaults.
     */
    public DreamAdapter(LayoutInflater      inflater,
                        View.OnClickListener onClick,
                        Location             location) {
        super();
        this.inflater   = inflater;
        this.onClick    = onClick;
        this.location   = location;
        initShowDistence();
    }

    /**
     * Plain-listener constructor with explicit scroll and numbering flags.
     */
    public DreamAdapter(LayoutInflater      inflater,
                        View.OnClickListener onClick,
                        boolean unlockScroll,
                        boolean showNumbers,
                        boolean useBottomInfoButtons,
                        Location             location) {
        super();
        this.inflater   = inflater;
        this.onClick = onClick;
        this.showNumbers  = showNumbers;
        this.unlockScroll = unlockScroll;
        this.location   = location;
        initShowDistence();
    }

    /**
     * Uses the given list as the backing list without copying it, so later changes the caller
     * makes to that list show up here; rows are numbered.
     */
    public DreamAdapter(LayoutInflater inflater,
                        OnDreamItemClickListener onDreamClickListener,
                        ArrayList<DreamEntity> tab,
                        boolean unlockScroll,
                        boolean useBottomInfoButtons,
                        Location          location) {
        super();
        this.inflater              = inflater;
        this.onDreamClickListener = onDreamClickListener;
        this.unlockScroll          = unlockScroll;
        this.location              = location;
        this.tab                   = tab;
        initShowDistence();
    }

    /**
     * Starts with no list; rows are numbered because showNumbers keeps its default.
     */
    public DreamAdapter(LayoutInflater inflater,
                        OnDreamItemClickListener onDreamClickListener,
                        boolean unlockScroll,
                        boolean useBottomInfoButtons,
                        Location          location) {
        super();
        this.inflater              = inflater;
        this.onDreamClickListener = onDreamClickListener;
        this.unlockScroll          = unlockScroll;
        this.location              = location;
        initShowDistence();
    }

    /**
     * Same as the previous constructor with numbering set explicitly; note that here unlockScroll
     * comes before the listener in the parameter order.
     */
    public DreamAdapter(LayoutInflater inflater,
                        boolean unlockScroll,
                        OnDreamItemClickListener onDreamClickListener,
                        boolean showNumbers,
                        boolean useBottomInfoButtons,
                        Location          location) {
        super();
        this.inflater     = inflater;
        this.onDreamClickListener = onDreamClickListener;
        this.showNumbers  = showNumbers;
        this.unlockScroll = unlockScroll;
        this.location     = location;
        initShowDistence();
    }

    /**
     * Delegates to the five-argument listener constructor with useBottomInfoButtons set to false.
     */
    public DreamAdapter(LayoutInflater      inflater,
                        OnDreamItemClickListener onDreamClickListener,
                        boolean unlockScroll,
                        Location          location) {
        this(inflater, onDreamClickListener, unlockScroll, false, location);
    }

    /**
     * Appends the given dreams, creating the backing list on first use, and returns the new row
     * count; it sends no change notification itself.
     */
    public int add(ArrayList<DreamEntity> dream) {
        if(this.tab == null) {
            this.tab = new ArrayList<>();
        }

        this.tab.addAll(dream);
        return this.tab != null ? this.tab.size() : 0;
    }

    /**
     * Empties the list in place, which also empties a list the caller shares with this adapter,
     * then asks the view to redraw.
     */
    public void clearArray() {
        if(tab != null && tab.size() > 0) {
            this.tab.clear();
        }

        DreamAdapter.this.notifyDataSetChanged();
    }

    /**
     * Unwraps the list entity, so dream itself must be non-null.
     */
    public int refresh(DreamListEntity dream) {
        return this.refresh(dream.getDreams());
    }

    /**
     * Replaces the backing list and picks the notification by size. Equal sizes (old 5, new 5)
     * give notifyDataSetChanged, so rows redraw in place. Any other size, or a null on either side
     * (old 5, new 7), gives notifyDataSetInvalidated, which makes the view rebuild. Returns the
     * new count, or 0 for null.
     */
    public int refresh(ArrayList<DreamEntity> dreams) {
        boolean notifyDataSetChanged = ((this.tab != null) &&
                (dreams != null) && (this.tab.size() == dreams.size()));

        this.tab = dreams;

        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
        else {
            notifyDataSetInvalidated();
        }

        return this.tab != null ? this.tab.size() : 0;
    }

    /**
     * Distances are shown only when a companion config exists and enables distances on list pages.
     */
    private void initShowDistence() {
        showDistance = (Companions.getCompanion() != null &&
                Companions.getCompanion().isShow_distance_on_list_page());
        LLog.INSTANCE.e("distance", Boolean.toString(showDistance));
    }
    @Override
    public int getCount() {
        return this.tab == null ? 0 : this.tab.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tab.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The entity's id serves as the row id.
        return this.tab.get(position).getId();
    }

    /**
     * Binds one row, reusing the recycled view when one is given. Values are set or cleared on
     * each call because a recycled view still holds the last dream it showed.
     */
    public View getView(int position, View row, ViewGroup parent) {
        View view = row;

        if (view == null) {
            // Inflated without a parent, so the list supplies no layout params for the root.
            view = inflater.inflate(layout, null);
        }

        final DreamEntity current = this.tab.get(position);

        // Rows are numbered from 1, so position 0 shows 1.
        if (this.showNumbers) {
            ((TypefacedAutofitTextView) view.findViewById(R.id.lp_text)).setText("" + (position + 1));
        }
        else {
            // Narrows the number slot to 4 dp converted to pixels (8 px at density 2.0), and hides
            // it with INVISIBLE so that width still takes up space.
            view.findViewById(R.id.lp_text).getLayoutParams().width = (int)(4 * Resources.getSystem().getDisplayMetrics().density);
            view.findViewById(R.id.lp_text).setVisibility(View.INVISIBLE);
        }

       ((TextView)view.findViewById(R.id.action_verb)).
                setText(current.getCompanyActionVerb());
        // A build-target flag chooses which name field fills the name view.
        if(Target.showBrewNameWithoutActionVerb()){
            ((TextView)view.findViewById(R.id.name)).
                    setText(current.getBrewNameWithoutActionVerb());
        }else{
            ((TextView)view.findViewById(R.id.name)).
                    setText(current.getCompanyNameWithoutActionVerb());
        }


        ((TypefacedAutofitTextView)view.findViewById(R.id.status)).
                setText(DreamHelper.getStatusAsText(current.getStatus()));

        // A stored distance above 0.01 is used first. Otherwise the distance is computed from the
        // dream's first location to the adapter's location. Otherwise the text is cleared so a
        // recycled row does not keep the previous distance. The metric-or-not choice comes from
        // the inflater's context.
        if(showDistance && current.getDistance() > 0.01){
            ((TextView)view.findViewById(R.id.distance)).
                    setText(DreamHelper.
                            getDreamDistance(current.getDistance(),
                                    DreamHelper.showMetric(inflater.getContext())));
            }
        else if(showDistance && current.getLocations() != null && current.getLocations().size()>0){
            ((TextView)view.findViewById(R.id.distance)).
                    setText(DreamHelper.getDreamDistance(
                            current.getLocations().get(0),
                            location,
                            DreamHelper.showMetric(inflater.getContext())));
        }
        else{
            ((TextView)view.findViewById(R.id.distance)).
                    setText("");
        }
        // The image gets a placeholder drawable, a width equal to the full screen width and
        // center-crop scaling.
        final ResourceImageView dreamImage = (ResourceImageView) view.findViewById(R.id.image);
        dreamImage.setDefaultImage(R.drawable.noimage160);
        dreamImage.getLayoutParams().width = BaseActivity.screen_width;
        dreamImage.setScaleType(RESOURCE_RESIZE.CENTER_CROP);

        if (current.getImage() != null) {
            dreamImage.setImageUrl(current.getImage());
        }
        else {
           // Clearing drops any image left over from the dream this view showed before.
           dreamImage.clear();
        }

        // Some of these views may be absent from the layout, hence the null checks before tagging.
        final View viewDreamRow   = view.findViewById(R.id.dream_row);
        final View viewAddToList  = view.findViewById(R.id.add_to_list);
        final View viewCheckOff   = view.findViewById(R.id.check_off);
        final View viewAddToTrip   = view.findViewById(R.id.add_to_trip);
        if(viewDreamRow != null){
        viewDreamRow.getLayoutParams().width = BaseActivity.screen_width;
        viewDreamRow.setTag(current);}

        // The row, the sub-row and each button all carry the dream as their tag, so a shared click
        // listener can tell which dream was tapped from the view it receives.
        view.setTag(current);

        if(viewAddToList != null){
        viewAddToList.setTag(current);
        }
        if(viewCheckOff != null) {
            viewCheckOff.setTag(current);
        }
        if(viewAddToTrip != null) {
            viewAddToTrip.setTag(current);
        }

        // Plain-listener path: that listener reads the dream from the row's tag.
        if (this.onClick != null) {
            viewDreamRow.setOnClickListener(this.onClick);
        }

        final View content = view;
        final TwoStateHorizontalScrollView scrollLayout = (TwoStateHorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
        // This is set after the plain listener, so when both exist this one replaces it on the
        // row. The callback receives the whole inflated row as content, plus the clicked view.
        if (this.onDreamClickListener != null) {
            viewDreamRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DreamAdapter.this.onDreamClickListener.onClick(content, v,  BUTTON.MAIN_CONTENT);
                }
            });
        }

        LLog.INSTANCE.e("unlock", Boolean.toString(this.unlockScroll));
        // Locked strips are also scrolled back to the start, because a recycled view may have been
        // left swiped open.
        if (!this.unlockScroll) {
            if (scrollLayout != null) {
                scrollLayout.enableScroll(false);
                scrollLayout.scrollTo(0, 0);
            }
        }
        else {
            // Swiping and the button listeners are enabled only when both check-off and
            // add-to-list exist in the layout.
            if (viewCheckOff != null && viewAddToList != null) {
                if (scrollLayout != null) {
                    scrollLayout.enableScroll(true);
                    scrollLayout.scrollTo(0, 0);
                }

                if (this.onDreamClickListener != null) {
                    // Each of these two buttons first closes the strip, found again from the
                    // captured row, and then reports which BUTTON was hit.
                    viewCheckOff.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            TwoStateHorizontalScrollView scroll = (TwoStateHorizontalScrollView)
                                    content.findViewById(R.id.horizontalScrollView);

                            scroll.close(true);

                            DreamAdapter.this.onDreamClickListener.onClick(content, v, BUTTON.CHECK_OFF);
                        }
                    });
                    viewAddToList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            TwoStateHorizontalScrollView scroll = (TwoStateHorizontalScrollView)
                                    content.findViewById(R.id.horizontalScrollView);

                            scroll.close(true);

                            DreamAdapter.this.onDreamClickListener.onClick(content, v, BUTTON.ADD_TO_LIST);
                        }
                    });
                    // Add-to-trip reports its click without closing the strip.
                    viewAddToTrip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            DreamAdapter.this.onDreamClickListener.onClick(content, v, BUTTON.ADD_TO_TRIP);
                        }
                    });
                }

                ImageView checkOffImageView  = (ImageView) view.findViewById(R.id.check_off_image);
                ImageView addToListImageView = (ImageView) view.findViewById(R.id.add_to_list_image);

                // Status 1 dims check-off to half opacity (128 of 255) and drops its tag, so a
                // handler that reads the tag gets null. Any status above 0 does the same for
                // add-to-list. For example, status 2 dims only add-to-list, and status 0 leaves
                // both at 255. Tags were set afresh above, so a recycled row gets them back.
                if (checkOffImageView != null && current != null &&
                    current.getStatus() == 1) {

                    checkOffImageView.setAlpha(128);
                    viewCheckOff.setTag(null);
                }
                else {
                    checkOffImageView.setAlpha(255);
                }

                if (addToListImageView != null && current != null &&
                    current.getStatus() > 0) {

                    addToListImageView.setAlpha(128);
                    viewAddToList.setTag(null);
                }
                else {
                    addToListImageView.setAlpha(255);
                }
            }
        }

        return view;
    }

    /**
     * Keeps only pins for extra coordinates that lie at least half the zoom distance from the
     * companion's coordinates, measured as straight-line meters by Location.distanceBetween. With
     * a zoom distance of 10 the cutoff is 5 × 1609 = 8045 m. Pins are numbered i + 1 per dream, so
     * all extra coordinates of one dream share a number.
     */
    public ArrayList<PinRealmModel> getOutsideMarkerTab() {
        ArrayList<PinRealmModel> list = new ArrayList<>();
        ArrayList<DreamEntity> positionDreams = new ArrayList<>();

        for(int i = 0; i < tab.size() ; i++){
            DreamEntity dreamEntity = tab.get(i);
            if(dreamEntity.getCoordinates_extra() != null ){
                for(CoordinateExtraRealmModel coeText : dreamEntity.getCoordinates_extra() ) {
                    PinRealmModel pinRealmModel = new PinRealmModel(i + 1,
                            new UniLatLng(coeText.getLat(), coeText.getLon()),
                            dreamEntity.getBrewName(),
                            coeText.getName(),
                            dreamEntity);
                    // distanceBetween writes the distance in meters into element 0.
                    float outside[] = new float[1];
                    Location.distanceBetween(
                            Companions.getLat(),
                            Companions.getLon(),
                            pinRealmModel.getUniPosition().latitude,
                            pinRealmModel.getUniPosition().longitude,
                            outside);
                    // half the zoom distance in miles, converted to meters
                    if (outside[0] >= Companions.getZoomDistance() / 2.0 * 1609.0) {
                        list.add(pinRealmModel);
                        positionDreams.add(dreamEntity);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public ArrayList<PinRealmModel> getMarkerTab() {
        ArrayList<PinRealmModel> list = new ArrayList<>();

        for(int i = 0; i < tab.size() ; i++){
            DreamEntity dreamEntity = tab.get(i);
            if(dreamEntity.getCoordinates_extra() != null ){
                    for(CoordinateExtraRealmModel coeText : dreamEntity.getCoordinates_extra() ) {
                        list.add(new PinRealmModel(i + 1,
                                new UniLatLng(coeText.getLat(), coeText.getLon()),
                                dreamEntity.getBrewName(),
                                coeText.getName(),
                                dreamEntity));
                    }
            }
        }
        return list;
    }

    /**
     * Callback that receives the whole row view, the view that was clicked, and which control it
     * was.
     */
    public interface OnDreamItemClickListener {
        public void onClick(View item, View view, BUTTON button);
    }

    /**
     * Identifies the control that raised an OnDreamItemClickListener callback.
     */
    public enum BUTTON {
        MAIN_CONTENT,
        CHECK_OFF,
        ADD_TO_LIST,
        ADD_TO_TRIP
    }
}
