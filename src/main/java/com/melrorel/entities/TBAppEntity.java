/*
 * Parses an app entry from server JSON into a Realm record keyed by its code, and can also travel
 * between Android components as a Parcelable. Sub-apps are parsed recursively into the same type.
 * The installed and downloading flags are local state set only through setters. The app's group is
 * read from JSON or made on first request from groupName.
 */
package com.melrorel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrorel.entities.realm.ThirdPartApp;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** An app of the family (a companion app, or a third-party app with its own store entry). */
public class TBAppEntity extends RealmObject implements Parcelable {
    /**
     * Primary key; a JSON object without "code" leaves it null.
     */
    @PrimaryKey
    private String code;
    private int id;
    private String name, icon, bundle, group, groupName, splash, storeDesc, googleStoreUrl;
    /**
     * installed and downloading are never read from JSON, so a freshly parsed app starts with both
     * false.
     */
    private boolean thirdApp, installed, downloading;
    private ThirdPartApp thirdPartApp;
    private TBAppsCategoryEntity categoryEntity;
    private RealmList<TBAppEntity> subAppEntityArrayList = new RealmList<>();

    public TBAppEntity() {
    }

    public TBAppEntity(JSONObject o) {
        id = o.optInt("id");
        code = o.optString("code", null);
        name = o.optString("name", "");
        icon = o.optString("icon", null);
        bundle = o.optString("bundle", null);
        group = o.optString("group", "");
        groupName = o.optString("groupName", "");
        splash = o.optString("splash", null);
        storeDesc = o.optString("storeDesc", null);
        // The store link is the server's "googleStoreUrl" when present. Otherwise it is a Play
        // Store details link built from the bundle, and null when there is no bundle either.
        googleStoreUrl = o.optString("googleStoreUrl", bundle != null ? "https://play.google.com/store/apps/details?id=" + bundle : null);
        thirdApp = o.optBoolean("thirdApp");
        JSONObject x = o.optJSONObject("thirdPartApp");
        if (x != null) thirdPartApp = new ThirdPartApp(x);
        x = o.optJSONObject("categoryEntity");
        if (x != null) categoryEntity = new TBAppsCategoryEntity(x);
        // Each sub-app goes through this same constructor, so its own "subApps" are parsed too, to
        // any depth.
        JSONArray a = o.optJSONArray("subApps");
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) subAppEntityArrayList.add(new TBAppEntity(a.optJSONObject(i)));
    }

    public int getId() { return id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getBundle() { return bundle; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    /**
     * Wrapped on every call, giving a new ImageEntity each time, or null when there is no splash
     * URL.
     */
    public ImageEntity getSplash() { return ResourceEntity.image(splash); }
    public String getStoreDesc() { return storeDesc; }
    public String getGoogleStoreUrl() { return googleStoreUrl; }
    public boolean isThirdApp() { return thirdApp; }
    public ThirdPartApp getThirdPartApp() { return thirdPartApp; }
    public boolean isInstalled() { return installed; }
    public void setIsInstalled(boolean installed) { this.installed = installed; }
    public boolean isDownloading() { return downloading; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }
    public RealmList<TBAppEntity> getSubAppEntityArrayList() { return subAppEntityArrayList; }

    /** The app's group; without one from the server, a group named after the app's group text. */
    public TBAppsCategoryEntity getCategoryEntity() {
        // Made once and then kept in the field, so later calls return the same object. Its group
        // id stays at the default. groupName is "" after JSON parsing and can only be null through
        // setGroupName.
        if (categoryEntity == null) {
            categoryEntity = new TBAppsCategoryEntity();
            categoryEntity.setGroupName(groupName != null ? groupName : "");
        }
        return categoryEntity;
    }

    /**
     * Reads must follow the exact order of writeToParcel. downloading, thirdPartApp,
     * categoryEntity and the sub-apps are not in the parcel, so they keep their defaults here.
     */
    protected TBAppEntity(Parcel in) {
        id = in.readInt();
        code = in.readString();
        name = in.readString();
        icon = in.readString();
        bundle = in.readString();
        group = in.readString();
        groupName = in.readString();
        splash = in.readString();
        storeDesc = in.readString();
        googleStoreUrl = in.readString();
        thirdApp = in.readByte() != 0;
        installed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(bundle);
        dest.writeString(group);
        dest.writeString(groupName);
        dest.writeString(splash);
        dest.writeString(storeDesc);
        dest.writeString(googleStoreUrl);
        // Each boolean goes out as one byte, 1 or 0, and the Parcel constructor reads any non-zero
        // byte as true.
        dest.writeByte((byte) (thirdApp ? 1 : 0));
        dest.writeByte((byte) (installed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TBAppEntity> CREATOR = new Creator<TBAppEntity>() {
        @Override
        public TBAppEntity createFromParcel(Parcel in) { return new TBAppEntity(in); }

        @Override
        public TBAppEntity[] newArray(int size) { return new TBAppEntity[size]; }
    };
}
