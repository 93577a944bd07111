/*
 * Lists the 360-degree media of a dream or of a Vuforia target and opens the entry the user picks.
 * The factories put the ids in the arguments, and onCreate loads the matching Realm object through
 * RealmManager and keeps its media list in photos. createContentView binds that list to a ListView
 * through PanoramaListAdapter. onItemClick routes photos to PanoramaDetailFragment and other
 * entries to PanoramaVideoPlayerFragment, passing the dream id to both.
 */
package com.melrorel.fragment.panorama;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brews.sandiego.R;
import com.melrorel.adapters.PanoramaListAdapter;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.entities.realm.VuforiaTargetsRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.PanoramaVideoPlayerFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

public class PanoramaListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ArrayList<PhotoOrVideoRealmModel> photos;
    private int dreamid;


    /**
     * Dream-only variant; onCreate then loads the dream's 360 photos.
     */
    public static PanoramaListFragment newInstance(int dreamId) {
        Bundle bundle = new Bundle();
        bundle.putInt("dreamid", dreamId);
        PanoramaListFragment panoramaListFragment = new PanoramaListFragment();
        panoramaListFragment.setArguments(bundle);
        return panoramaListFragment;
    }

    /**
     * The vuforiaId key makes onCreate read the Vuforia target's media, and dreamid is still
     * passed on to the pages opened from the list.
     */
    public static PanoramaListFragment newInstance(int vuforiaid, int dreamId) {
        Bundle bundle = new Bundle();
        bundle.putInt("vuforiaId", vuforiaid);
        bundle.putInt("dreamid", dreamId);
        PanoramaListFragment panoramaListFragment = new PanoramaListFragment();
        panoramaListFragment.setArguments(bundle);
        return panoramaListFragment;
    }

    @Override
    public String getTitle(Resources resources) {
        return getActivity().getResources().getString(R.string.panorama_view);
    }

    @Override
    public boolean setExtraSpace() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When vuforiaId is present it takes priority over dreamid as the media source, but
        // dreamid is still read for the pages opened later.
        if (getArguments() != null && getArguments().containsKey("vuforiaId")) {
            VuforiaTargetsRealmModel vuforiaTargetsRealmModel = (VuforiaTargetsRealmModel) RealmManager.getSingleObject(getArguments().getInt("vuforiaId"), VuforiaTargetsRealmModel.class);
            photos = vuforiaTargetsRealmModel.getMedia360();
            dreamid = getArguments().getInt("dreamid");

        } else {
            // A NullPointerException in this branch is caught and printed, which leaves photos
            // unset.
            try {
                if (getArguments() != null && getArguments().containsKey("dreamid")) {
                    dreamid = getArguments().getInt("dreamid");
                    DreamEntity dreamEntity = (DreamEntity) RealmManager.getSingleObject(getArguments().getInt("dreamid"), DreamEntity.class);
                    photos = dreamEntity.get360Photos();
                    LLog.INSTANCE.e("photos", photos.toString());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedImageState) {
        View rootView = inflater.inflate(R.layout.panorama_list_fragment, parent, false);
        ListView list = rootView.findViewById(R.id.list);
        list.setAdapter(new PanoramaListAdapter(inflater, photos));
        list.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (photos != null && position >= 0 && position < photos.size())
            LLog.INSTANCE.e("photos", photos.get(position).getType());
        // The type is compared case-insensitively, so "PHOTO" also opens the image viewer, and
        // every other type is treated as a video.
        if (photos.get(position).getType().equalsIgnoreCase("photo")) {
            addPage(PanoramaDetailFragment.newInstance(photos.get(position), dreamid));
        } else {
            // The video field is preferred over videoUrl, and when both are null or empty the
            // click opens nothing.
            if (photos.get(position).getVideo() != null && photos.get(position).getVideo().length() > 0) {
                addPage(PanoramaVideoPlayerFragment.newInstance(photos.get(position).getVideo(), dreamid));
            } else if (photos.get(position).getVideoUrl() != null && photos.get(position).getVideoUrl().length() > 0) {
                addPage(PanoramaVideoPlayerFragment.newInstance(photos.get(position).getVideoUrl(), dreamid));
            }
        }
    }
}
