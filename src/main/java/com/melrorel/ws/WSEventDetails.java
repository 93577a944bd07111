/*
 * Fetches one event's details from event_details/<id>, builds them into an EventRealmModel and
 * passes that to the listener, or calls its error method when the request fails.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.EventRealmModel;

public class WSEventDetails extends WSBaseNew {

    public interface WSEventDetailsResponse {
        void eventDetailsResponse(EventRealmModel event);
        void eventDetailsResponseError();
    }

    private int eventId;
    WSEventDetailsResponse l = null;

    public WSEventDetails(Context context, int eventId,  WSEventDetailsResponse l) {
        super(context, "event_details/" + eventId, getCompanion());
        this.l = l;
        this.eventId = eventId;
    }

    @Override
    protected void deserializeResponse() {

        // The event is only built and handed on, not saved to Realm.
        final EventRealmModel eventInfo = new EventRealmModel(jsonResponse);

        if (l != null) l.eventDetailsResponse(eventInfo);

    }

    @Override
    protected void deserializeError() {
        if (l != null) l.eventDetailsResponseError();

    }

}
