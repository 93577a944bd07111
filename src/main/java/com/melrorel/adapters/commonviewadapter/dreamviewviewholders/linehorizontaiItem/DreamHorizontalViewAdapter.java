/*
 * Feeds a horizontal RecyclerView row from one of several sources chosen at construction: a
 * DreamEntity list (deals, things to do, trails or combined photos), a news item's related dreams,
 * an event's available actions, or a plain list of photo/video strings. Each constructor fills
 * only the field for its source and fixes the type id. Every later call switches on that id to
 * pick the layout, the item count and which SingleItemDreamHorizontal.bind overload runs.
 * getItemCount and onBindViewHolder must read the same list for each type, because bound positions
 * run from zero to the count minus one.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders.linehorizontaiItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.utils.LLog;

import java.util.ArrayList;

public class DreamHorizontalViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Resource id naming the data source and the key of every switch below; only the constructors
     * assign it.
     */
    private int type;
    private Context mContext;
    private DreamEntity dreamEntity;
    private NewsRealmModel newsRealmModel;
    private EventRealmModel eventRealmModel;
    private View.OnClickListener singleItemClick;
    /**
     * Each constructor sets only one of dreamEntity, newsRealmModel, eventRealmModel and this
     * list, and the others stay null, so the type must match the constructor used.
     */
    private ArrayList<String> photoOrVideoRealmModelArrayList;
    /**
     * Ordered action ids for the event, built once in the event constructor; its size is the item
     * count in event mode.
     */
    private ArrayList<Integer> arrayListOfActionsForEvent;

    /**
     * The caller supplies the type here, and it should be one of the DreamEntity-backed ids
     * (deals, photos, things to do, trail); an id that no switch handles yields zero items.
     */
    public DreamHorizontalViewAdapter(Context mContext, DreamEntity dreamEntity, int type, View.OnClickListener singleItemClick) {
        this.mContext = mContext;
        this.dreamEntity = dreamEntity;
        this.type = type;
        this.singleItemClick = singleItemClick;
    }

    public DreamHorizontalViewAdapter(Context mContext, NewsRealmModel newsRealmModel, View.OnClickListener singleItemClick) {
        this.mContext = mContext;
        this.newsRealmModel = newsRealmModel;
        this.type = R.id.horizontal_view_adapter_news;
        this.singleItemClick = singleItemClick;
    }

    public DreamHorizontalViewAdapter(Context mContext, EventRealmModel eventRealmModel, View.OnClickListener singleItemClick) {
        this.mContext = mContext;
        this.eventRealmModel = eventRealmModel;
        // Runs before type is assigned, but it reads only eventRealmModel, so this order is
        // harmless.
        preperActionListForEvent();
        this.type = R.id.horizontal_view_adapter_event;
        this.singleItemClick = singleItemClick;
    }

    public DreamHorizontalViewAdapter(Context mContext, ArrayList<String> photoOrVideoRealmModelArrayList, View.OnClickListener singleItemClick) {
        this.mContext = mContext;
        this.photoOrVideoRealmModelArrayList = photoOrVideoRealmModelArrayList;
        this.type = R.id.horizontal_view_adapter_photo_and_vide;
        this.singleItemClick = singleItemClick;
    }

    /**
     * Adds one action id for each piece of event data that is present, in the fixed order dream,
     * more info, buy ticket, register; a null event leaves the list null, and getItemCount then
     * returns 0. Example: dream_id 5, an empty url, a null ticket url and a registration url give
     * [event_action_dream, event_action_register], so position 1 binds the register action.
     */
    private void preperActionListForEvent() {
        if (eventRealmModel != null) {
            arrayListOfActionsForEvent = new ArrayList<>();
            if (eventRealmModel.getDream_id() > 0) {
                arrayListOfActionsForEvent.add(R.id.event_action_dream);
            }
            if (eventRealmModel.getUrl() != null && eventRealmModel.getUrl().length() > 0) {
                arrayListOfActionsForEvent.add(R.id.event_action_more_info);
            }
            if (eventRealmModel.getBuy_ticket_url() != null && eventRealmModel.getBuy_ticket_url().length() > 0) {
                arrayListOfActionsForEvent.add(R.id.event_action_buy_ticket);
            }
            if (eventRealmModel.getRegistration_url() != null && eventRealmModel.getRegistration_url().length() > 0) {
                arrayListOfActionsForEvent.add(R.id.event_action_register);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all holders in one adapter share the layout chosen from type; a
        // trail list of exactly one entry gets trail_full_cell, and longer lists use the regular
        // horizontal item.
        if (type == R.id.horizontal_view_adapter_trail && dreamEntity.getTrails().size() == 1) {
            return new SingleItemDreamHorizontal(LayoutInflater.from(mContext).inflate(R.layout.trail_full_cell, parent, false));
        } else if (type == R.id.horizontal_view_adapter_event) {
            return new SingleItemDreamHorizontal(LayoutInflater.from(mContext).inflate(R.layout.event_item_action, parent, false), eventRealmModel);
        } else {
            return new SingleItemDreamHorizontal(LayoutInflater.from(mContext).inflate(R.layout.home_recycler_horizontal_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only returns SingleItemDreamHorizontal, so this cast holds.
        SingleItemDreamHorizontal singleItemDreamHorizontal = (SingleItemDreamHorizontal) holder;
        // Each case reads the same list that getItemCount counts for this type; a type with no
        // case binds nothing.
        switch (type) {
            case R.id.horizontal_view_adapter_deals:
                singleItemDreamHorizontal.bind(dreamEntity.getDream_packages().get(position), mContext, singleItemClick);
                break;
            case R.id.horizontal_view_adapter_event:
                singleItemDreamHorizontal.bind(arrayListOfActionsForEvent.get(position), singleItemClick);
                break;
            case R.id.horizontal_view_adapter_photos_dream:
                LLog.INSTANCE.e("photo", getPhotosArrayIndex(position).toString());
                singleItemDreamHorizontal.bind(getPhotosArrayIndex(position), singleItemClick);
                break;
            case R.id.horizontal_view_adapter_photo_and_vide:
                singleItemDreamHorizontal.bind(photoOrVideoRealmModelArrayList.get(position), singleItemClick);
                break;
            case R.id.horizontal_view_adapter_things_to_do:
                singleItemDreamHorizontal.bind(dreamEntity.getThings_to_do().get(position), mContext, singleItemClick);
                break;
            case R.id.horizontal_view_adapter_trail:
                singleItemDreamHorizontal.bind(dreamEntity.getTrails().get(position), mContext, singleItemClick);
                break;
            case R.id.horizontal_view_adapter_news:
                singleItemDreamHorizontal.bind(newsRealmModel.getDreams().get(position), mContext, singleItemClick);
                break;
        }
    }


    /**
     * Maps one flat position onto two lists, with the 360 photos first and then the photo/video
     * array. With 2 360 photos and 3 others, position 1 returns the second 360 photo, and position
     * 3 returns photo/video index 3 - 2 = 1. When only one list is non-empty, the position indexes
     * it directly; null is returned when both are null or empty.
     */
    private PhotoOrVideoRealmModel getPhotosArrayIndex(int position) {
        if (dreamEntity.get360Photos() != null && dreamEntity.get360Photos().size() > 0 && dreamEntity.getPhotoAndVideoArray() != null && dreamEntity.getPhotoAndVideoArray().size() > 0) {
            if (position < dreamEntity.get360Photos().size()) {
                return dreamEntity.get360Photos().get(position);
            } else {
                return dreamEntity.getPhotoAndVideoArray().get(position - dreamEntity.get360Photos().size());
            }
        } else if (dreamEntity.get360Photos() != null && dreamEntity.get360Photos().size() > 0) {
            return dreamEntity.get360Photos().get(position);
        } else if (dreamEntity.getPhotoAndVideoArray() != null && dreamEntity.getPhotoAndVideoArray().size() > 0) {
            return dreamEntity.getPhotoAndVideoArray().get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {

        // Each case returns 0 for a null or empty source, so onBindViewHolder is never asked for
        // rows that do not exist.
        switch (type) {
            case R.id.horizontal_view_adapter_deals:
                return (dreamEntity != null && dreamEntity.getDream_packages() != null && dreamEntity.getDream_packages().size() > 0) ? dreamEntity.getDream_packages().size() : 0;

            case R.id.horizontal_view_adapter_event:
                return (arrayListOfActionsForEvent != null) ? arrayListOfActionsForEvent.size() : 0;

            case R.id.horizontal_view_adapter_photos_dream:
                // The total is the sum of both photo lists, which matches the offset used in
                // getPhotosArrayIndex; for example, 2 + 3 gives 5 items.
                if (dreamEntity != null) {
                    if (dreamEntity.get360Photos() != null && dreamEntity.get360Photos().size() > 0 && dreamEntity.getPhotoAndVideoArray() != null && dreamEntity.getPhotoAndVideoArray().size() > 0) {
                        return dreamEntity.getPhotoAndVideoArray().size() + dreamEntity.get360Photos().size();
                    } else if (dreamEntity.get360Photos() != null && dreamEntity.get360Photos().size() > 0) {
                        return dreamEntity.get360Photos().size();
                    } else if (dreamEntity.getPhotoAndVideoArray() != null && dreamEntity.getPhotoAndVideoArray().size() > 0) {
                        return dreamEntity.getPhotoAndVideoArray().size();
                    }
                }
                return 0;

            case R.id.horizontal_view_adapter_photo_and_vide:
                return (photoOrVideoRealmModelArrayList != null) ? photoOrVideoRealmModelArrayList.size() : 0;

            case R.id.horizontal_view_adapter_things_to_do:
                return (dreamEntity != null && dreamEntity.getThings_to_do() != null && dreamEntity.getThings_to_do().size() > 0) ? dreamEntity.getThings_to_do().size() : 0;

            case R.id.horizontal_view_adapter_trail:
                return (dreamEntity != null && dreamEntity.getTrails() != null && dreamEntity.getTrails().size() > 0) ? dreamEntity.getTrails().size() : 0;

            case R.id.horizontal_view_adapter_news:
                return (newsRealmModel != null && newsRealmModel.getDreams() != null && newsRealmModel.getDreams().size() > 0) ? newsRealmModel.getDreams().size() : 0;

            // Unknown type ids produce an empty list.
            default:
                return 0;
        }
    }

}
