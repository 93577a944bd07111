/*
 * Maps a beacon at a treasure-hunt stop from JSON into a Realm object keyed by id. Realm needs the
 * no-argument constructor, and the realmGet$/realmSet$ pairs implement the proxy interface by
 * reading and writing the plain fields.
 */
package com.melrorel.entities;

import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_melrorel_entities_BeaconTHEntityRealmProxyInterface;

/** A beacon placed at a treasure-hunt stop. */
public class BeaconTHEntity extends RealmObject implements com_melrorel_entities_BeaconTHEntityRealmProxyInterface {
    /**
     * Records saved with the same id are one stored row.
     */
    @PrimaryKey
    private int id;
    private int major, minor;
    private String uuid, name;

    public BeaconTHEntity() {
    }

    public BeaconTHEntity(JSONObject o) {
        id = o.optInt("id");
        major = o.optInt("major");
        minor = o.optInt("minor");
        // A missing uuid becomes an empty string, while a missing name becomes null.
        uuid = o.optString("uuid", "");
        name = o.optString("name", null);
    }

    public String getUuid() { return uuid; }
    public int getMajor() { return major; }
    public int getMinor() { return minor; }

    public int realmGet$id() { return id; }
    public void realmSet$id(int v) { id = v; }
    public int realmGet$major() { return major; }
    public void realmSet$major(int v) { major = v; }
    public int realmGet$minor() { return minor; }
    public void realmSet$minor(int v) { minor = v; }
    public String realmGet$uuid() { return uuid; }
    public void realmSet$uuid(String v) { uuid = v; }
    public String realmGet$name() { return name; }
    public void realmSet$name(String v) { name = v; }
}
