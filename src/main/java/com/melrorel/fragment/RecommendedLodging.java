/*
 * Deprecated lodging page that inflates the recommended_lodging layout, titles itself with the
 * lodging string and registers as the listener for several lodging and dream-list web service
 * replies and for dream status and removal callbacks. The recommended-lodging, find-lodging,
 * auto-check-off and auto-add replies are each guarded on an attached activity and then posted to
 * the UI thread. A request to update from outside is turned into a refresh of the page.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSFindLodging;
import com.melrorel.ws.WSRecommendedLodging;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;

@Deprecated
public class RecommendedLodging extends FragmentWithGlobeIcon implements WSRecommendedLodging.WSRecommendedLodgingRespones, WSFindLodging.WSFindLodgingResponse, WSAutoAddToList.WSAutoAddToListResponse, WSAutoCheckOff.WSAutoCheckOffResponse, WSRemoveFromList.WSRemoveFromListResponse, ChangeDreamStatusInterface, RemoveDreamFromList {
    @Override
    public String getTitle(Resources resources) {
        return getString(R.string.lodging);
    }

    @Override
    public boolean setExtraSpace() {
        // Whether extra space is reserved follows the shared rule for list pages, decided from the
        // host activity.
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container only supplies layout params and the
        // returned view is not yet added to it.
        View res = inflater.inflate(R.layout.recommended_lodging, container, false);

        return res;
    }


    @Override
    public void responseWSRecommendedLodging(ArrayList<DreamEntity> dreams, int location_id) {

        // getActivity() is null once the fragment is detached, so a late reply is dropped instead
        // of touching a missing activity; otherwise the block runs on the main thread, where view
        // work has to happen.
        if (getActivity() != null){
            getActivity().runOnUiThread(() -> {



            });
        }
    }

    @Override
    public void responseWSRecommendedLodgingError() {

    }

    @Override
    public void findLodgingResponse(ArrayList<DreamEntity> result) {
        if (getActivity() != null){
            getActivity().runOnUiThread(() -> {



            });
        }

    }

    @Override
    public void autoCheckOffResponse(boolean success, String message, boolean isAdded, DreamEntity relatedObject) {
        if (getActivity() != null){
            getActivity().runOnUiThread(() -> {



            });
        }

    }

    @Override
    public void autoAddToListResponse(boolean success, String message, DreamEntity relatedObject) {
        if (getActivity() != null){
            getActivity().runOnUiThread(() -> {



            });
        }
    }

    @Override
    public void updateWS() {
        // An external update request reloads the page through refresh, which here only defers to
        // the base fragment.
        refresh();
    }

    @Override
    public void removeDreamFromList(DreamEntity dreamEntity) {

    }

    @Override
    public void onDreamChange(DreamEntity dream) {

    }

    @Override
    public void removeFromListResponse(boolean success, String message, DreamEntity dream) {

    }
}
