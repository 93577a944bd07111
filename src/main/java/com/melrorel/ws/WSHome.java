package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.HomeEntity;
import com.melrorel.utils.RealmManager;

/**
 * Home screen items of a companion, stored in Realm by code. The stored tbver is sent along; a
 * reply without content means "unchanged", and the stored items are handed on.
 */
public class WSHome extends WSBaseNew {
    private final wsHome listener;
    private final String companion;

    public interface wsHome {
        void wsHomeResponse(HomeEntity home);
    }

    public WSHome(Context context, long tbver, String companion, wsHome listener) {
        // The version is sent only when positive: tbver 12 for "abc" gives
        // "companion=abc&tbversion=12".
        super(context, "home", "companion=" + companion + (tbver > 0 ? "&tbversion=" + tbver : ""));
        this.listener = listener;
        this.companion = companion;
    }

    public WSHome(Context context, String companion, wsHome listener) {
        this(context, 0, companion, listener);
    }

    /** Only refreshes the stored items (offline download). */
    public WSHome(Context context, String companion) {
        // No listener: the reply is only stored.
        this(context, 0, companion, null);
    }

    @Override
    protected void deserializeResponse() {
        HomeEntity home;
        // An empty object with a good status means "unchanged", so the stored copy is used.
        if (responseCode < 400 && jsonResponse != null && jsonResponse.length() > 0) {
            home = new HomeEntity(jsonResponse);
            RealmManager.insertRecordinRealm(home);
        } else {
            // The Realm copy is looked up by code, the companion value this instance was built
            // with.
            home = RealmManager.getSingleObject("code", companion, HomeEntity.class);
        }
        if (listener != null) listener.wsHomeResponse(home);
    }

    @Override
    protected void deserializeError() {
        // On error the stored copy is handed on, so the screen can still show offline data.
        if (listener != null) listener.wsHomeResponse(RealmManager.getSingleObject("code", companion, HomeEntity.class));
    }
}
