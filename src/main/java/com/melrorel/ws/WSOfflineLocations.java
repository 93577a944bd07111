/*
 * Loads offline locations, either for the default companion and group or for a named companion,
 * and persists them in Realm. deserializeResponse reads each array entry's properties and an
 * optional pin icon id from objects.pin_icon. From these, plus the entry index and the context, it
 * builds a LocationRealmModel. The whole list is saved through an asynchronous Realm transaction.
 * Entries that throw while parsing are printed and skipped.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * Offline locations methods to get locations info from api and save in Realm
 */
public class WSOfflineLocations extends WSBase {

    private String mComapnion;

    public WSOfflineLocations(Context context) {

        super(context, "offline/locations", getCompainAndGroup());
        isResponseArray = true;
        checkVersion = false;

    }

    public WSOfflineLocations(Context context, String companion) {
        super(context, "offline/locations", "companion=" + companion);
        isResponseArray = true;
        checkVersion = false;
    }


    @Override
    protected void deserializeError() {

    }

    @Override
    protected void deserializeResponse() {
        if (jsonArrayResponse != null && jsonArrayResponse.length() > 0) {
            List<LocationRealmModel> locationRealmModels = new ArrayList<>();
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    JSONObject json = jsonArrayResponse.optJSONObject(i);
                    if (json != null) {
                        JSONObject jsonProperties = json.optJSONObject("properties");
                        JSONObject jsonObject = json.optJSONObject("objects");
                        // -1 marks a location without a pin icon. It stays -1 when objects is
                        // absent, when pin_icon is JSON null, or when pin_icon is not numeric:
                        // optInt("pin_icon", -1) on {"pin_icon":"x"} returns -1.
                        int pinIconID = -1;
                        if (jsonObject != null && !jsonObject.isNull("pin_icon"))
                            pinIconID = jsonObject.optInt("pin_icon", -1);

                        // Entries with no properties object are skipped while i keeps counting, so
                        // indexes match response positions.
                        if (jsonProperties != null)
                            locationRealmModels.add(new LocationRealmModel(i, jsonProperties, pinIconID, mContext, false, true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Realm realm = Realm.getDefaultInstance();
            try {

                // The insert runs on Realm's background thread, so the method can return before
                // the locations are committed.
                realm.executeTransactionAsync(realm1 -> realm1.insertOrUpdate(locationRealmModels));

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
