/*
 * Holds one group of the apps list: its id, name and image read from server JSON, a count set by
 * callers, and the apps to show.
 */
package com.melrorel.entities;

import org.json.JSONObject;

import java.util.ArrayList;

import io.realm.RealmObject;

/** A group of apps in the apps list (e.g. "Nearby", "My apps"), with the apps it shows. */
public class TBAppsCategoryEntity extends RealmObject {
    /**
     * count is never read from JSON; it is set only through setCount.
     */
    private int groupId, count;
    private String groupName, groupaImageUrl;
    /**
     * transient, so the apps to show are kept only in memory and are not part of the stored record
     * or of Java serialization.
     */
    private transient ArrayList<TBAppEntity> arrayToSHow = new ArrayList<>();

    public TBAppsCategoryEntity() {
    }

    public TBAppsCategoryEntity(JSONObject o) {
        groupId = o.optInt("groupId");
        groupName = o.optString("groupName", "");
        groupaImageUrl = o.optString("groupaImageUrl", null);
    }

    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getGroupaImageUrl() { return groupaImageUrl; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public ArrayList<TBAppEntity> getArrayToSHow() { return arrayToSHow; }
    public void setArrayToSHow(ArrayList<TBAppEntity> arrayToSHow) { this.arrayToSHow = arrayToSHow; }
}
