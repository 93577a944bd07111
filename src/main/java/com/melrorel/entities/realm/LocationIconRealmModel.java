/*
 * Builds a location icon from a JSON object and saves it to the default Realm at once, keyed by
 * its id.
 */
package com.melrorel.entities.realm;

import com.melrorel.entities.ImageEntity;
import com.melrorel.utils.LLog;
import com.melrorel.ws.WSBase;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONObject;

public class LocationIconRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private String iconUrl;

    public LocationIconRealmModel() {}

    /**
     * A missing or JSON-null name becomes an empty string, and a missing id becomes 0 through
     * optInt. The icon URL is the feature image's URL, or null when the icon or its feature is
     * absent.
     */
    public LocationIconRealmModel(JSONObject object){
        setName(object.isNull("name") ? "" : object.optString("name"));
        setId(object.optInt("id"));
        ImageEntity imageEntity = WSBase.parseImageSingleURL(object, "icon");
        String iconURI = null;
        if ((imageEntity != null) && (imageEntity.getFeature() != null)) {
            iconURI = imageEntity.getFeature().getUrl();
        }
        setIconUrl(iconURI);

        Realm mRealm = null;
        try {
            mRealm = Realm.getDefaultInstance();
            // copyToRealmOrUpdate overwrites any stored icon with the same id. A failure is only
            // logged, so the constructor still returns a populated but unsaved object.
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(LocationIconRealmModel.this);
                }
            });
        } catch (Exception e) {
            LLog.INSTANCE.e("LocationIcon", e.toString());
        }finally {
            if(mRealm != null) {
                mRealm.close();
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return iconUrl;
    }

    private void setId(int id) {
        this.id = id;
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setIconUrl(String icon){
        this.iconUrl = icon;
    }
}
