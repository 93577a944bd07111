/*
 * Pulls offline news items and stores them in Realm as NewsRealmModel records. Each array entry
 * supplies its properties, the related dreams array and a category id from objects, along with its
 * index and the companion given to the constructor. NewsRealmModel.parseOfflineNews turns these
 * into the record. The items are collected first and then saved together in one synchronous
 * transaction, which is cancelled as a whole if it fails. The raw response and the number of
 * parsed items are logged along the way.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * News methods to get news info from api and save in Realm
 */
public class WSOfflineNews extends WSBase{
    /**
     * Null when the one-argument constructor is used; passed unchanged to parseOfflineNews.
     */
    private String mCompanion;

    public WSOfflineNews(Context context) {
        super(context, "offline/news", getCompainAndGroup());
        isResponseArray= true;
        checkVersion = false;

    }

    public  WSOfflineNews(Context context , String companion){
        super(context, "offline/news","companion=" + companion);
        isResponseArray = true;
        checkVersion = false;

        mCompanion = companion;
    }

    @Override
    protected void deserializeError() {

    }

    @Override
    protected void deserializeResponse() {
        // String.valueOf writes "null" rather than throwing when no array arrived.
        LLog.INSTANCE.e("responew", String.valueOf(jsonArrayResponse));

        if (jsonArrayResponse != null && jsonArrayResponse.length() > 0) {

            List<NewsRealmModel> newsRealmModels = new ArrayList<>();

            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    JSONObject json = jsonArrayResponse.optJSONObject(i);
                    if(json != null) {

                        JSONObject jsonProperties = json.optJSONObject("properties") ;
                        JSONObject jsonObject = json.optJSONObject("objects") ;
                        JSONArray jsonArrayDreams = null ;
                        // Defaults apply when objects is absent: no dreams array (null) and
                        // category 0. optInt also falls back to 0 when category is missing or not
                        // numeric.
                        int intCategory = 0;
                        if (jsonObject != null) {
                            jsonArrayDreams = jsonObject.optJSONArray("dreams") ;
                            intCategory = jsonObject.optInt("category", 0) ;
                        }

                        if(jsonProperties != null)
                            newsRealmModels.add(NewsRealmModel.parseOfflineNews(i , jsonProperties , jsonArrayDreams ,intCategory , mCompanion ));

                    }
                } catch (Exception e) {
                    LLog.INSTANCE.e("newsoff" , e.toString());

                    e.printStackTrace();
                }
            }

            // The logged count can be lower than the array length, because entries that throw or
            // lack properties are left out. For example, 5 entries with one missing properties
            // logs 4.
            LLog.INSTANCE.e("offne" , "" + newsRealmModels.size());

            Realm realm = Realm.getDefaultInstance();


            try {

                // Writes on the calling thread. Any exception cancels the whole batch, so no
                // partial set of news is stored.
                realm.beginTransaction();
                realm.insertOrUpdate(newsRealmModels);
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
