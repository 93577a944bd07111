/*
 * Shows each row of the given cursor as one line of the platform's simple list item, reading
 * column 1 as the text.
 */
package com.melrorel.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.ArrayList;

/** The search box's suggestions: the earlier searches of the cursor (text in column 1). */
public class SearchViewSuggestionAdapter extends CursorAdapter {
    public SearchViewSuggestionAdapter(Context context, MatrixCursor cursor, ArrayList<String> keys) {
        // The false flag turns off CursorAdapter's automatic requery of this cursor.
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated only when no row can be reused; bindView then fills it for each position.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
    }
}
