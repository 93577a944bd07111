/*
 * Shows one event as four fixed sections: basic info, a horizontal action list, a map and a
 * description. refresh stores the event and rebuilds the list of view types, where each position
 * holds its own type, and then redraws everything. Until refresh is called the list is null, so
 * the count is zero and nothing is bound. onCreateViewHolder turns a type into a holder, and
 * onBindViewHolder picks the bind call by the holder's class, so every section reads the same
 * stored event. The listener given to the constructor reaches the action list and the map section.
 */
package com.melrorel.adapters.eventadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.DescriptionItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.MapItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.linehorizontaiItem.LineWithHorizontalList;
import com.melrorel.entities.realm.EventRealmModel;

import java.util.ArrayList;

public class EventDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Integer> contentArray;
    private Context mContext;
    private EventRealmModel mEventRealmModel;
    private View.OnClickListener singleItemClickListener;


    public EventDetailAdapter(Context context,View.OnClickListener clickListener) {
        singleItemClickListener = clickListener;
        mContext = context;
    }


    /**
     * Refresh data
     */
    public void refresh(EventRealmModel eventRealmModel) {
        // The event must be stored before notifyDataSetChanged, because the rebind that follows
        // reads mEventRealmModel for every section.
        mEventRealmModel = eventRealmModel;
            // A new list on each refresh always yields the four sections in the order basic info,
            // actions, map, description.
            contentArray = new ArrayList<>();
            contentArray.add(0);
            contentArray.add(1);
            contentArray.add(2);
            contentArray.add(3);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new EventBasicInfoSectionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.event_basic_info_section, parent, false),mContext);
            case 1:
            // return action item view holder
                return new LineWithHorizontalList(
                        LayoutInflater.from(mContext).inflate(R.layout.line_with_horizontal_list, parent,
                                false), mContext,null,singleItemClickListener);
            case 2:
                return new MapItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_fragment_map_section, parent, false));
            case 3:
                return new DescriptionItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_description_item, parent, false));

            // Any unknown type falls back to the basic info section rather than failing.
            default:
                return new EventBasicInfoSectionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.event_basic_info_section, parent, false),mContext);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Dispatch goes by holder class, not by position, so a section's bind depends only on
        // which holder onCreateViewHolder built for its type.
        if (holder instanceof EventBasicInfoSectionViewHolder) {
            ((EventBasicInfoSectionViewHolder) holder).bind(mEventRealmModel);
        }
        else if (holder instanceof DescriptionItemViewHolder) {
            ((DescriptionItemViewHolder) holder).bind(mEventRealmModel,mContext);
        }
        else if (holder instanceof MapItemViewHolder) {
            ((MapItemViewHolder) holder).bind(LayoutInflater.from(mContext),mEventRealmModel, mContext,singleItemClickListener);
        } else if (holder instanceof LineWithHorizontalList) {
            ((LineWithHorizontalList) holder).bind(mEventRealmModel);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // use for multiple view holder
        if (contentArray != null && contentArray.size() > 0) {
            // The position indexes the type list directly. Because the list holds 0, 1, 2 and 3 in
            // order, position n yields type n.
            return contentArray.get(position);
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which is the state before the first refresh, reports zero items.
        if (contentArray != null) {
            return contentArray.size();
        } else {
            return 0;
        }
    }

}
