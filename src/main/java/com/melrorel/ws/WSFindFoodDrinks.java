/*
 * Searches food and drink places by sending the query as "q" to food_and_drinks, and records a
 * search analytics event when the object is constructed. The parsed dreams go to
 * findFoodDrinksResponse. By default that forwards them to the plain-list callback with 0 as the
 * second argument. The error hook is empty, so a failure gets no callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.fragment.FragmentHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Food and drink places matching a query, stored in Realm.
 */
public class WSFindFoodDrinks extends WSBaseNew {
    private final WSFindFoodDrinksResponse listener;

    /** Search results; by default shown like a first page of the plain list. */
    public interface WSFindFoodDrinksResponse extends WSFoodAndDrinks.WSFoodAndDrinksRespones {
        /**
         * Implementers can override this to handle search results apart from the regular food and
         * drinks list.
         */
        default void findFoodDrinksResponse(ArrayList<DreamEntity> dreams) {
            responseWSFoodAndDrinks(dreams, 0);
        }
    }

    public WSFindFoodDrinks(Context context, String query, WSFindFoodDrinksResponse listener, String screen) {
        super(context, "food_and_drinks", getCompainAndGroup("q=" + query));
        this.listener = listener;
        // The event is logged in the constructor, whether or not the request later succeeds.
        FragmentHelper.analytic(context, "search", screen, query);
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "dreams");
        if (arr == null) {
            deserializeError();
            return;
        }
        // Parsing, and any handling of each item, is left to WSBase.parseDreams.
        ArrayList<DreamEntity> dreams = WSBase.parseDreams(mContext, arr);
        if (listener != null) listener.findFoodDrinksResponse(dreams);
    }

    @Override
    protected void deserializeError() {
    }
}
