package com.melrorel.entities.realm;

import org.json.JSONObject;

import io.realm.RealmObject;

/** An app outside this one that a companion or tile opens: its package (scheme) and store url. */
public class ThirdPartApp extends RealmObject {

    private String third_party_droid_scheme_name;
    private String droid_store_url;

    public ThirdPartApp() {
    }

    /**
     * After this constructor both fields are "" rather than null when absent, so callers can test
     * isEmpty directly.
     */
    public ThirdPartApp(JSONObject json) {
        third_party_droid_scheme_name = RealmJson.str(json, "third_party_droid_scheme_name");
        droid_store_url = RealmJson.str(json, "droid_store_url");
    }

    public String getThird_party_droid_scheme_name() {
        return third_party_droid_scheme_name;
    }

    public String getDroid_store_url() {
        return droid_store_url;
    }
}
