/*
 * Fetches upcoming events by month, by map position or by search text, and hands the parsed list
 * to Realm storage and to the caller. Every constructor sets isResponseArray, so the result is
 * read from jsonArrayResponse. deserializeResponse parses the events, saves them in one
 * transaction, updates the shared ItemsOrderRealmModel list, then calls the listener. Errors
 * produce no callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.config.Companions;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.ItemsOrderRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import org.json.JSONException;

public class WSUpcomingEvents extends WSBaseNew {
	private int year;
	private int month;
	private ArrayList<EventRealmModel> events;
	public interface  WSUpcomingEventsReponse {
		void upcomingEventsResponse(ArrayList<EventRealmModel> events, boolean loadMap);
		void upcomingEventsError(String msg);
	}
	
	WSUpcomingEventsReponse listener=null;

	private String link;
	
	public WSUpcomingEvents(Context activity,int year,int month, WSUpcomingEventsReponse listener,boolean isNearMe) {
		// The near-me path embeds longitude, latitude and zoom distance. Each Formatter's toString
		// supplies the text for %s, and Locale.US keeps a dot as the decimal separator. For
		// example, lon -0.1275, lat 51.5072 and zoom 10.0 give
		// upcoming_events/-0.127500,51.507200/10.
		super(activity, isNearMe?String.format("upcoming_events/%s,%s/%s",new Formatter(Locale.US).format("%f", Companions.getCompanion().getLon()),new Formatter(Locale.US).format("%f",Companions.getCompanion().getLat()),(int)Companions.getCompanion().getZoom_distance()):"upcoming_events", getCompanion("y="+year+"&m="+month+"&calendar"));
		// link rebuilds the same path, and for the month view it also carries the query string.
		link=isNearMe?String.format("upcoming_events/%s,%s/%s",new Formatter(Locale.US).format("%f", Companions.getCompanion().getLon()),new Formatter(Locale.US).format("%f",Companions.getCompanion().getLat()),(int)Companions.getCompanion().getZoom_distance()):"upcoming_events"+getCompanion("y="+year+"&m="+month+"&calendar");
		this.listener = listener;
		isResponseArray=true;
		this.year=year;
		this.month=month;
	}
	public WSUpcomingEvents(Context activity, WSUpcomingEventsReponse listener,boolean isNearMe) {
		// Unlike the month constructor, this one does not cast the zoom distance to int before
		// formatting.
		super(activity, isNearMe?String.format("upcoming_events/%s,%s/%s",new Formatter(Locale.US).format("%f", Companions.getCompanion().getLon()),new Formatter(Locale.US).format("%f",Companions.getCompanion().getLat()),Companions.getCompanion().getZoom_distance()):"upcoming_events", getCompanion());
		link=isNearMe?String.format("upcoming_events/%s,%s/%s",new Formatter(Locale.US).format("%f", Companions.getCompanion().getLon()),new Formatter(Locale.US).format("%f",Companions.getCompanion().getLat()),Companions.getCompanion().getZoom_distance()):"upcoming_events";
		this.listener=listener;
		isResponseArray=true;
	}
	public WSUpcomingEvents(Context activity, WSUpcomingEventsReponse listener, String SearchString) {
		// The search text is joined into the query exactly as passed in.
		super(activity, "upcoming_events",  "q=" + SearchString + getCompanion());
		this.listener=listener;
		isResponseArray=true;
	}
	

	

	@Override
	protected void deserializeResponse() {
		events = new ArrayList<EventRealmModel>();
		if (jsonArrayResponse != null) {
			for (int i = 0; i < jsonArrayResponse.length(); i++) {
				try {
					// Entries that fail to parse are skipped without notice.
					events.add(new EventRealmModel(jsonArrayResponse.getJSONObject(i),true));

				} catch (JSONException ex) {
				}
			}
			Realm realm = null;
			try {
				realm = Realm.getDefaultInstance();
				realm.executeTransaction(new Realm.Transaction() {
					@Override
					public void execute(Realm realm) {
						realm.insertOrUpdate(events);
					}
				});
			} catch (Exception ex) {
				// A failed save is only logged; the parsed events are still registered and
				// delivered.
				LLog.INSTANCE.e("eventEx", ex.toString());
			} finally {
				if (realm != null)
					realm.close();
			}
			ItemsOrderRealmModel.getInstance().addEventList(events);
			if (listener != null)
			listener.upcomingEventsResponse(events,false);
		}

	}

	@Override
	protected void deserializeError() {
	}

}
