/*
 * Shows the helpful-info categories fetched by WSHelpfullInfoCategories in a two-line list of name
 * and page count. createContentView binds an adapter to the categories list and starts the request
 * with a progress indicator. helpfullInfoResponse later refills that same list on the UI thread
 * and toggles the empty view. A row tap opens HelpfulInfoFragment with that category's id and
 * name.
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
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.HelpFullInfoCategoryEntity;
import com.melrorel.ws.WSHelpfullInfoCategories;

import java.util.ArrayList;

/** The categories of helpful info with their page counts; a tap lists that category's pages. */
public class HelfpullInfoCategoryFragment extends BaseFragment implements WSHelpfullInfoCategories.WSHelpInfoCatInterface, AdapterView.OnItemClickListener {
    /**
     * This is the adapter's own backing list, so it is changed only on the UI thread and each
     * change is followed by notifyDataSetChanged.
     */
    private final ArrayList<HelpFullInfoCategoryEntity> categories = new ArrayList<>();
    private ArrayAdapter<HelpFullInfoCategoryEntity> adapter;
    private View empty;

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.screens_helpful_info);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_list, container, false);
        ListView list = v.findViewById(R.id.list);
        empty = v.findViewById(R.id.no_content);
        list.setOnItemClickListener(this);
        // super.getView fills text1 from the item's toString; the override then replaces it with
        // the name and puts the count in text2.
        list.setAdapter(adapter = new ArrayAdapter<HelpFullInfoCategoryEntity>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                HelpFullInfoCategoryEntity c = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(c.getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(String.valueOf(c.getCount()));
                return row;
            }
        });
        new WSHelpfullInfoCategories(getActivity(), this).async(FragmentHelper.getNewProgress(this));
        return v;
    }

    @Override
    public void helpfullInfoResponse(ArrayList<HelpFullInfoCategoryEntity> response) {
        // Skipped once the fragment has no activity; otherwise the list update is posted to the UI
        // thread.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                categories.clear();
                // A null response leaves the list empty, so the no-content view shows.
                if (response != null) categories.addAll(response);
                adapter.notifyDataSetChanged();
                empty.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
            });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes categories directly, because the adapter is backed by this same
        // list.
        HelpFullInfoCategoryEntity c = categories.get(position);
        addPage(HelpfulInfoFragment.newInstance(c.getId(), c.getName()));
    }
}
