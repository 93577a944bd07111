/*
 * Fetches "ar_experiences", turns the "targets" array into VuforiaTargetsRealmModel rows and
 * writes them to Realm. It then parses "dreams" through WSBase.parseDreams, which stores the
 * dreams with their coordinates, locations and pins in one transaction. Both lists reach the
 * listener in a single call. On error the listener gets two empty lists rather than null, so a
 * failure looks the same as a reply with no targets and no dreams.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.VuforiaTargetsRealmModel;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AR experiences of the companion: image targets and the dreams with AR content, stored in Realm.
 */
public class WSArExperiences extends WSBaseNew {
    private final WSArExperiencesInterface listener;

    public interface WSArExperiencesInterface {
        void wsARExperiences(ArrayList<VuforiaTargetsRealmModel> targets, ArrayList<DreamEntity> dreams);
    }

    public WSArExperiences(Context context, WSArExperiencesInterface listener) {
        super(context, "ar_experiences", getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        ArrayList<VuforiaTargetsRealmModel> targets = new ArrayList<>();
        JSONArray arr = jsonResponse == null ? null : jsonResponse.optJSONArray("targets");
        // A missing body or a missing "targets" array leaves the list empty, and non-object
        // entries are skipped.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) targets.add(new VuforiaTargetsRealmModel(o));
        }
        // Targets are stored before the dreams are parsed.
        RealmManager.insertRecordinRealm(targets);
        // parseDreams returns an empty list for a null array, so dreams is never null here.
        ArrayList<DreamEntity> dreams = WSBase.parseDreams(mContext, jsonResponse == null ? null : jsonResponse.optJSONArray("dreams"));
        if (listener != null) listener.wsARExperiences(targets, dreams);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.wsARExperiences(new ArrayList<>(), new ArrayList<>());
    }
}
