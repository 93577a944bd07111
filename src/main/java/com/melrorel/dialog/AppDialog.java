/*
 * Builds a dialog from the app_dialog layout and configures it through chained setters that each
 * return the dialog. title and message hide their views when empty, content swaps in one view, and
 * items and multiItems build list content through it. A button tap and a single-choice tap both
 * dismiss first and then run the given action.
 */
package com.melrorel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brews.sandiego.R;

import java.util.List;

/**
 * The app's plain dialog (layout app_dialog): title, message, any content view and up to two
 * buttons. A button closes the dialog and then runs its action. The dialogs of this package
 * build on it.
 */
public class AppDialog extends Dialog {

    public interface OnPick {
        void onPick(int position);
    }

    public AppDialog(Context context) {
        super(context);
        // The title feature must be turned off before setContentView, so the layout's own title
        // view is the only one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_dialog);
        Window w = getWindow();
        if (w != null) {
            // A transparent window lets the layout draw its own background, and the window spans
            // the full width.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public AppDialog title(CharSequence title) {
        TextView t = findViewById(R.id.app_dialog_title);
        t.setText(title);
        t.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public AppDialog message(CharSequence message) {
        TextView t = findViewById(R.id.app_dialog_message);
        t.setText(message);
        t.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public AppDialog content(View view) {
        FrameLayout f = findViewById(R.id.app_dialog_content);
        // Any earlier content is removed, so each call replaces it; null just clears it.
        f.removeAllViews();
        if (view != null) f.addView(view);
        return this;
    }

    public AppDialog positive(CharSequence text, Runnable action) {
        return button(R.id.app_dialog_positive, text, action);
    }

    public AppDialog negative(CharSequence text, Runnable action) {
        return button(R.id.app_dialog_negative, text, action);
    }

    /**
     * Calling again for the same button replaces its text and action; a null action still closes
     * the dialog.
     */
    private AppDialog button(int id, CharSequence text, Runnable action) {
        Button b = findViewById(id);
        b.setText(text);
        b.setVisibility(View.VISIBLE);
        b.setOnClickListener(v -> {
            dismiss();
            if (action != null) action.run();
        });
        return this;
    }

    /** A list of choices, the checked one marked (-1 for none); a tap closes and reports it. */
    public AppDialog items(List<String> labels, int checked, OnPick onPick) {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(),
                checked >= 0 ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, labels));
        if (checked >= 0) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (onPick != null) onPick.onPick(position);
        });
        return content(list);
    }

    /** A list of check boxes; checked[] follows the user's taps. */
    public AppDialog multiItems(List<String> labels, boolean[] checked) {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, labels));
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < checked.length; i++) list.setItemChecked(i, checked[i]);
        // The caller's array is changed in place as rows are tapped, so whoever holds it sees the
        // choices; tapping a row does not close the dialog.
        list.setOnItemClickListener((parent, view, position, id) -> checked[position] = list.isItemChecked(position));
        return content(list);
    }
}
