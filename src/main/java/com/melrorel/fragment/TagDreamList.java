/*
 * Shows the dreams attached to one tag or dream icon and reacts to web-service callbacks that
 * change or remove entries. A factory method puts a name, an id under "key" and a type into the
 * arguments: type 0 comes from a TagEntity and type 1 from a DreamIconRealmModel. onCreate reads
 * these back, and callWS sends the id and type to WSTagDream, whose result replaces the adapter
 * contents. Removing a dream starts WSRemoveFromList and WSEmpty together, and the empty response
 * triggers callWS to reload the list. Every callback that touches the adapter or shows an alert
 * posts its work to the UI thread and does nothing once the fragment has no activity.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.NewCategoryListAdapter;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.TagEntity;
import com.melrorel.entities.realm.DreamIconRealmModel;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSEmpty;
import com.melrorel.ws.WSRemoveFromList;
import com.melrorel.ws.WSTagDream;

import java.util.ArrayList;

@Deprecated
public class TagDreamList extends BaseFragment implements WSTagDream.WsTagDreamInterface,
        WSAutoAddToList.WSAutoAddToListResponse, WSAutoCheckOff.WSAutoCheckOffResponse, WSRemoveFromList.WSRemoveFromListResponse,
        ChangeDreamStatusInterface, WSEmpty.EmptyResponse, RemoveDreamFromList {

    private NewCategoryListAdapter recommendedAdapter;
    private ListView list;
    /**
     * Id of the tag or dream icon, sent to WSTagDream together with type.
     */
    private int tagId;
    private String name;
    /**
     * 0 when built from a TagEntity and 1 when built from a DreamIconRealmModel; it stays 0 if no
     * arguments were set.
     */
    private int type;
    private DreamEntity dream;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults (tagId and type 0, name null), so
        // getTitle falls back to the generic tag label.
        if (args != null) {
            tagId = args.getInt("key");
            name = args.getString("name");
            type = args.getInt("type");
        }
    }

    public static TagDreamList newInstance(DreamIconRealmModel dream) {
        TagDreamList fragment = new TagDreamList();

        Bundle bundle = new Bundle();
        bundle.putString("name", dream.getName());
        bundle.putInt("key", dream.getId());
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static TagDreamList newInstance(TagEntity tag) {
        TagDreamList fragment = new TagDreamList();

        Bundle bundle = new Bundle();
        bundle.putString("name", tag.getName());
        bundle.putInt("key", tag.getId());
        bundle.putInt("type", 0);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public String getTitle(Resources ic) {
        // A null or empty name falls back to the tag string resource; for example, name "" gives
        // getString(R.string.tag).
        return name != null && name.length() > 0 ? name : getString(R.string.tag);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tag_dream_list, container, false);
        return view;
    }

    @Override
    public void wsTagDream(final ArrayList<DreamEntity> dreamTag) {
        if (getActivity() != null) {
            // The adapter is only touched on the UI thread, and the refresh is skipped when the
            // fragment is detached.
            getActivity().runOnUiThread(() -> recommendedAdapter.refresh(dreamTag));
        }
    }

    @Override
    public void updateWS() {

    }

    @Override
    public void autoAddToListResponse(final boolean result, final String errorMessage, final DreamEntity dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (result) {
                    // Rows are matched by id rather than by object identity, so a new DreamEntity
                    // from the response still updates the row on screen. Every row with that id
                    // gets status 5, and the list is redrawn.
                    for (int i = 0; i < recommendedAdapter.getTab().size(); i++) {
                        if (((DreamEntity) recommendedAdapter.getTab().get(i)).getId() == dreamEntity.getId()) {
                            ((DreamEntity) recommendedAdapter.getTab().get(i)).setStatus(getActivity(), 5);
                            recommendedAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // On failure an alert shows the server message, or a generic apology when the
                    // message is null.
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 1);
                    dialog.setTitleText("")
                            .setContentText(errorMessage == null ? "Sorry... Something went wrong... Please try again later..." : errorMessage)
                            .show();
                }
            });
        }
    }

    @Override
    public void autoCheckOffResponse(final boolean result, final String errorMessage, boolean autoAddToList, final DreamEntity dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (result) {
                    // Uses the same id match as autoAddToListResponse, but sets status 1; the
                    // autoAddToList flag is not read here.
                    for (int i = 0; i < recommendedAdapter.getTab().size(); i++) {
                        if (((DreamEntity) recommendedAdapter.getTab().get(i)).getId() == dreamEntity.getId()) {
                            ((DreamEntity) recommendedAdapter.getTab().get(i)).setStatus(getActivity(), 1);
                            recommendedAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 1);
                    dialog.setTitleText("")
                            .setContentText(errorMessage == null ? "Sorry... Something went wrong... Please try again later..." : errorMessage)
                            .show();
                }
            });
        }
    }

    @Override
    public void removeFromListResponse(boolean success, String message, DreamEntity entity) {
    }

    @Override
    public void onDreamChange(DreamEntity dreamEntity) {
    }

    @Override
    public void emptyResponse() {
        if (getActivity() != null) {
            // The WSEmpty reply is the cue to reload the tagged dreams through callWS on the UI
            // thread.
            getActivity().runOnUiThread(() -> callWS());
        }
    }

    @Override
    public boolean setExtraSpace() {
        return false;
    }

    private void callWS() {
        // Each call takes a new progress indicator from FragmentHelper while WSTagDream loads.
        new WSTagDream(getContext(), this, tagId, type).async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void removeDreamFromList(DreamEntity entity) {
        // Both requests start back to back. The list reload comes from the WSEmpty callback, not
        // from removeFromListResponse, which has an empty body.
        new WSRemoveFromList(getActivity(), entity.getId(), this, "food.and.drinks.screen").async(FragmentHelper.getNewProgress(this));
        new WSEmpty(getActivity(), this).async(FragmentHelper.getNewProgress(this));
    }
}
