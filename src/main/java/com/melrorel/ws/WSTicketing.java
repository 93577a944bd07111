/*
 * Requests the "ticketing" list and turns the "tickets" array into TicketEntity objects for the
 * listener. When no array can be read, deserializeError passes on a message taken from the reply
 * instead.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TicketEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tickets on sale for the companion.
 */
public class WSTicketing extends WSBaseNew {
    private final WSTicketingListResponse listener;

    public interface WSTicketingListResponse {
        void responseTicketList(ArrayList<TicketEntity> tickets);

        void responseError(String message);
    }

    public WSTicketing(Context context, WSTicketingListResponse listener) {
        super(context, "ticketing", getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "tickets");
        // A null array means the reply held no list that could be read; the error path reports it.
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<TicketEntity> tickets = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) tickets.add(new TicketEntity(o));
        }
        if (listener != null) listener.responseTicketList(tickets);
    }

    @Override
    protected void deserializeError() {
        // This method handles both a reply with no list and a failed request, so the message is
        // read from whatever jsonResponse holds at that point.
        if (listener != null) listener.responseError(WSBase.message(jsonResponse));
    }
}
