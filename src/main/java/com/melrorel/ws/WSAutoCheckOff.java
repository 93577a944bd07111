/*
 * Posts "check_off" with the dream id and, when given, the ids of its parents, and logs a
 * "check.off" analytics event at construction. As in WSAutoAddToList, each public constructor sets
 * either the dream listener or the thing-to-do listener. respond() passes on the success flag, the
 * message and the reply's "auto_add_to_list" flag. A dream listener that also implements
 * WSAutoCheckOffWithChangeStatus gets dreamStatusChanged after the main callback, and only on
 * success.
 */
package com.melrorel.ws;

import android.content.Context;
import android.text.TextUtils;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Checks a dream (or a thing to do) off, with the ids of its parents; the reply says whether the
 * server also put it on the list.
 */
public class WSAutoCheckOff extends WSBaseNew {
    private WSAutoCheckOffResponse listener;
    private WSAutoCheckOffResponseForT2d t2dListener;
    private DreamEntity dream;
    private ThingsToDo thingsToDo;
    /**
     * The id is sent as "dream_id" and used for the Realm lookup when no dream object was given.
     */
    private final int id;

    public interface WSAutoCheckOffResponse {
        void autoCheckOffResponse(boolean success, String message, boolean autoAddToList, DreamEntity dream);
    }

    /** Also told when the dream's status changed, after a successful check-off. */
    public interface WSAutoCheckOffWithChangeStatus extends WSAutoCheckOffResponse {
        void dreamStatusChanged();
    }

    public interface WSAutoCheckOffResponseForT2d {
        void autoCheckOffResponse(boolean success, String message, boolean autoAddToList, ThingsToDo thingsToDo);
    }

    public WSAutoCheckOff(Context context, String sessionId, DreamEntity dream, int id,
                          WSAutoCheckOffResponse listener, String screen, ArrayList<Integer> parents) {
        this(context, id, screen, parents);
        this.dream = dream;
        this.listener = listener;
    }

    public WSAutoCheckOff(Context context, String sessionId, ThingsToDo thingsToDo, int id,
                          WSAutoCheckOffResponseForT2d listener, String screen, ArrayList<Integer> parents) {
        this(context, id, screen, parents);
        this.thingsToDo = thingsToDo;
        this.t2dListener = listener;
    }

    public WSAutoCheckOff(Context context, int id, String sessionId, WSAutoCheckOffResponse listener, String screen,
                          ArrayList<Integer> parents) {
        this(context, id, screen, parents);
        this.listener = listener;
    }

    private WSAutoCheckOff(Context context, int id, String screen, ArrayList<Integer> parents) {
        super(context, "check_off", getCompainAndGroup());
        this.id = id;
        FormBody.Builder body = new FormBody.Builder().add("dream_id", String.valueOf(id));
        // Parents are sent as one comma-joined field, so [3, 17] becomes "3,17"; a null or empty
        // list leaves the field out entirely.
        if (parents != null && !parents.isEmpty()) body.add("parents", TextUtils.join(",", parents));
        formBody = body.build();
        // A null screen is logged as "".
        FragmentHelper.analytic(context, "check.off", screen == null ? "" : screen, String.valueOf(id));
    }

    @Override
    protected void deserializeResponse() {
        // auto_add_to_list reads false when the body or the key is missing; optBoolean also
        // accepts the string "true".
        respond(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse),
                jsonResponse != null && jsonResponse.optBoolean("auto_add_to_list"));
    }

    @Override
    protected void deserializeError() {
        // On error the listener gets a null message and autoAddToList false.
        respond(false, null, false);
    }

    private void respond(boolean success, String message, boolean autoAddToList) {
        if (t2dListener != null) t2dListener.autoCheckOffResponse(success, message, autoAddToList, thingsToDo);
        if (listener != null) {
            // Realm is consulted only when no dream was passed in, and a missing row falls back to
            // a new DreamEntity(id) below.
            if (dream == null) dream = RealmManager.getSingleObject(id, DreamEntity.class);
            listener.autoCheckOffResponse(success, message, autoAddToList, dream != null ? dream : new DreamEntity(id));
            // The thing-to-do listener never gets this call; it applies only to the dream
            // listener.
            if (success && listener instanceof WSAutoCheckOffWithChangeStatus)
                ((WSAutoCheckOffWithChangeStatus) listener).dreamStatusChanged();
        }
    }
}
