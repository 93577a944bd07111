/*
 * Shows a list of search-result dreams passed in as fragment arguments and lets the user open one,
 * add it to their list or check it off. onClick records the tapped dream and the status to apply,
 * then starts the matching web service call. The response callback later writes that status onto
 * the same entry in the dreams list and refreshes the adapter. clickedDream and statusToChange are
 * shared between the click and the callback, so a second tap before a response arrives changes
 * which dream and status the earlier response applies.
 */
package com.melrorel.component;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.adapters.DreamAdapter;
import com.melrorel.config.UpgradeHelper;
import com.melrorel.dialog.InfoDialog;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.DreamListEntity;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.FragmentInterface;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;

import java.util.ArrayList;

public class CategorySearchResultFragment extends Fragment implements FragmentInterface, DreamAdapter.OnDreamItemClickListener, WSAutoAddToList.WSAutoAddToListResponse, WSAutoCheckOff.WSAutoCheckOffResponse {
    private ArrayList<DreamEntity> dreams;
    private int list_h;
    private DreamAdapter adapter;
    private TextView noResult;
    private ListView list;
    private DreamEntity clickedDream;
    /**
     * Status written onto the dream after a successful call: 3 after add to list, 1 after check
     * off.
     */
    private int statusToChange = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.category_search_result_fragment, null);
        noResult = (TextView) v.findViewById(R.id.no_result);

        list = (ListView) v.findViewById(R.id.list);
        // The adapter is given this fragment as its click listener, so row taps come back through
        // onClick below.
        list.setAdapter(adapter = new DreamAdapter(inflater, this, true, true, FragmentHelper.getlocation(this)));

        Bundle b = getArguments();
        // Results arrive as a serialized DreamListEntity under the "result" key. Without that key
        // the list stays empty and the no-result label is shown; a present but empty list does not
        // show the label.
        if (b != null && b.containsKey("result")) {
            DreamListEntity d = (DreamListEntity) b.getSerializable("result");
            dreams = d.getDreams();
            adapter.refresh(dreams);
        } else noResult.setVisibility(View.VISIBLE);
        return v;
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean showMenuButton() {
        return true;
    }

    @Override
    public String getTitle(Resources r) {
        return "Search Result";
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public boolean setExtraSpace() {
        return false;
    }


    @Override
    public void onClick(View v, View parent, DreamAdapter.BUTTON b) {
        // Each row view carries its DreamEntity as its tag; taps on rows without one are ignored.
        if (parent.getTag() != null && parent.getTag() instanceof DreamEntity) {
            clickedDream = ((DreamEntity) parent.getTag());

            switch (b) {
                case MAIN_CONTENT:
                    // Opening the details needs either a free dream or the full version; otherwise
                    // the tap does nothing.
                    if (clickedDream.isFreeAppPurchase() || UpgradeHelper.isFullVersion(getActivity())) {
                        FragmentHelper.showDreamFromView(this, parent);
                    }
                    break;
                case ADD_TO_LIST:
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        // Set before the call starts because the response callback reads it to
                        // decide the new status.
                        statusToChange = 3;
                        (new WSAutoAddToList(getActivity(), clickedDream.getId(), TBSession.getInstance(getActivity()).getSessionId(), this, ""))
                                .async(FragmentHelper.getNewProgress(this));
                    } else {
                        new InfoDialog(getActivity(), "You have to login before quick check off!", false).show();
                    }
                    break;
                case CHECK_OFF:
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        statusToChange = 1;
                        (new WSAutoCheckOff(getActivity(), clickedDream.getId(),
                                TBSession.getInstance(getActivity()).getSessionId(), this, "", clickedDream.getParents()))
                                .async(FragmentHelper.getNewProgress(this));
                    } else {
                        new InfoDialog(getActivity(), "You have to login before quick check off!", false).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void autoCheckOffResponse(final boolean success, final String message, boolean autoAddToList, DreamEntity dream) {
        if (getActivity() != null) {
            // List and dialog updates are posted to the UI thread. If the fragment is detached,
            // getActivity is null and the response is dropped.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success && dreams != null && clickedDream != null) {
                        // indexOf relies on DreamEntity equality to find the tapped entry; if it
                        // is not in the list, nothing is updated and no message is shown.
                        int index = dreams.indexOf(clickedDream);
                        if (index >= 0) {
                            dreams.get(index).setStatus(getActivity(), statusToChange);
                            adapter.refresh(dreams);
                        }
                    } else {
                        // Reached on failure, or on success when no results are loaded; a null
                        // message falls back to a generic text.
                        new InfoDialog(getActivity(), (message != null ? message : "Sorry... Something went wrong... Please try again later..."), success).show();
                    }
                }
            });

        }
    }

    @Override
    public void autoAddToListResponse(final boolean success, final String message, DreamEntity d) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same update as the check-off response, here applying the status 3 set in
                    // onClick.
                    if (success && dreams != null && clickedDream != null) {
                        int index = dreams.indexOf(clickedDream);
                        if (index >= 0) {
                            dreams.get(index).setStatus(getActivity(), statusToChange);
                            adapter.refresh(dreams);
                        }
                    } else {
                        new InfoDialog(getActivity(), (message != null ? message : "Sorry... Something went wrong... Please try again later..."), success).show();
                    }
                }
            });

        }
    }

}
