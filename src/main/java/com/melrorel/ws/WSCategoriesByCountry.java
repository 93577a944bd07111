package com.melrorel.ws;

import android.content.Context;

import java.util.ArrayList;

/** Categories that have content in the given countries (ids joined by commas), stored in Realm. */
public class WSCategoriesByCountry extends WSCategoriesByContinent {
    public WSCategoriesByCountry(Context context, ArrayList<Integer> ids, WSCategoriesFull.WSCategoriesListRespones listener) {
        // Same parsing and storing as the continent form; only the path becomes
        // "categories_by_country/...".
        super(context, "country", ids, listener);
    }
}
