/*
 * Gathers the reviews and ratings left by other users on every stored dream and lists them newest
 * first; a tap opens the review. onCreate builds the list once from Realm, pairing each activity
 * with its dream. That way both the row and the tap have the place without another lookup.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.ActivitiesRealmModel;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;

import java.util.ArrayList;
import java.util.Collections;

/**
 * What other travellers did lately: the stored reviews and ratings of other users, newest first,
 * each naming its place; a tap opens the review.
 */
public class FriendsActivitiesFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Pairs an activity with the dream whose activities list it came from, giving the row its
     * place name and the tap its dream id.
     */
    private static class Item {
        final ActivitiesRealmModel activity;
        final DreamEntity dream;

        Item(ActivitiesRealmModel activity, DreamEntity dream) {
            this.activity = activity;
            this.dream = dream;
        }
    }

    private final ArrayList<Item> items = new ArrayList<>();

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.screens_friends_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current user's id; activities with this user id are left out, so the list holds only
        // other users'.
        long me = TBSession.getInstance(getActivity()).getUserId();
        for (DreamEntity d : RealmManager.getRealmListAllObject(DreamEntity.class))
            if (d.getActivities() != null)
                for (ActivitiesRealmModel a : d.getActivities())
                    if (a.getUser_id() != me) items.add(new Item(a, d));
        // Sorts descending by getData, because y is compared before x. An activity with data 2000
        // comes before one with 1000.
        Collections.sort(items, (x, y) -> Long.compare(y.activity.getData(), x.activity.getData()));
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_list, container, false);
        ListView list = v.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        list.setAdapter(new ArrayAdapter<Item>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Item it = getItem(position);
                // A rating of 0 or less adds no stars; a rating of 4 appends " · 4★" to the line.
                String stars = it.activity.getRating() > 0 ? " · " + it.activity.getRating() + "★" : "";
                ((TextView) row.findViewById(android.R.id.text1)).setText(
                        getString(R.string.screens_friend_at, it.activity.getAuthor(), it.dream.getName()) + stars);
                // A relative time such as "3 hours ago" appears only for positive times, followed
                // by two spaces and then the comment. A null comment adds nothing.
                String when = it.activity.getData() > 0 ? DateUtils.getRelativeTimeSpanString(it.activity.getData()) + "  " : "";
                ((TextView) row.findViewById(android.R.id.text2)).setText(when + (it.activity.getComment() != null ? it.activity.getComment() : ""));
                return row;
            }
        });
        v.findViewById(R.id.no_content).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item it = items.get(position);
        // Both ids are passed so the detail page can find the review and its place.
        addPage(ReviewDetail.newInstance(it.activity.getId(), it.dream.getId()));
    }
}
