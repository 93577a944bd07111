/*
 * Loads the video list, stores it in the shared ItemsOrderRealmModel, then passes it to the
 * listener.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.ItemsOrderRealmModel;
import com.melrorel.entities.realm.VideoRealmModel;

import java.util.ArrayList;

public class WSVideoList extends WSBaseNew {
	private wsVideoList listener;

	public interface wsVideoList {
		void wsVideoListResponse(ArrayList<VideoRealmModel> videoLists);
	}

	public WSVideoList(Context activity, wsVideoList listener) {
		super(activity, "videos", getCompainAndGroup());
		this.listener = listener;
		isResponseArray = true;
	}

	@Override
	protected void deserializeResponse() {
		ArrayList<VideoRealmModel> videoList = new ArrayList<VideoRealmModel>();
		for (int i = 0; i < jsonArrayResponse.length(); i++) {
			try {
				// An entry that throws while being built is dropped, so the list may be shorter
				// than the array.
				videoList.add(new VideoRealmModel(jsonArrayResponse.getJSONObject(i),mContext));

			} catch (Exception ex) {
			}
		}
		ItemsOrderRealmModel.getInstance().setVideoList(videoList);
		if (listener != null)
		listener.wsVideoListResponse(videoList);

	}

	@Override
	protected void deserializeError() {
	}

}
