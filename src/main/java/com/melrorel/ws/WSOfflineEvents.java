/*
 * Fetches offline events, either for the default companion and group or for a given companion, and
 * stores them in Realm. deserializeResponse builds an EventRealmModel from each entry's
 * properties, its index and the dream id found under objects.dream. It then hands the list to an
 * asynchronous Realm transaction, so the write runs in the background and may finish after the
 * method returns.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Events methods to get events info from api and save in Realm
 */
public class WSOfflineEvents extends WSBase {
    public WSOfflineEvents(Context context) {
        super(context, "offline/events", getCompainAndGroup());
        isResponseArray = true;
        checkVersion = false;

    }

    public WSOfflineEvents(Context context, String companion){
        // The companion query is passed directly instead of using getCompainAndGroup.
        super(context, "offline/events","companion=" + companion);
        isResponseArray = true;
        checkVersion = false;
    }

    @Override
    protected void deserializeError() {

    }

    @Override
    protected void deserializeResponse() {
        if (jsonArrayResponse != null && jsonArrayResponse.length() > 0) {
            List<EventRealmModel> eventRealmModels = new ArrayList<>();
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    JSONObject json = jsonArrayResponse.optJSONObject(i);
                    if (json != null) {
                        JSONObject jsonProperties = json.optJSONObject("properties") ;
                        // Stays 0 when the entry has no dream link.
                        int intDreamID = 0 ;

                        // isNull is true for a missing or JSON-null field, so this checks both
                        // objects and dream. For example, {"objects":{"dream":12}} yields 12, and
                        // {"objects":{"dream":null}} keeps 0.
                        if(!json.isNull("objects") && !json.optJSONObject("objects").isNull("dream"))
                            intDreamID = json.optJSONObject("objects").optInt("dream") ;

                        if(jsonProperties != null)
                            eventRealmModels.add(EventRealmModel.parseOfflineEvent(i  ,jsonProperties ,intDreamID  ));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Realm realm = Realm.getDefaultInstance();
            try {


                // executeTransactionAsync queues the insert on Realm's background thread and
                // returns at once, with the list captured by the lambda.
                realm.executeTransactionAsync(realm1 -> realm1.insertOrUpdate(eventRealmModels));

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
