/*
 * One class serves two requests, chosen by the constructor: listing trails from "treasure_hunts",
 * or posting a trail id and a dream id to "treasure_hunts/found". Each constructor sets only one
 * of the two listener fields, and deserializeResponse checks whether foundListener is set to tell
 * which request this is. Listed trails are built with NewTrailRealmModel.getObject, saved to Realm
 * and then given to the listener. Failures, error codes, replies with no list and unsuccessful
 * found replies produce no callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The companion's treasure hunts (trails, stored in Realm), or reports a treasure found at a stop.
 */
public class WSTreasureHunt extends WSBaseNew {
    /**
     * Not final because each constructor assigns only one of the two fields; the other stays null.
     */
    private WSTreasureHuntResponse listener;
    private WSTreasureHuntFoundResponse foundListener;

    public interface WSTreasureHuntResponse {
        void responseTreasureHunt(ArrayList<NewTrailRealmModel> hunts);
    }

    public interface WSTreasureHuntFoundResponse {
        void responseFound();
    }

    public WSTreasureHunt(Context context, WSTreasureHuntResponse listener) {
        super(context, "treasure_hunts", getCompainAndGroup());
        this.listener = listener;
    }

    public WSTreasureHunt(Context context, int trailId, int dreamId, WSTreasureHuntFoundResponse listener) {
        super(context, "treasure_hunts/found", getCompainAndGroup());
        this.foundListener = listener;
        formBody = new FormBody.Builder().add("trail_id", String.valueOf(trailId))
                .add("dream_id", String.valueOf(dreamId)).build();
    }

    @Override
    protected void deserializeResponse() {
        // Any code of 400 or above is dropped before either branch runs.
        if (responseCode >= 400) return;
        if (foundListener != null) {
            if (WSBase.isSuccess(jsonResponse)) foundListener.responseFound();
            return;
        }
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "trails");
        if (arr == null) return;
        ArrayList<NewTrailRealmModel> hunts = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) hunts.add(NewTrailRealmModel.getObject(o, mContext, true));
        }
        RealmManager.insertRecordinRealm(hunts);
        // The trails are saved to Realm above even when there is no listener.
        if (listener != null) listener.responseTreasureHunt(hunts);
    }

    @Override
    protected void deserializeError() {
    }
}
