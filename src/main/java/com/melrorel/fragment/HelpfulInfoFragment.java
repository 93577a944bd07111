/*
 * Lists the pages of one helpful-info category by title, fetching them with
 * WSHelpfullInfoCategories for the category id in the arguments. The response is first stored
 * through RealmManager. It then replaces the adapter's backing list on the UI thread, where the
 * empty view is toggled. A tap opens FaqDetailsFragment with the page id as entity_id, and the
 * title comes from the optional name argument.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.FaqItemRealmModel;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSHelpfullInfoCategories;

import java.util.ArrayList;

/**
 * Helpful info pages of one category (or all, for category -1) by title; a tap opens the page's
 * text (shown, with translation, by the FAQ detail page).
 */
public class HelpfulInfoFragment extends BaseFragment implements WSHelpfullInfoCategories.WSHelpInfoItemsInterface, AdapterView.OnItemClickListener {
    private final ArrayList<FaqItemRealmModel> items = new ArrayList<>();
    private ArrayAdapter<FaqItemRealmModel> adapter;
    private View empty;

    /**
     * Stores the category id with a null name, so getTitle falls back to the generic helpful-info
     * title.
     */
    public static HelpfulInfoFragment newInstance(int categoryId) {
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        args.putString("name", null);
        HelpfulInfoFragment f = new HelpfulInfoFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Builds on the one-argument factory and only overwrites the name, for example with the
     * category name passed from the category list.
     */
    static HelpfulInfoFragment newInstance(int categoryId, String name) {
        HelpfulInfoFragment f = newInstance(categoryId);
        f.getArguments().putString("name", name);
        return f;
    }

    @Override
    public String getTitle(Resources resources) {
        String name = getArguments() != null ? getArguments().getString("name") : null;
        return name != null ? name : resources.getString(R.string.screens_helpful_info);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_list, container, false);
        ListView list = v.findViewById(R.id.list);
        empty = v.findViewById(R.id.no_content);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter = new ArrayAdapter<FaqItemRealmModel>(inflater.getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                android.widget.TextView row = (android.widget.TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getName());
                return row;
            }
        });
        // Missing arguments or a missing key give -1.
        int category = getArguments() != null ? getArguments().getInt("category_id", -1) : -1;
        // This three-argument form asks for the pages of one category, where the two-argument form
        // in the category list asks for the categories themselves.
        new WSHelpfullInfoCategories(getActivity(), category, this).async(FragmentHelper.getNewProgress(this));
        return v;
    }

    @Override
    public void helpfullInfoItemsResponse(ArrayList<FaqItemRealmModel> response) {
        // Saved before the activity check, so the pages are stored even when the screen is already
        // gone.
        RealmManager.insertRecordinRealm(response);
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                items.clear();
                items.addAll(response);
                adapter.notifyDataSetChanged();
                empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id of the tapped page is passed under the entity_id argument key.
        FragmentHelper.addPage(this, new FaqDetailsFragment(), "entity_id", items.get(position).getId());
    }
}
