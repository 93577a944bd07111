/*
 * Fetches the offline continents list from offline/continents and stores it in the default Realm.
 * Once the response arrives, deserializeResponse turns each array entry that has a properties
 * object into a ContinentRealmModel. Each model gets the entry's position and its
 * objects.countries array. The whole batch is then written in one synchronous transaction. An
 * entry that throws while parsing is printed and skipped without stopping the rest.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.ContinentRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * Continents methods to get continent info from api and save in Realm
 */
public class WSOfflineContinents extends WSBase {
    public WSOfflineContinents(Context context) {
        // Parameters come from the inherited getCompainAndGroup. checkVersion is switched off, and
        // the response is flagged as an array because deserializeResponse reads only
        // jsonArrayResponse.
        super(context, "offline/continents", getCompainAndGroup());
        isResponseArray = true;
        checkVersion = false;

    }

    @Override
    protected void deserializeError() {

    }


    @Override
    protected void deserializeResponse() {

        // A missing or empty array means nothing is parsed or written.
        if (jsonArrayResponse != null && jsonArrayResponse.length() > 0) {
            List<ContinentRealmModel> continentRealmModels = new ArrayList<>();
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    // optJSONObject gives null for entries that are not objects, and those are
                    // skipped. The index i still advances, so kept models carry their response
                    // position: if entry 1 is null, entries 0 and 2 are stored with 0 and 2.
                    JSONObject json = jsonArrayResponse.optJSONObject(i);
                    if (json != null) {
                        JSONObject jsonProperties = json.optJSONObject("properties") ;
                        JSONObject jsonObject = json.optJSONObject("objects") ;
                        // countries stays null when objects is absent, and the continent is still
                        // built from its properties alone.
                        JSONArray jsonCountries = null ;

                        if(jsonObject != null)
                            jsonCountries = jsonObject.optJSONArray("countries") ;

                        if(jsonProperties != null)
                            continentRealmModels.add(new ContinentRealmModel(i ,  jsonProperties , jsonCountries , false ) );

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // All models share one transaction. If begin, insert or commit throws, the transaction
            // is cancelled and none are saved; finally closes the instance on both paths.
            Realm realm = Realm.getDefaultInstance();
            try {

                realm.beginTransaction();
                realm.insertOrUpdate(continentRealmModels);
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
