/*
 * Binds one section row made of a header, a show-all button, an empty-state text and a horizontal
 * RecyclerView. Each bind overload sets the header and decides whether show-all appears. When
 * there is data, it builds a new DreamHorizontalViewAdapter of the matching type with a fresh
 * horizontal LinearLayoutManager. The show-all button is tagged with a section id, so the one
 * seeAllClick listener can tell which section was tapped, and singleItemClick is handed on to the
 * adapter for item taps. The constructor only looks up views and stores listeners, so a bind call
 * is needed before anything is shown.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders.linehorizontaiItem;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.ProgressBarWithBall;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.NewsRealmModel;

import java.util.ArrayList;

public class LineWithHorizontalList extends RecyclerView.ViewHolder {

    /**
     * Looked up once in the constructor and reused by every bind. RecyclerView holders are rebound
     * with other data, so each bind has to set the visibility and text it depends on.
     */
    private AppCompatTextView header, showAll, noContent;
    private RecyclerView list;
    private Context mContext;
    private View.OnClickListener seeAllClick, singleItemClick;

    private ProgressBarWithBall ball;

    /**
     * Replaced on each bind that has data to show.
     */
    private DreamHorizontalViewAdapter horizontalViewAdapter;

    public LineWithHorizontalList(View itemView, Context mContext, View.OnClickListener seeAllClick, View.OnClickListener singleItemClick) {
        super(itemView);
        this.mContext = mContext;
        list = itemView.findViewById(R.id.recycler);
        header = itemView.findViewById(R.id.header);
        noContent = itemView.findViewById(R.id.no_content);
        showAll = itemView.findViewById(R.id.show_all_btn);
        this.seeAllClick = seeAllClick;
        this.singleItemClick = singleItemClick;
    }

    /**
     * News rows always show the show-all button, tagged news_details_related_dreams; when there
     * are no related dreams, the adapter reports zero items.
     */
    public void bind(NewsRealmModel newsRealmModel) {
        header.setText("Related Dreams");
        showAll.setVisibility(View.VISIBLE);
        showAll.setTag(R.id.news_details_related_dreams);
        showAll.setOnClickListener(seeAllClick);
        noContent.setVisibility(View.GONE);
        horizontalViewAdapter = new DreamHorizontalViewAdapter(mContext, newsRealmModel, singleItemClick);
        list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(horizontalViewAdapter);
    }

    /**
     * Event rows hide the header and show-all button, so the row holds only the event's action
     * items built by the adapter.
     */
    public void bind(EventRealmModel eventRealmModel) {
        header.setVisibility(View.GONE);
        showAll.setVisibility(View.GONE);
        horizontalViewAdapter = new DreamHorizontalViewAdapter(mContext, eventRealmModel, singleItemClick);
        list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(horizontalViewAdapter);
    }

    /**
     * Show-all is wired and shown only for more than two entries and is hidden for one or two. An
     * empty or null list only hides show-all and shows the no-content text, and no adapter is set.
     */
    public void bindGallery(ArrayList<String> photoOrVideoRealmModelArrayList) {
        header.setText("Gallery");
        if (photoOrVideoRealmModelArrayList != null && photoOrVideoRealmModelArrayList.size() > 0) {
            showAll.setVisibility(View.VISIBLE);
            noContent.setVisibility(View.GONE);
            if (photoOrVideoRealmModelArrayList.size() > 2) {
                showAll.setVisibility(View.VISIBLE);
                showAll.setOnClickListener(seeAllClick);
                showAll.setTag(R.id.dream_detail_all_item_photo);
            } else {
                showAll.setVisibility(View.GONE);
            }
            horizontalViewAdapter = new DreamHorizontalViewAdapter(mContext, photoOrVideoRealmModelArrayList, singleItemClick);
            list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(horizontalViewAdapter);
        } else {
            showAll.setVisibility(View.GONE);
            noContent.setText("No Photos or Videos currently available.");
            noContent.setVisibility(View.VISIBLE);
        }
    }

    // type: 1 things to do, 2 gallery, 3 deals, 4 tours & trails
    public void bind(DreamEntity dreamEntity, int type) {
        // Every case follows one pattern: set the header; if the section list is non-empty, show
        // show-all only for more than two items (3 trails show it, 2 do not), hide the empty text
        // and attach a new adapter; otherwise show the section's empty text. A type outside 1 to 4
        // changes no view.
        switch (type) {
            case 1:
                // The number in the header comes from getThings_to_do_count, not from the size of
                // the list that is displayed.
                header.setText("Things To Do (" + dreamEntity.getThings_to_do_count() + ")");
                if (dreamEntity.getThings_to_do() != null && dreamEntity.getThings_to_do().size() != 0) {
                    if (dreamEntity.getThings_to_do().size() > 2) {
                        showAll.setVisibility(View.VISIBLE);
                        showAll.setTag(R.id.dream_detail_all_item_things_to_do);
                        showAll.setOnClickListener(seeAllClick);
                    } else {
                        showAll.setVisibility(View.GONE);
                    }
                    noContent.setVisibility(View.GONE);
                    horizontalViewAdapter = new DreamHorizontalViewAdapter(mContext, dreamEntity, R.id.horizontal_view_adapter_things_to_do, singleItemClick);
                    list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    list.setAdapter(horizontalViewAdapter);
                } else {
                    showAll.setVisibility(View.GONE);
                    noContent.setText("No Things To Do currently available.");
                    noContent.setVisibility(View.VISIBLE);
                }
                break;

            case 2:
                header.setText("Gallery");
                // Only the photo/video array decides between the list and the empty message; once
                // the list is shown, the adapter's photos type also counts the dream's 360 photos
                // ahead of it.
                if (dreamEntity.getPhotoAndVideoArray() != null && dreamEntity.getPhotoAndVideoArray().size() > 0) {
                    if (dreamEntity.getPhotoAndVideoArray().size() > 2) {
                        showAll.setVisibility(View.VISIBLE);
                        showAll.setOnClickListener(seeAllClick);
                        showAll.setTag(R.id.dream_detail_all_item_photo);
                    } else {
                        showAll.setVisibility(View.GONE);
                    }
                    noContent.setVisibility(View.GONE);
                    horizontalViewAdapter = new DreamHorizontalViewAdapter(mContext, dreamEntity, R.id.horizontal_view_adapter_photos_dream, singleItemClick);
                    list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    list.setAdapter(horizontalViewAdapter);
                } else {
                    showAll.setVisibility(View.GONE);
                    noContent.setText("No Photos or Videos currently available.");
                    noContent.setVisibility(View.VISIBLE);
                }
                break;

            case 4:
                header.setText("Tours & Trails");
                if (dreamEntity.getTrails() != null && dreamEntity.getTrails().size() != 0) {
                    if (dreamEntity.getTrails().size() > 2) {
                        showAll.setVisibility(View.VISIBLE);
                        showAll.setTag(R.id.dream_detail_all_item_trail);
                        showAll.setOnClickListener(seeAllClick);
                    } else {
                        showAll.setVisibility(View.GONE);
                    }
                    noContent.setVisibility(View.GONE);
                    horizontalViewAdapter = new DreamHorizontalViewAdapter(mContext, dreamEntity, R.id.horizontal_view_adapter_trail, singleItemClick);
                    list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    list.setAdapter(horizontalViewAdapter);
                } else {
                    showAll.setVisibility(View.GONE);
                    noContent.setText("No Tours & Trails currently available.");
                    noContent.setVisibility(View.VISIBLE);
                }
                break;

            // Cases match by value, so placing 3 after 4 has no effect; deals tag show-all with
            // dream_detail_all_item_tours and use the horizontal_view_adapter_deals adapter type.
            case 3:
                header.setText("Deals");
                if (dreamEntity.getDream_packages() != null && dreamEntity.getDream_packages().size() != 0) {
                    if (dreamEntity.getDream_packages().size() > 2) {
                        showAll.setVisibility(View.VISIBLE);
                        showAll.setTag(R.id.dream_detail_all_item_tours);
                        showAll.setOnClickListener(seeAllClick);
                    } else {
                        showAll.setVisibility(View.GONE);
                    }
                    noContent.setVisibility(View.GONE);
                    horizontalViewAdapter = new DreamHorizontalViewAdapter(mContext, dreamEntity, R.id.horizontal_view_adapter_deals, singleItemClick);
                    list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    list.setAdapter(horizontalViewAdapter);
                } else {
                    showAll.setVisibility(View.GONE);
                    noContent.setText("No Deals currently available.");
                    noContent.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
