/*
 * Keeps a short list of recent search strings as a JSON array string in private SharedPreferences.
 * It serves that list either as a list of strings or as a MatrixCursor with _id and text columns.
 * The constructor loads the stored array, and setJson puts a new entry at the front and writes the
 * array back. getKeyArray refreshes the list that setJson checks for duplicates.
 */
package com.melrorel.entities;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.MatrixCursor;

import com.melrorel.utils.LLog;

import java.util.ArrayList;

import org.json.JSONArray;

public class SearchSuggestionJsonArray {

    private JSONArray json;
    private SharedPreferences preferences;
    private String tbSearchSuggestion = "tbSearchSuggestionbrewsandiegoprod";
    private String tbSearchSuggestionKey = "tbSearchSuggestionKey";
    private String[] columns = {"_id", "text"};
    private Object[] temp = {0, "default"};
    private String name;
    private ArrayList<String> key = new ArrayList<>();

    public SearchSuggestionJsonArray(Context context){
        preferences = context.getSharedPreferences(tbSearchSuggestion, Context.MODE_PRIVATE);
        try{
            String tep =  preferences.getString(tbSearchSuggestionKey, null);
            // A missing or unparsable stored value leaves json null here, so the check below falls
            // back to an empty array.
            json = new JSONArray(tep);
        } catch (Exception e){}
        if (json == null) {
            json = new JSONArray();
        }
    }

    public ArrayList<String> getKeyArray(){
        key = new ArrayList<>(5);
        if (json != null && json.length() > 0) {
            try {
                for (int i = 0; i < json.length(); i++) {
                    String name = json.optString(i);
                    key.add(name);
                }
            } catch (Exception e) {
                LLog.INSTANCE.e("exc", e.toString());
            }
        }
        if (key.size() > 5) {
            key.trimToSize();
        }
        return key;
    }

    public MatrixCursor getCursor(){
        MatrixCursor cursor = new MatrixCursor(columns);
        if (json != null && json.length() > 0) {
            ArrayList<String> key = getKeyArray();
            for (int i = 0; i < key.size(); i++){
                // Each row's _id is its position, with 0 for the newest entry.
                temp[0] = i;
                temp[1] = key.get(i);
                cursor.addRow(temp);
            }
        }
        return cursor;
    }

    public void setJson(String newName){
        if (json == null) {
            json = new JSONArray();
        }
        // Duplicates are checked against key, which holds the entries from the last getKeyArray
        // call and is empty before the first call.
        if(!key.contains(newName)) {
            if (json.length() > 0) {
                // newest entry first, followed by at most four older ones
                JSONArray tepArr = new JSONArray();
                // With stored a, b, c, d, e, adding f gives f, a, b, c, d: the new entry plus the
                // first four older ones, for at most five entries.
                tepArr.put(newName);
                for (int i = 0; i < json.length(); i++) {
                    if (i >= 4) {
                        break;
                    }
                    try {
                        String name2 = json.getString(i);
                        tepArr.put(name2);
                    } catch (Exception e) {
                    }
                }
                json = new JSONArray();
                for (int i = 0; i < tepArr.length(); i++) {
                    try {
                        String name2 = tepArr.getString(i);
                        json.put(name2);
                    } catch (Exception e) {
                    }
                }
            } else {
                json.put(newName);
            }
            LLog.INSTANCE.e("json", json.toString());
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null && json != null && json.length() > 0) {
                editor.putString(tbSearchSuggestionKey, json.toString());
                // commit writes synchronously and stores the whole array under the single key.
                editor.commit();
            }
        }
    }
}
