/*
 * Lists news items in one of two modes: the news of one dream, read from the local Realm store, or
 * an endless paged feed loaded through WSNews. In feed mode, count and offset drive paging.
 * responseWSNews sorts each batch newest first, appends or replaces rows in the inner adapter,
 * tells the list whether more can load, and advances both counters. Search filters a dream's news
 * locally, but in feed mode it sends the query to WSNews and resets paging when the query is
 * cleared. Rows carry their model as a view tag, which the click handlers read to open
 * NewsFragment.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;
import com.squareup.picasso.Picasso;
import com.melrorel.activity.MainActivity;
import com.melrorel.component.CustomListView;
import com.melrorel.component.LoadMoreListView;
import com.melrorel.component.ObservableScrollView;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSNews;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LatestNews extends BaseFragment implements WSNews.WSNewsRespones, AdapterView.OnItemClickListener, CustomListView.OnItemClickListener {
    private LoadMoreListView list;
    private ObservableScrollView scroll;
    private MyListAdapter adapter;
    /**
     * count starts at 25 and offset at 0. Each batch adds its size to both, so their difference
     * stays 25, the page size a full batch is tested against.
     */
    private int count = 25, offset = 0;
    private SearchView search;
    private Realm realm;
    /**
     * True when the previous batch came from the local cache. responseWSNews uses it to replace
     * cached rows with the first network batch instead of appending to them.
     */
    private boolean prevDataFromRealm = false;
    private CardView searchBG;

    public LatestNews() {

    }

    /**
     * Stores the dream id in the arguments. onViewCreated treats a missing or zero id as feed
     * mode.
     */
    public static LatestNews newInstanceForDream(int id) {
        LatestNews latestNews = new LatestNews();
        Bundle b = new Bundle();
        b.putInt("dreamId", id);
        latestNews.setArguments(b);
        return latestNews;
    }

    @Override
    public String getTitle(Resources res) {
        return getString(R.string.menu_latest_name);
    }

    @Override
    public boolean showMenuButton() {
        return true;
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public int[] getButtonsListForFloatingButton() {
        if (TBSession.getInstance(getContext()).isLoggedIn()) {
            return new int[]{R.id.fab_menu_id, R.id.fab_home_id, R.id.fab_my_profile_id};
        }
        return new int[]{R.id.fab_home_id};
    }

    @Override
    public int[] getExtraImgButtonIds() {
        return new int[0];
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cleanView(list);
        cleanView(scroll);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.latest_news_new, container, false);
        scroll = view.findViewById(R.id.scroll);
        list = view.findViewById(R.id.list);
        list.setAdapter(adapter = new MyListAdapter());
        list.setOnItemClickListener(this);
        searchBG = view.findViewById(R.id.search_card_view);
        // Uses the branding main color of the companion whose code is Config.wsCompanion, prefixed
        // with "#" for Color.parseColor. It falls back to the first_color resource when the
        // companion, branding or color is missing or the color is empty.
        CompanionDetailRealm comp = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
        if (comp != null && comp.getBranding() != null && comp.getBranding().getMain_color() != null && comp.getBranding().getMain_color().length() > 0)
            searchBG.setBackgroundColor(Color.parseColor("#" + comp.getBranding().getMain_color()));
        else
            searchBG.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.first_color));
        search = view.findViewById(R.id.search);
        search.setOnClickListener(v -> search.setIconified(false));
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getInt returns 0 when the key is absent, so 0 selects feed mode.
        if (getArguments() != null && getArguments().getInt("dreamId") != 0) {
            DreamEntity dream = RealmManager.getSingleObject(getArguments().getInt("dreamId"), DreamEntity.class);
            // Sorts the dream's news list in place, newest date first.
            Collections.sort(dream.getNews(), (t0, t1) -> {
                if (t0.getDate() > t1.getDate()) return -1;
                else if (t0.getDate() == t1.getDate()) return 0;
                else return 1;
            });
            adapter.refresh(dream.getNews());
            list.setMoreResult(true);
            list.onLoadMoreComplete();
            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    FragmentHelper.hideKeyBoard(LatestNews.this);
                    // Filters locally; an empty query clears the filter so every row of the base
                    // list returns.
                    if (search.getQuery().length() > 0) {
                        adapter.getFilter().filter(s);
                    } else {
                        adapter.getFilter().filter("");
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    if (TextUtils.isEmpty(s)) {
                        adapter.getFilter().filter("");
                    } else adapter.getFilter().filter(s);
                    return false;
                }
            });
        } else {
            // A new page is requested only while MainActivity's progress view is hidden, so
            // scrolling to the end again does nothing while a request is showing progress.
            list.setOnLoadMoreListener(() -> {
                if (((MainActivity) getActivity()).getProgress().getVisibility() == View.GONE)
                    new WSNews(getActivity(), count, offset, this).async(FragmentHelper.getNewProgress(this));
            });
            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    FragmentHelper.hideKeyBoard(LatestNews.this);
                    // A non-empty query replaces the feed with the server's search results. An
                    // empty submit clears the rows, restores count 25 and offset 0, and reloads
                    // the first page.
                    if (search.getQuery().length() > 0) {
                        adapter.refresh(null);
                        new WSNews(getActivity(), search.getQuery().toString(), LatestNews.this).async(FragmentHelper.getNewProgress(LatestNews.this));
                    } else {
                        adapter.refresh(null);
                        count = 25;
                        offset = 0;
                        new WSNews(getActivity(), count, offset, LatestNews.this).async(FragmentHelper.getNewProgress(LatestNews.this));
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Clearing the text restarts the paged feed the same way; typing alone sends
                    // nothing until the query is submitted.
                    if (TextUtils.isEmpty(s)) {
                        adapter.refresh(null);
                        count = 25;
                        offset = 0;
                        new WSNews(getActivity(), count, offset, LatestNews.this).async(FragmentHelper.getNewProgress(LatestNews.this));
                    }
                    return false;
                }
            });
            callWS(true);
        }
    }

    private void callWS(boolean showDialog) {
        // When showDialog is false, null is passed, so the request runs without a progress view.
        new WSNews(getActivity(), count, offset, this).async(showDialog ? FragmentHelper.getNewProgress(this) : null);
    }

    /**
     * Forwards CustomListView row clicks to onClick, which opens the tapped news item.
     */
    @Override
    public void onItemClicked(View view) {
        onClick(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_home_id:
                FragmentHelper.goToHomeScreen(getActivity());
                break;
            case R.id.fab_my_profile_id:
                if (TBSession.getInstance(getActivity()).isLoggedIn())
                    addPage(NewProfileFragment.newInstance());
                else addPage(JoinNowFragment.newInstance());
                break;
        }
        // After the button ids are checked, any view tagged with a news item opens NewsFragment
        // with its id under "news_id".
        if (v.getTag() != null && v.getTag() instanceof NewsRealmModel)
            FragmentHelper.addPage(this, new NewsFragment(), "news_id", ((NewsRealmModel) v.getTag()).getId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns null, so the clicked row's news item is read from the tag that getView
        // set.
        if (view.getTag() != null && view.getTag() instanceof NewsRealmModel)
            FragmentHelper.addPage(this, new NewsFragment(), "news_id", ((NewsRealmModel) view.getTag()).getId());
    }

    @Override
    public void responseWSNews(List<NewsRealmModel> r, boolean comeFromRealm) {
        // Skipped when the fragment is detached; otherwise every list change runs on the UI
        // thread. A null or empty batch leaves the rows, counters and cache flag untouched.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (r != null && r.size() > 0) {
                        if (r.size() > 1) Collections.sort(r, (t0, t1) -> {
                            if (t0.getDate() > t1.getDate())
                                return -1;
                            else if (t0.getDate() == t1.getDate())
                                return 0;
                            else return 1;
                        });
                        // Cached batches, and batches that follow network ones, are appended. A
                        // network batch right after a cached one replaces the rows, so 25 cached
                        // rows followed by 25 network rows shows only the network rows.
                        if (comeFromRealm || !prevDataFromRealm)
                            adapter.add(r);
                        else adapter.refresh(r);
                        // Compares the row count with the offset before the offset is advanced,
                        // and also reports more results when a full page (count minus offset)
                        // arrives.
                        // For example, with offset 25 and 25 rows already present, more results
                        // are reported.
                        list.setMoreResult(adapter.mData.size() == offset || r.size() == count - offset);
                        list.onLoadMoreComplete();
                        // Example: the first 25-row batch moves count from 25 to 50 and offset
                        // from 0 to 25, and the next load-more request sends those values.
                        count += r.size();
                        offset += r.size();
                        prevDataFromRealm = comeFromRealm;
                    }
                }
            });
        }
    }

    @Override
    public void responseWSNewsError() {

    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    private class MyListAdapter extends BaseAdapter implements Filterable {

        private List<NewsRealmModel> mData, mDataTemp;

        /**
         * Points the shown list and the base list at the same list, so a filter run afterwards
         * searches exactly what is shown; passing null empties the view.
         */
        private void refresh(List<NewsRealmModel> list) {
            mData = list;
            mDataTemp = new ArrayList<>();
            mDataTemp = list;
            notifyDataSetChanged();
        }

        /**
         * Appends only once at least 25 rows are shown; with no rows or fewer than 25, the batch
         * replaces them. Afterwards, if a base list exists, it becomes a fresh copy of this batch
         * alone, and later filters search that copy.
         */
        public void add(List<NewsRealmModel> list) {
            if (mData == null) {
                refresh(list);
            } else {
                if (mData.size() < 25) refresh(list);
                else {
                    mData.addAll(list);
                    notifyDataSetChanged();
                }
            }
            if (mDataTemp != null) {
                mDataTemp = new ArrayList<>();
                mDataTemp.addAll(list);
            }
        }

        @Override
        public int getCount() {
            // Null data counts as an empty list.
            return mData == null ? 0 : mData.size();
        }

        /**
         * Rows are identified through their view tags rather than through getItem or getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views but looks up the child views on every bind.
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.latest_news_item, parent, false);
            NewsRealmModel model = mData.get(position);
            AppCompatImageView image = convertView.findViewById(com.facebook.R.id.image);
            TextView title = convertView.findViewById(R.id.titleLabel);
            TextView data = convertView.findViewById(R.id.dataLabel);
            // Rows without a photo show the noimage160 drawable, which Picasso also shows as a
            // placeholder while a photo loads.
            if (model.getPhotoUrl() != null)
                Picasso.get().load(model.getPhotoUrl()).placeholder(com.melrorel.nationalparks.R.drawable.noimage160).into(image);
            else image.setImageResource(com.melrorel.nationalparks.R.drawable.noimage160);
            title.setText(model.getName());
            // Formats the model's date as day, short month name and year in the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
            Date dt = new Date(model.getDate());
            data.setText(sdf.format(dt));
            // onClick and onItemClick read this tag to open the item.
            convertView.setTag(model);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    mData = (ArrayList<NewsRealmModel>) filterResults.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    LLog.INSTANCE.e("tekst", charSequence.toString());
                    FilterResults filterResults = new FilterResults();
                    List<NewsRealmModel> FilteredArrList = new ArrayList<NewsRealmModel>();

                    if (charSequence.length() == 0) {
                        FilteredArrList.addAll(mDataTemp);
                    } else {
                        for (int i = 0; i < mDataTemp.size(); i++) {
                            if ((mDataTemp.get(i).getName().toLowerCase()).contains(charSequence.toString().toLowerCase())) {
                                FilteredArrList.add(mDataTemp.get(i));
                            }
                        }
                    }
                    filterResults.count = FilteredArrList.size();
                    filterResults.values = FilteredArrList;
                    return filterResults;
                }
            };
        }
    }
}
