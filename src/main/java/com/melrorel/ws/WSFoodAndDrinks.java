/*
 * Fetches one page of food and drink places and passes the parsed dreams to the listener, together
 * with the offset that was requested. The offset and count become path segments, so offset 20 and
 * count 10 request "food_and_drinks/20/10". A missing "dreams" array is routed to
 * deserializeError, which calls the listener's error method.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.ItemsOrderRealmModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of food and drink places, stored in Realm; the first page also sets their order.
 */
public class WSFoodAndDrinks extends WSBaseNew {
    private final WSFoodAndDrinksRespones listener;
    /**
     * Kept so each reply can be tagged with its page, and so that only the page at offset 0
     * replaces the saved food order.
     */
    private final int offset;

    public interface WSFoodAndDrinksRespones {
        void responseWSFoodAndDrinks(ArrayList<DreamEntity> dreams, int offset);

        void responseWSFoodAndDrinksError();
    }

    public WSFoodAndDrinks(Context context, int offset, int count, WSFoodAndDrinksRespones listener) {
        super(context, "food_and_drinks/" + offset + "/" + count, getCompainAndGroup());
        this.listener = listener;
        this.offset = offset;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "dreams");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<DreamEntity> dreams = WSBase.parseDreams(mContext, arr);
        // A later page, such as offset 20, leaves the order saved by page 0 untouched.
        if (offset == 0) ItemsOrderRealmModel.getInstance().setFoodList(dreams);
        if (listener != null) listener.responseWSFoodAndDrinks(dreams, offset);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSFoodAndDrinksError();
    }
}
