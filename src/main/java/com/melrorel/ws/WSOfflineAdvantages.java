/*
 * Reads the offline/advantages JSON array. It turns each element's "properties" object into an
 * AdvantageRealmModel, tagged with the element's array position and the companion. The models are
 * written with asynchronous Realm transactions.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.AdvantageRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Downloads offline advantages and stores them in Realm.
 */
public class WSOfflineAdvantages extends WSBase {
    /**
     * Set only by the companion constructor; otherwise it stays null and is passed to each model
     * as such.
     */
    private String mCompanion;

    public WSOfflineAdvantages(Context context) {
        super(context, "offline/advantages", getCompainAndGroup());
        isResponseArray = true;
        this.checkVersion = false;
    }

    public WSOfflineAdvantages(Context context, String companion) {
        // The query holds only the given companion, not the getCompainAndGroup() value the first
        // constructor uses.
        super(context, "offline/advantages", "companion=" + companion);
        isResponseArray = true;
        this.checkVersion = false;
        this.mCompanion = companion;
    }

    @Override
    protected void deserializeResponse() {

        // A null or empty array stores nothing.
        if (jsonArrayResponse != null && jsonArrayResponse.length() > 0) {
            ArrayList<AdvantageRealmModel> advantages = new ArrayList<>();
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    JSONObject object = jsonArrayResponse.optJSONObject(i);
                    if (object != null) {
                        // Elements that are not objects, or that lack a "properties" object, are
                        // skipped.
                        JSONObject properties = object.optJSONObject("properties");
                        if (properties != null) {
                            // The array position i is the first constructor argument, so values
                            // follow the response order.
                            advantages.add(new AdvantageRealmModel(i, properties, mCompanion));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (advantages.size() > 0) {
                    Realm realm = Realm.getDefaultInstance();

                    try {
                        realm.executeTransactionAsync(realma -> realma.insertOrUpdate(advantages));
                    } catch (Exception e) {
                        LLog.INSTANCE.e("crashonsave", e.toString());
                        realm.cancelTransaction();
                    } finally {
                        realm.close();
                    }
                }
            }
        }
    }

    @Override
    protected void deserializeError() {

    }
}
