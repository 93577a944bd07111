/*
 * Once the view is built it requests the companion apps, groups them by their category's group id
 * and shows one row per group with its name and app count. createContentView attaches the adapter
 * to the shared categories list and starts the request. wsCompanionAppsResponse rebuilds that list
 * on the UI thread. onItemClick hands the tapped group's app list to MasterAppManager. The adapter
 * and empty view are assigned only in createContentView, so the response depends on that method
 * having run first.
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
import com.melrorel.entities.TBAppEntity;
import com.melrorel.entities.TBAppsCategoryEntity;
import com.melrorel.ws.WSCompanionApps;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** The other apps (companions) grouped by category, with their counts; a tap lists that category's apps. */
public class TBAppsCategoryFragment extends BaseFragment implements WSCompanionApps.wsCompanionApps, AdapterView.OnItemClickListener {
    /**
     * This is the adapter's backing list, which ArrayAdapter keeps by reference, so it is changed
     * in place (clear, addAll) and never replaced.
     */
    private final ArrayList<TBAppsCategoryEntity> categories = new ArrayList<>();
    private ArrayAdapter<TBAppsCategoryEntity> adapter;
    private View empty;

    public static TBAppsCategoryFragment newInstance() {
        return new TBAppsCategoryFragment();
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.screens_app_categories);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_list, container, false);
        ListView list = v.findViewById(R.id.list);
        empty = v.findViewById(R.id.no_content);
        list.setOnItemClickListener(this);
        // simple_list_item_2 has text1 and text2. super.getView fills text1 from toString(), then
        // getView overwrites text1 with the group name and puts the count in text2.
        list.setAdapter(adapter = new ArrayAdapter<TBAppsCategoryEntity>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                TBAppsCategoryEntity c = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(c.getGroupName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(String.valueOf(c.getCount()));
                return row;
            }
        });
        // The request runs each time the content view is created, so the groups are rebuilt from
        // fresh data every time.
        new WSCompanionApps(getActivity(), this).async(FragmentHelper.getNewProgress(this));
        return v;
    }

    @Override
    public void wsCompanionAppsResponse(ArrayList<TBAppEntity> apps) {
        // LinkedHashMap keeps groups in the order their first app appears. For example, apps in
        // groups 5, 2, 5 give rows for 5 (count 2) and then 2 (count 1).
        LinkedHashMap<Integer, TBAppsCategoryEntity> groups = new LinkedHashMap<>();
        if (apps != null)
            for (TBAppEntity app : apps) {
                TBAppsCategoryEntity cat = app.getCategoryEntity();
                // Apps whose category is null join no group and are not listed at all.
                if (cat == null) continue;
                TBAppsCategoryEntity group = groups.get(cat.getGroupId());
                if (group == null) {
                    // A new entity is made per group, so adding apps to a group's list never
                    // touches the category object held by any app.
                    group = new TBAppsCategoryEntity();
                    group.setGroupId(cat.getGroupId());
                    group.setGroupName(cat.getGroupName());
                    group.setArrayToSHow(new ArrayList<>());
                    groups.put(cat.getGroupId(), group);
                }
                group.getArrayToSHow().add(app);
                // The count is reset to the list size after every add, so it always matches the
                // apps shown on the next page.
                group.setCount(group.getArrayToSHow().size());
            }
        // If the fragment is detached when the response arrives, the result is dropped. Only the
        // list swap and notifyDataSetChanged go through runOnUiThread.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                categories.clear();
                categories.addAll(groups.values());
                adapter.notifyDataSetChanged();
                // The empty view shows for a null response and also when no app had a category.
                empty.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
            });
    }

    @Override
    public void wsCompanionSingleAppResponse(TBAppEntity app) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes categories directly, because that list is the adapter's data.
        addPage(MasterAppManager.newInstance(categories.get(position).getArrayToSHow()));
    }
}
