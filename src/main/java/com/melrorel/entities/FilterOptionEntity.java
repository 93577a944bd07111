package com.melrorel.entities;

import android.content.Context;

/** A filter chip of a list; its type is the id naming the filter (e.g. R.id.all_list_filter). */
public class FilterOptionEntity {
    private final int type;

    public FilterOptionEntity(int type) {
        this.type = type;
    }

    public int getType() { return type; }

    /** The label: the string resource named like the id, else the id's name in words. */
    public String getName(Context context) {
        try {
            String entry = context.getResources().getResourceEntryName(type);
            int str = context.getResources().getIdentifier(entry, "string", context.getPackageName());
            if (str != 0) return context.getString(str);
            // The fallback strips the filter suffix and turns underscores into spaces, so
            // all_list_filter gives "all", shown as "All".
            String words = entry.replace("_list_filter", "").replace("_filter", "").replace('_', ' ');
            return words.length() > 0 ? Character.toUpperCase(words.charAt(0)) + words.substring(1) : words;
        } catch (Exception e) {
            return "";
        }
    }
}
