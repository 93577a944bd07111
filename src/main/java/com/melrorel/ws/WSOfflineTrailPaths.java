/*
 * Downloads offline trail paths and saves them in Realm. Each response entry that has a properties
 * object becomes a PathRealmModel, paired with its objects.dreams array when one is present. No
 * entry index is passed to the model. The list is written with insertOrUpdate in one synchronous
 * transaction, which is cancelled on any error and always followed by closing the Realm instance.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.PathRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * Trail paths methods to get trail path info from api and save in Realm
 */
public class WSOfflineTrailPaths extends WSBase {
    public WSOfflineTrailPaths(Context context) {
        super(context, "offline/trail_paths", getCompainAndGroup());
        isResponseArray= true;
        checkVersion = false;
    }

    @Override
    protected void deserializeError() {

    }

    @Override
    protected void deserializeResponse() {

        if (jsonArrayResponse != null && jsonArrayResponse.length() > 0) {

            List<PathRealmModel> pathRealmModels = new ArrayList<>();

            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    JSONObject json = jsonArrayResponse.optJSONObject(i);
                    if(json != null) {

                        JSONObject jsonProperties = json.optJSONObject("properties") ;
                        JSONObject jsonObject = json.optJSONObject("objects") ;
                        // Stays null when the entry has no objects block or objects lacks a dreams
                        // array; the path is still created from its properties.
                        JSONArray jsonDreams = null ;

                        if(jsonObject != null)
                            jsonDreams = jsonObject.optJSONArray("dreams") ;

                        if(jsonProperties != null)
                            pathRealmModels.add(new PathRealmModel(jsonProperties , jsonDreams , false ) );

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The write is synchronous, so the trail paths are committed or cancelled before
            // deserializeResponse returns.
            Realm realm = Realm.getDefaultInstance();

            try {

                realm.beginTransaction();
                realm.insertOrUpdate(pathRealmModels);
                realm.commitTransaction();
            }catch (Exception e){
                LLog.INSTANCE.e("crashonsave" ,e.toString());
                realm.cancelTransaction();
            }
            finally {
                realm.close();
            }

        }
    }
}
