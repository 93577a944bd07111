/*
 * Downloads the offline countries list from offline/countries and saves it to the default Realm.
 * deserializeResponse maps every array entry that carries a properties object to a
 * CountryRealmModel, together with its index and its objects.states array. It collects the models
 * in a list and writes the list with insertOrUpdate inside one blocking transaction. A bad entry
 * is printed and skipped rather than aborting the batch.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.CountryRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * Countries methods to get countries info from api and save in Realm
 */
public class WSOfflineCountries extends WSBase {
    public WSOfflineCountries(Context context) {
        super(context, "offline/countries", getCompainAndGroup());
        isResponseArray = true;
        checkVersion = false;

    }

    @Override
    protected void deserializeError() {
    }

    @Override
    protected void deserializeResponse() {
        // Nothing is parsed or written when the array is null or empty.
        if (jsonArrayResponse != null && jsonArrayResponse.length() > 0) {
            List<CountryRealmModel> countryRealmModels = new ArrayList<>();
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    JSONObject json = jsonArrayResponse.optJSONObject(i);
                    if (json != null) {
                        JSONObject jsonProperties = json.optJSONObject("properties") ;
                        JSONObject jsonObject = json.optJSONObject("objects") ;
                        // states remains null if the entry has no objects block; the country is
                        // still created from its properties.
                        JSONArray jsonStates = null ;

                        if(jsonObject != null)
                            jsonStates = jsonObject.optJSONArray("states") ;

                        // Entries without properties are dropped, but i keeps counting, so stored
                        // indexes follow positions in the response, not a dense count.
                        if(jsonProperties != null)
                            countryRealmModels.add(new CountryRealmModel(i ,  jsonProperties , jsonStates , false ) );

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Begin, insertOrUpdate and commit run on the calling thread. An exception cancels the
            // transaction, so the batch is saved whole or not at all, and finally releases the
            // Realm instance.
            Realm realm = Realm.getDefaultInstance();
            try {

                realm.beginTransaction();
                realm.insertOrUpdate(countryRealmModels);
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
