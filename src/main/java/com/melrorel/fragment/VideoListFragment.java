/*
 * Requests the companion's videos when the view is built and lists each one by name, with its
 * description on the second line. A tap sends the video's Android link to whatever app can view
 * it. The videos field serves as the adapter's data and is also read by onItemClick, so row
 * positions and list indexes always match.
 */
package com.melrorel.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.VideoRealmModel;
import com.melrorel.ws.WSVideoList;

import java.util.ArrayList;

/** The companion's videos (name and description); tapping one plays it. */
public class VideoListFragment extends BaseFragment implements WSVideoList.wsVideoList, AdapterView.OnItemClickListener {
    private ListView list;
    private TextView empty;
    /**
     * This list is refilled in place on each response. onItemClick reads the tapped video from it
     * by position.
     */
    private final ArrayList<VideoRealmModel> videos = new ArrayList<>();

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.screens_videos);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_list, container, false);
        list = v.findViewById(R.id.list);
        empty = v.findViewById(R.id.no_content);
        list.setOnItemClickListener(this);
        new WSVideoList(getActivity(), this).async(FragmentHelper.getNewProgress(this));
        return v;
    }

    @Override
    public void wsVideoListResponse(ArrayList<VideoRealmModel> videoLists) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            videos.clear();
            if (videoLists != null) videos.addAll(videoLists);
            // The activity is checked again inside the posted task, because the fragment can
            // detach between posting and running.
            if (getActivity() == null) return;
            list.setAdapter(new ArrayAdapter<VideoRealmModel>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, videos) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    VideoRealmModel video = getItem(position);
                    ((TextView) row.findViewById(android.R.id.text1)).setText(video.getName());
                    ((TextView) row.findViewById(android.R.id.text2)).setText(video.getDescription() != null ? convertToHTML(video.getDescription()) : "");
                    return row;
                }
            });
            empty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoRealmModel video = videos.get(position);
        // A video with a missing or empty link ignores the tap.
        if (video.getAndroid_video() == null || video.getAndroid_video().length() == 0) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.getAndroid_video()));
        // resolveActivity returns null when no installed app handles the link. startActivity is
        // skipped in that case, since it would throw ActivityNotFoundException.
        if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) startActivity(intent);
    }
}
