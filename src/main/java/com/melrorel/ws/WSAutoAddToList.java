/*
 * Posts "add_to_list" with the id as form field "dream_id" and logs an "add.to.list" analytics
 * event at construction, before any request is made. Each public constructor sets exactly one
 * listener: one for a dream, one for a thing to do, or the dream listener with only an id.
 * respond() reduces the reply to success and message and calls whichever listener is set, handing
 * the thing-to-do listener its object and the dream listener a dream.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.RealmManager;

import okhttp3.FormBody;

/**
 * Puts a dream (or a thing to do) on the user's list.
 */
public class WSAutoAddToList extends WSBaseNew {
    private WSAutoAddToListResponse listener;
    private WSAutoAddToListForT2d t2dListener;
    private DreamEntity dream;
    private ThingsToDo thingsToDo;
    /**
     * The id is both what is sent and what is looked up in Realm when no dream object was given.
     */
    private final int id;

    public interface WSAutoAddToListResponse {
        void autoAddToListResponse(boolean success, String message, DreamEntity dream);
    }

    public interface WSAutoAddToListForT2d {
        void autoAddToListResponse(boolean success, String message, ThingsToDo thingsToDo);
    }

    public WSAutoAddToList(Context context, String sessionId, DreamEntity dream, int id,
                           WSAutoAddToListResponse listener, String screen) {
        this(context, id, screen);
        this.dream = dream;
        this.listener = listener;
    }

    public WSAutoAddToList(Context context, String sessionId, ThingsToDo thingsToDo, int id,
                           WSAutoAddToListForT2d listener, String screen) {
        this(context, id, screen);
        this.thingsToDo = thingsToDo;
        this.t2dListener = listener;
    }

    public WSAutoAddToList(Context context, int id, String sessionId, WSAutoAddToListResponse listener, String screen) {
        this(context, id, screen);
        this.listener = listener;
    }

    private WSAutoAddToList(Context context, int id, String screen) {
        super(context, "add_to_list", getCompainAndGroup());
        this.id = id;
        formBody = new FormBody.Builder().add("dream_id", String.valueOf(id)).build();
        // A null screen becomes "", so the event always carries a string.
        FragmentHelper.analytic(context, "add.to.list", screen == null ? "" : screen, String.valueOf(id));
    }

    @Override
    protected void deserializeResponse() {
        respond(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        respond(false, null);
    }

    private void respond(boolean success, String message) {
        // Only one listener field is set by any public constructor, so at most one of these calls
        // happens per reply.
        if (t2dListener != null) t2dListener.autoAddToListResponse(success, message, thingsToDo);
        if (listener != null) {
            // The Realm lookup runs only when no dream was passed in, and its result is kept in
            // the field.
            if (dream == null) dream = RealmManager.getSingleObject(id, DreamEntity.class);
            // If Realm has no dream with this id either, a new DreamEntity(id) is made, so the
            // listener never receives null.
            listener.autoAddToListResponse(success, message, dream != null ? dream : new DreamEntity(id));
        }
    }
}
