/*
 * Fetches the offline list of states from offline/states and saves it to Realm. For each array
 * entry with a properties object, deserializeResponse creates a StateRealmModel from the entry's
 * index and properties. Entries without properties, or that throw, are skipped. All collected
 * states are then written together with insertOrUpdate in one transaction on the calling thread.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.StateRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * States methods to get states info from api and save in Realm
 */
public class WSOfflineStates extends WSBase {

    public WSOfflineStates(Context context) {
        super(context, "offline/states", getCompainAndGroup());
        isResponseArray= true;
        checkVersion = false;

    }

    @Override
    protected void deserializeError() {

    }

    @Override
    protected void deserializeResponse() {

        // A missing or empty array writes nothing.
        if (jsonArrayResponse != null && jsonArrayResponse.length() > 0) {

        List<StateRealmModel> stateRealmModels = new ArrayList<>();

            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    JSONObject json = jsonArrayResponse.optJSONObject(i);
                    if(json != null) {

                        JSONObject jsonProperties = json.optJSONObject("properties") ;
                        // i is passed even after earlier entries were skipped, so indexes keep
                        // their response positions.
                        if(jsonProperties != null)
                            stateRealmModels.add(new StateRealmModel(i , jsonProperties  , false ));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Realm realm = Realm.getDefaultInstance();
            try {
                // If begin, insert or commit throws, the transaction is cancelled and none of the
                // states are kept; finally closes the instance on both paths.
                realm.beginTransaction();
                realm.insertOrUpdate(stateRealmModels);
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
