/*
 * Fetches the new home page layout for a companion code, builds a NewHomeEntity, saves it with
 * RealmManager and then passes it to the listener. A null JSON object or a status of 400 or more
 * calls the error method instead, and nothing is saved.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.NewHomeEntity;
import com.melrorel.utils.RealmManager;

/**
 * Sections of the new home page of a companion, stored in Realm.
 */
public class WSNewHomePage extends WSBaseNew {
    private final WSNewHomePageResponse listener;

    public interface WSNewHomePageResponse {
        void responseWSNewHomePage(NewHomeEntity home);

        void responseWSNewHomePageError();
    }

    public WSNewHomePage(Context context, WSNewHomePageResponse listener, String companion) {
        // Only the companion code is sent; getCompainAndGroup is not used for this request.
        super(context, "new_home_page", "companion=" + companion);
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        if (jsonResponse == null || responseCode >= 400) {
            deserializeError();
            return;
        }
        NewHomeEntity home = new NewHomeEntity(jsonResponse);
        RealmManager.insertRecordinRealm(home);
        if (listener != null) listener.responseWSNewHomePage(home);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSNewHomePageError();
    }
}
