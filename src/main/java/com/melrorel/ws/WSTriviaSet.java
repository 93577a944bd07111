/*
 * Talks to the trivia set endpoint in one of three modes, picked by the constructor: one set by
 * id, the list of all sets, or submitting answers. The detail and list constructors only set the
 * path and a listener. The answer constructor also builds postJson. deserializeResponse picks its
 * branch from that state, checking postJson first and then id, so each mode's result reaches only
 * the listener its constructor stored. deserializeError reports null to the detail and list
 * listeners.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.config.Config;
import com.melrorel.entities.TriviaDetailEntity;
import com.melrorel.fragment.games.ScavengerHuntHelper;
import com.melrorel.utils.DeviceUuidFactory;
import com.melrorel.utils.LLog;
import com.melrorel.utils.TBSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSTriviaSet extends WSBaseNew {
	public interface WSTriviaSetResultListener {
		void triviaDetailResponse(int pointEarned,int totalPointEarned );
	}
	public interface WSTriviaListListener {
		void triviaListResponse(ArrayList<TriviaDetailEntity> triviaList);
	}
	public interface WSTriviaSetListener {
		void triviaDetailResponse(TriviaDetailEntity triviaDetail);
	}
	/**
	 * Positive for a single-set request and -1 for the list; the answer constructor leaves it at
	 * 0.
	 */
	private long id;
	private WSTriviaSetListener d_listener;
	private WSTriviaListListener l_listener;
	private WSTriviaSetResultListener r_listener;

	public WSTriviaSet(Context activity,long id,WSTriviaSetListener listener) {

		super(activity, "triviaset/"+(id>0?id+"/":""),getCompainAndGroup(),"api","v2");
		this.d_listener=listener;
		this.id=id;
		
	}
	public WSTriviaSet(Context activity,long id,long item_id,WSTriviaSetListener listener) {

		// Like the other detail constructor this puts the slash after the id, giving
		// "triviaset/5/" for id 5; item_id is only appended when positive.
		super(activity, "triviaset/"+(id>0?id+"/":""),getCompainAndGroup()+(item_id>0?"&item="+item_id:""),"api","v2");
		this.d_listener=listener;
		this.id=id;

	}
	public WSTriviaSet(Context activity,WSTriviaListListener listener) {

		super(activity, "triviaset/", getCompainAndGroup(),"api","v2");
		this.l_listener=listener;
		this.id=-1;

	}
	public WSTriviaSet(Context activity, JSONObject parameters, WSTriviaSetResultListener listener) {

		super(activity, "triviaset/", getCompainAndGroup(),"api","v2");
		this.r_listener=listener;
		if (parameters != null) {
			try {
				// Copies only the all_answers and triviaset_id keys from the caller's object; any
				// other keys are dropped.
				postJson = new JSONObject(parameters, new String[]{"all_answers", "triviaset_id"});
				JSONObject userInfo = new JSONObject();
				userInfo.put("app",Config.wsCompanion);
				userInfo.put("device_id", DeviceUuidFactory.getDeviceUuid(activity));
				userInfo.put("session_id", TBSession.getInstance(activity).getSessionId());
				postJson.put("user",userInfo);
				String name=ScavengerHuntHelper.getUserName();
				// Left out when empty, so a blank name is never sent.
				if(name.length()>0)
					postJson.put("username", name);

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while building the body discards the whole body rather than posting
				// part of it.
				postJson=null;
			}
		}
	}
	@Override
	protected void deserializeResponse() {
		LLog.INSTANCE.d("WSTriviaSet", responseCode+"");
		if(jsonResponse==null) {
			return;
		}
		// a posted body means answers were submitted and the response holds the score
		if(postJson!=null) {
			int points=0;
			int total_point=0;

			try {
				// optInt yields 0 for a missing field, so an absent score is reported as 0 rather
				// than failing.
				points=jsonResponse.optInt("points");
				total_point=jsonResponse.optInt("total_points");
				if(r_listener!=null)
					r_listener.triviaDetailResponse(points, total_point);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// An id of 0 or less falls into the list branch, which notifies only l_listener.
		if(id>0) {
			if(d_listener!=null)
				d_listener.triviaDetailResponse(new TriviaDetailEntity(jsonResponse,mContext));
		}
		else
		{
			try {
				ArrayList<TriviaDetailEntity> tList=new ArrayList<TriviaDetailEntity>();
				// If objects is missing, jList is null, the loop throws, and the outer catch ends
				// the method without any callback.
				JSONArray jList=jsonResponse.optJSONArray("objects");
				for(int i=0; i<jList.length(); i++) {
					try {
						tList.add(new TriviaDetailEntity(jList.getJSONObject(i), mContext));
					}
					catch (Exception ex) {
						// A malformed entry is skipped so the rest of the list still arrives.
						ex.printStackTrace();
					}

				}
				if(l_listener!=null)
					l_listener.triviaListResponse(tList);



			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void deserializeError() {
		// r_listener gets no error callback here.
		if(d_listener!=null)
			d_listener.triviaDetailResponse(null);
		if(l_listener!=null)
			l_listener.triviaListResponse(null);

	}

}
