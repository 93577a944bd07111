package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;

/** The page layout for one dream type (id = dream type): which sections show, in which order. */
public class DreamSection extends RealmObject {
    private int id;
    private RealmList<DreamSectionSetting> sectionSettings = new RealmList<>();

    public DreamSection() {
    }

    public DreamSection(JSONObject o) {
        // A missing id reads as 0.
        id = o.optInt("id");
        JSONArray a = o.optJSONArray("sectionSettings");
        // A missing array leaves the list empty. Null or non-object entries are skipped, so list
        // positions need not match the JSON indexes.
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) sectionSettings.add(new DreamSectionSetting(a.optJSONObject(i)));
    }

    public int getId() { return id; }
    public RealmList<DreamSectionSetting> getSectionSettings() { return sectionSettings; }
}
