/*
 * Sets up the process when it starts: it starts the pin map downloader service when online, keeps
 * a static application context and DataProvider, opens Realm with a configuration that wipes data
 * on schema change, compacts it and initialises Firebase. getAppContext returns null until
 * onCreate has run.
 */
package com.melrorel.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.melrorel.services.OnlinePinMapDownloaderService;
import com.melrorel.utils.LLog;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.ws.volley.DataProvider;
import com.melrorel.ws.volley.DefaultDataProvider;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApplication extends MultiDexApplication {
    private static Context appContext;
    private static DataProvider dataProvider;
    public static Context getAppContext() {
        return appContext;
    }

    static {
        // Runs when the class loads, before any activity inflates vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // On newer Android versions startService throws IllegalStateException when background
        // starts are not allowed; catching it lets the remaining setup run.
        if (!OfflineUtils.isOffline(this))
            try {
                startService(new Intent(this, OnlinePinMapDownloaderService.class));
            } catch (Exception e) {
            }


        appContext = this;
        dataProvider = new DefaultDataProvider();
        Realm.init(this);

        // A schema change deletes the stored database instead of requiring a migration.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        // Compaction only works while no Realm instance is open, so it runs before any code opens
        // one.
        boolean compact = Realm.compactRealm(realmConfiguration);
        if (compact)
            LLog.INSTANCE.e("compact", "true");
        else
            LLog.INSTANCE.e("compact", "false");
        Realm.setDefaultConfiguration(realmConfiguration);
        FirebaseApp.initializeApp(this);
    }






    /**
     * Lazily builds a provider if called before onCreate has set one.
     */
    public static DataProvider getDataProvider() {
        if (dataProvider == null){
            dataProvider = new DefaultDataProvider();
        }

        return dataProvider;
    }


}
