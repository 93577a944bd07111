package com.melrorel.ws;

import android.content.Context;

import java.util.ArrayList;

/** Categories that have content in the given states (ids joined by commas), stored in Realm. */
public class WSCategoriesByState extends WSCategoriesByContinent {
    public WSCategoriesByState(Context context, ArrayList<Integer> ids, WSCategoriesFull.WSCategoriesListRespones listener) {
        // Same parsing and storing as the continent form; only the path becomes
        // "categories_by_state/...".
        super(context, "state", ids, listener);
    }
}
