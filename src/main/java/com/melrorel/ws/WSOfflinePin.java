/*
 * Retrieves pin icon definitions from offline/pin_icons and saves them in Realm as PinRealmModel
 * records. Each entry's properties object becomes one model. The mOnldyDefalut flag, which only
 * the boolean constructor sets, decides which PinRealmModel constructor is used. The list is then
 * written with an asynchronous Realm transaction.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * Offline pins methods to get pins info from api and save in Realm
 */
public class WSOfflinePin extends WSBase {
    /**
     * True only when the boolean constructor is given true; the other two constructors leave it
     * false.
     */
    private boolean mOnldyDefalut;

    public WSOfflinePin(Context context) {
        super(context, "offline/pin_icons" ,  getCompainAndGroup());
        isResponseArray= true;
        checkVersion = false;

    }

    public WSOfflinePin(Context context , boolean onlyLoadDefaultData) {
        super(context, "offline/pin_icons",  getCompainAndGroup());
        isResponseArray= true;
        checkVersion = false;
        mOnldyDefalut = onlyLoadDefaultData;

    }

    public WSOfflinePin(Context context , String companion){
        super(context, "offline/pin_icons",  "companion=" + companion);
        isResponseArray= true;
        checkVersion = false;

    }

    @Override
    protected void deserializeError() {

    }

    @Override
    protected void deserializeResponse() {

        // The list is created before the emptiness check, so the Realm transaction below still
        // runs when no pins arrived, with an empty list.
        List<PinRealmModel> pinRealmModels = new ArrayList<>();
        if (jsonArrayResponse != null && jsonArrayResponse.length() > 0) {

            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    // getJSONObject throws rather than returning null when an entry or its
                    // properties is missing. The catch logs it and moves on to the next entry.
                    JSONObject json = jsonArrayResponse.getJSONObject(i).getJSONObject("properties");
                    if (json != null) {
                if(mOnldyDefalut)
                    pinRealmModels.add(new PinRealmModel(json, mContext , mOnldyDefalut));
                else
                    pinRealmModels.add(new PinRealmModel(json, mContext ));
                    }
                } catch (Exception e) {
                    LLog.INSTANCE.e("offPin" , e.toString());
                    e.printStackTrace();
                }
            }

        }

        Realm realm = Realm.getDefaultInstance();

        try{

            // The insert is queued on a background thread, so pins may not be stored yet when this
            // method returns.
            realm.executeTransactionAsync(realm1 -> realm1.insertOrUpdate(pinRealmModels));
        }catch (Exception e){
            LLog.INSTANCE.e("crashonsave" ,e.toString());
            realm.cancelTransaction();
        }
        finally {
            realm.close();
        }
        }


}
