/*
 * Fetches companion apps, either a list or a single app, and marks each as installed or not by
 * asking the PackageManager for its bundle id. It then saves the result to Realm and passes it to
 * the listener. The constructors choose path and query, and most set isResponseArray.
 * deserializeResponse uses that flag to choose between the list branch, read from
 * jsonArrayResponse, and the single-app branch, read from jsonResponse. The Realm instance opened
 * for each save is closed in a finally block.
 */
package com.melrorel.ws;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melrorel.entities.TBAppEntity;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;

public class WSCompanionApps extends WSBaseNew {


    private wsCompanionApps listener;

    public WSCompanionApps(Context context, wsCompanionApps listener) {
        super(context, "companions", getCompanion());
        this.listener = listener;

        isResponseArray = true;
    }

    /**
     * The dummy argument is not read; it gives this constructor a signature distinct from the
     * event-code one.
     */
    public WSCompanionApps(Context context, String companion, String dummy, wsCompanionApps listener) {
        super(context, "companions", "companion=" + companion);
        this.listener = listener;

        isResponseArray = true;
    }

    /**
     * Unlike the others, this constructor leaves isResponseArray as it is and puts the code into
     * the path as a query string.
     */
    public WSCompanionApps(Context context, String eventCode,  wsCompanionApps listener) {
        super(context, "companions/?code=" + eventCode);
        this.listener = listener;

    }

    public WSCompanionApps(Context context, double sourceLat, double sourceLng, wsCompanionApps listener) {
        // Longitude comes before latitude in the path: lat 32.7 and lng -117.1 give
        // companions/-117.1,32.7.
        super(context, "companions/"+sourceLng+","+sourceLat, getCompanion("nearby"));
        this.listener = listener;

        isResponseArray = true;
    }

    public WSCompanionApps(Context context, String companion, boolean featured_appFlag, wsCompanionApps listener) {
        super(context, "companions", "companion=" + companion+"&topapps");
        this.listener = listener;
        isResponseArray = true;
    }

    @Override
    protected void deserializeResponse() {


        if (isResponseArray) {
            final ArrayList<TBAppEntity> appArr = new ArrayList<TBAppEntity>();
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    if(jsonArrayResponse.optJSONObject(i) != null) {
                        TBAppEntity app = new TBAppEntity(jsonArrayResponse.optJSONObject(i));
                        // A third-party app whose store URL is null or empty is dropped; all other
                        // parsed apps are kept.
                        if (app != null && app.isThirdApp() && app.getThirdPartApp() != null && (app.getThirdPartApp().getDroid_store_url() == null || app.getThirdPartApp().getDroid_store_url().length() == 0)) {
                            //don't add third party apps without a valid store url
                        } else {
                            appArr.add(app);
                        }
                    }
                } catch (Exception e) {
                    LLog.INSTANCE.e("err", e.toString());
                }
            }

            PackageManager pm = mContext.getPackageManager();
            for (int i = 0; i < appArr.size(); i++) {

                try {
                    // A NameNotFoundException means the bundle is not installed on this device.
                    pm.getPackageInfo(appArr.get(i).getBundle(), 1);
                    appArr.get(i).setIsInstalled(true);
                } catch (PackageManager.NameNotFoundException e) {
                    appArr.get(i).setIsInstalled(false);
                }

            }

            Realm realm = null;

            try {
                realm = Realm.getDefaultInstance();
                // insertOrUpdate replaces stored apps that have the same primary key. A failed
                // save is only logged, and the listener below is still called.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.insertOrUpdate(appArr);
                    }
                });
            } catch (Exception e) {
                LLog.INSTANCE.e("crashonsave", e.toString());
            } finally {
                if(realm != null) realm.close();
            }
            if (listener != null) listener.wsCompanionAppsResponse(appArr);
        }else{
            // Single-app branch: the same install check and save, then the single-app callback.
            final TBAppEntity app = new TBAppEntity(jsonResponse);
            PackageManager pm = mContext.getPackageManager();

            try {
                pm.getPackageInfo(app.getBundle(), 1);
                app.setIsInstalled(true);
            } catch (PackageManager.NameNotFoundException e) {
                app.setIsInstalled(false);

            }

            Realm realm = null;
            try {
                realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.insertOrUpdate(app);
                    }
                });
            } catch (Exception e) {
                LLog.INSTANCE.e("crashonsave", e.toString());
            } finally {
                if(realm != null) realm.close();
            }
            if (listener != null) listener.wsCompanionSingleAppResponse(app);
        }

    }

    @Override
    protected void deserializeError() {

    }


    public interface wsCompanionApps {
        public void wsCompanionAppsResponse(ArrayList<TBAppEntity> tbAppEntities);
        public void wsCompanionSingleAppResponse(TBAppEntity app);
    }


}
