package com.melrorel.entities.realm;

import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.RealmManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** An AR target of a dream: the point it stands at and the 360 photos and videos it opens. */
public class VuforiaTargetsRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private int dreamId;
    private double pointLat;
    private double pointLon;
    /**
     * Initialised here so the JSON constructor can add to it straight away.
     */
    private RealmList<PhotoOrVideoRealmModel> media360 = new RealmList<>();

    public VuforiaTargetsRealmModel() {
    }

    public VuforiaTargetsRealmModel(JSONObject json) {
        id = json.optInt("id");
        // A missing "dream_id" reads as 0.
        dreamId = json.optInt("dream_id");
        pointLat = json.optDouble("pointLat", 0);
        pointLon = json.optDouble("pointLon", 0);
        JSONArray a = json.optJSONArray("media360");
        // A missing array means no media. Non-object entries are skipped, so media360 can be
        // shorter than the JSON array.
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) media360.add(new PhotoOrVideoRealmModel(a.optJSONObject(i)));
        }
    }

    public int getId() {
        return id;
    }

    public int getDreamId() {
        return dreamId;
    }

    public double getPointLat() {
        return pointLat;
    }

    public double getPointLon() {
        return pointLon;
    }

    public ArrayList<PhotoOrVideoRealmModel> getMedia360() {
        // Adding to or removing from the returned list leaves media360 unchanged, but the items
        // are the same objects.
        return new ArrayList<>(media360);
    }

    /** The stored dream of this target (looked up by id, so dream and target do not nest). */
    public DreamEntity getDreamEntity() {
        return RealmManager.getSingleObject(dreamId, DreamEntity.class);
    }
}
