/*
 * Requests a companion's top apps from "companions" with the query "companion=...&topapps" and
 * turns the array into TBAppEntity objects. Third-party entries without a store URL are dropped.
 * Each remaining app is marked as installed or not by looking up its bundle in the PackageManager.
 * The list is then saved to Realm and handed to the listener. A request error triggers no
 * callback.
 */
package com.melrorel.ws;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melrorel.entities.TBAppEntity;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;

public class WSTopApps extends WSBaseNew {
    private wsTopApps listener;

    public WSTopApps(Context context,String companion, wsTopApps listener) {
        super(context, "companions", "companion="+companion+"&topapps");
        this.listener = listener;
        isResponseArray = true;
    }

    @Override
    protected void deserializeError() {

    }

    @Override
    protected void deserializeResponse() {
        // Only array responses are handled; otherwise the listener gets nothing.
        if (isResponseArray) {
            ArrayList<TBAppEntity> r = new ArrayList<>();
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    if(jsonArrayResponse.optJSONObject(i)!=null) {
                        TBAppEntity temp = new TBAppEntity(jsonArrayResponse.optJSONObject(i));
                        // An app is kept when it is not third-party, when it has no third-party
                        // details, or when its store URL is non-empty; a third-party app with an
                        // empty URL is dropped.
                        if(!temp.isThirdApp() || temp.getThirdPartApp() == null || (temp.getThirdPartApp().getDroid_store_url() !=null &&  temp.getThirdPartApp().getDroid_store_url().length() !=0)) //Filter out empty thirdpartyapps
                            r.add(temp);
                    }
                } catch (Exception e) {
                    LLog.INSTANCE.e("err",e.toString());
                }

            }

            PackageManager pm=mContext.getPackageManager();
            for (int i = 0; i < r.size();i++) {
                try {
                    // The bundle is used as the package name, and a NameNotFoundException from
                    // this lookup is what marks an app as not installed.
                    pm.getPackageInfo(r.get(i).getBundle(), PackageManager.GET_ACTIVITIES);
                    r.get(i).setIsInstalled(true);

                } catch (PackageManager.NameNotFoundException e) {
                    r.get(i).setIsInstalled(false);
                }
            }
            Realm realm = null;
            try{
                realm = Realm.getDefaultInstance();
                // The install flags are set before the save, so the stored rows carry them.
                realm.executeTransaction(realm1 -> realm1.insertOrUpdate(r));
            }catch (Exception e){
                LLog.INSTANCE.e("crashonsave",e.toString());
            }finally {
                if(realm!=null)realm.close();
            }
            if (listener != null) listener.wsTopAppsResponse(r);
        }
    }

    public interface wsTopApps{
        public void wsTopAppsResponse(ArrayList<TBAppEntity> arr);
    }
//end of class
}
