/*
 * Builds a companion's promo record from server JSON, keyed by the companion code, with its
 * featured dreams and trails parsed into Realm lists. Array entries that are not JSON objects are
 * skipped.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** The featured dreams and trails a companion promotes on its home (stored by companion code). */
public class PromoContentEntity extends RealmObject {
    /**
     * Primary key; a JSON object without "code" leaves it null.
     */
    @PrimaryKey
    private String code;
    private RealmList<DreamEntity> featured_dreams = new RealmList<>();
    private RealmList<NewTrailRealmModel> featured_trails = new RealmList<>();

    public PromoContentEntity() {
    }

    public PromoContentEntity(JSONObject o) {
        code = o.optString("code", null);
        JSONArray a;
        // The same array variable is reused for both lists; a missing array leaves that list empty
        // rather than null.
        if ((a = o.optJSONArray("featured_dreams")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) featured_dreams.add(new DreamEntity(a.optJSONObject(i)));
        if ((a = o.optJSONArray("featured_trails")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) featured_trails.add(new NewTrailRealmModel(a.optJSONObject(i)));
    }

    public String getCode() { return code; }
    public RealmList<DreamEntity> getFeatured_dreams() { return featured_dreams; }
    public RealmList<NewTrailRealmModel> getFeatured_trails() { return featured_trails; }
}
