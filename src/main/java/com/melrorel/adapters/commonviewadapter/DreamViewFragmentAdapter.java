/*
 * Builds the scrolling detail page for one DreamEntity as a vertical list of sections, one row per
 * section type. refresh stores the entity, the click listeners and the player pieces, then builds
 * the action-button list. It then derives an ordered list of section types and keeps only those
 * whose data is present, producing contentArray. getItemViewType reads contentArray,
 * onCreateViewHolder inflates one holder per type, and onBindViewHolder binds every holder from
 * the same shared dreamObject. refresh must run before the list binds anything; until then
 * contentArray is null, so getItemCount returns 0.
 */
package com.melrorel.adapters.commonviewadapter;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.ActionItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.ArticleItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.AudioPlayerItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.BasicItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.DescriptionItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.EventItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.InfoItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.MapItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.NewsItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.ReviewItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.ShowOverlayViewForPlayer;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.TagSectionItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.UserReviewViewHolderr;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.linehorizontaiItem.LineWithHorizontalList;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.DreamSection;
import com.melrorel.entities.DreamSectionSetting;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.utils.AppPlayer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * RecyclerView adapter whose rows are whole page sections rather than individual data items.
 */
public class DreamViewFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; their values match the literal section type numbers used in the switch
     * inside refresh, so a section type of 7 becomes a NEWS_ITEM_TYPE row.
     */
    public final static int BASIC_INFO_ITEM_TYPE = 0;
    public final static int MAP_INFO_ITEM_TYPE = 1;
    public final static int INFO_ITEM_TYPE = 2;
    public final static int UPCOMING_ITEM_TYPE = 3;
    public final static int THINGS_TO_DO_ITEM_TYPE = 4;
    public final static int PHOTOS_AND_VIDEOS_ITEM_TYPE = 5;
    public final static int DREAM_PACKAGES_ITEM_TYPE = 6;
    public final static int NEWS_ITEM_TYPE = 7;
    public final static int REVIEWS_ITEM_TYPE = 8;
    public final static int ARTICLES_ITEM_TYPE = 9;
    public final static int DESCRIPTION_ITEM_TYPE = 10;
    public final static int ACTIONS_ITEM_TYPE = 11;
    public final static int TAGS_ITEM_TYPE = 12;
    public final static int TRAILS_ITEM_TYPE = 13;
    public final static int AUDIO_PLAYER_ITEM_TYPE = 14;
    public final static int USER_REVIEW_ITEM_TYPE = 15;

    private int size = 0;
    private Activity mActivity;
    private Context mContext;
    private Fragment fragment;
    private DreamEntity dreamObject;
    private View.OnClickListener singleItemClickListener;
    private View.OnClickListener actionClick;
    private View.OnClickListener seeAllOnClickListener;
    private View.OnClickListener mapClickListener;
    private Location userLocation;
    /**
     * One entry per row, holding that row's view type constant; the list index is the adapter
     * position, and it is replaced on every refresh.
     */
    private ArrayList<Integer> contentArray;
    /**
     * Resource ids of the buttons shown in the actions row, in display order; rebuilt on every
     * refresh and passed to ActionItemViewHolder when that row binds.
     */
    private ArrayList<Integer> horizontalActionButtonList;
    private AppPlayer appPlayer;
    private ShowOverlayViewForPlayer showOverlayViewForPlayer;


    /**
     * Stores only the context used for inflating layouts; every other field stays unset until
     * refresh is called.
     */
    public DreamViewFragmentAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces all page state and recomputes the rows. dreamEntity must be non-null, because its
     * sections are read without a check.
     */
    public void refresh(DreamEntity dreamEntity, View.OnClickListener seeAllOnClickListener,
                        View.OnClickListener singleItemClickListener, View.OnClickListener actionClick,
                        View.OnClickListener mapClickListener, Location userLocation , Fragment fragment,
                        Activity mActivity, ShowOverlayViewForPlayer showOverlayViewForPlayer,
                        AppPlayer appPlayer) {
        ArrayList<Integer> resultArray = new ArrayList();
        this.userLocation = userLocation;
        this.appPlayer = appPlayer;

        dreamObject = dreamEntity;
        this.fragment = fragment;
        contentArray = new ArrayList<>();
        this.seeAllOnClickListener = seeAllOnClickListener;
        this.singleItemClickListener = singleItemClickListener;
        this.mapClickListener = mapClickListener;
        this.actionClick = actionClick;
        this.mActivity = mActivity;
        this.showOverlayViewForPlayer = showOverlayViewForPlayer;


        // Must come after dreamObject is assigned, since it reads it, and before the switch below,
        // because type 11 is only kept when this list is non-empty.
        prepareActionListButton();


        // Fallback when the entity carries no sections of its own: it uses the companion's section
        // set whose id equals the dream type. If no set matches, resultArray stays empty and the
        // page shows zero rows.
        if (dreamObject.getDreamSections() == null || dreamObject.getDreamSections().size() <= 0) {
            CompanionDetailRealm companionDetailRealm = com.melrorel.config.Companions.getCompanion();
            for (int i = 0; i < companionDetailRealm.getDreamSectionsSet().size(); i++) {
                if (companionDetailRealm.getDreamSectionsSet().get(i).getId() == dreamEntity.getDream_type()) {
                    // Sorting this new ArrayList leaves the order of the companion's stored
                    // settings unchanged.
                    ArrayList<DreamSectionSetting> sortedDreamSectionSettings = new ArrayList<>(companionDetailRealm.getDreamSectionsSet().get(i).getSectionSettings());
                    resultArray = new ArrayList<Integer>();
                    // Ascending by order, so settings with orders 3, 1, 2 are read as 1, 2, 3.
                    Collections.sort(sortedDreamSectionSettings, (o1, o2) -> Integer.valueOf(o1.getOrder()).compareTo(o2.getOrder()));

                    for (int j = 0; j < sortedDreamSectionSettings.size(); j++) {
                        resultArray.add(sortedDreamSectionSettings.get(j).getType());
                    }
                    // Only the first set with a matching id is used.
                    break;
                }
            }
        } else {
            // Sorts the entity's own list in place, in descending order, so sections with orders
            // 1, 3, 2 end up as 3, 2, 1. This is the opposite direction from the fallback path
            // above.
            Collections.sort(dreamObject.getDreamSections(), (o1, o2) -> {
                if (o1.getOrder() > o2.getOrder()) {
                    return -1;
                } else if (o1.getOrder() == o2.getOrder()) {
                    return 0;
                } else {
                    return 1;
                }
            });

            for (int i = 0; i < dreamObject.getDreamSections().size(); i++) {
                resultArray.add(dreamObject.getDreamSections().get(i).getType());
            }
        }
        // Maps each section type to zero, one or two rows. Types 0 and 2 are always kept, types
        // with no data are dropped, and numbers without a case add nothing. For example, types [0,
        // 1, 10] with no locations, no map ids and an empty description give contentArray [0, 15].
        for (int i = 0; i < resultArray.size(); i++) {
            switch (resultArray.get(i)) {
                case 0:
                    contentArray.add(0);
                    break;
                case 1:
                    if ((dreamEntity.getLocations() != null && dreamEntity.getLocations().size() > 0) ||
                            (dreamEntity.getmMapsArrayIds() != null && dreamEntity.getmMapsArrayIds().size() > 0)) {
                        contentArray.add(1);
                    }
                    // The user review row is added for every type 1 section, whether or not the
                    // map row above was added.
                    contentArray.add(15);
                    break;
                case 2:
                    contentArray.add(2);
                    break;
                case 3:
                    if (dreamEntity.getUpcoming_events() != null && dreamEntity.getUpcoming_events().size() > 0) {
                        contentArray.add(3);
                    }
                    break;
                case 4:
                    if (dreamEntity.getThings_to_do() != null && dreamEntity.getThings_to_do().size() > 0) {
                        contentArray.add(4);
                    }
                    break;
                case 5:
                    if (dreamEntity.getPhotoAndVideoArray() != null && dreamEntity.getPhotoAndVideoArray().size() > 0) {
                        contentArray.add(5);
                    }
                    break;
                case 6:
                    if (dreamEntity.getDream_packages() != null && dreamEntity.getDream_packages().size() > 0) {
                        contentArray.add(6);
                    }
                    break;
                case 7:
                    if (dreamEntity.getNews() != null && dreamEntity.getNews().size() > 0) {
                        contentArray.add(7);
                    }
                    break;
                case 8:
                    if (dreamEntity.getActivities() != null && dreamEntity.getActivities().size() > 0) {
                        contentArray.add(8);
                    }
                    break;
                case 9:
                    if (dreamEntity.getArticles_sites() != null && dreamEntity.getArticles_sites().size() > 0) {
                        contentArray.add(9);
                    }
                    break;
                case 10:
                    if (dreamEntity.getDescription() != null && dreamEntity.getDescription().length() > 0) {
                        contentArray.add(10);
                    }
                    break;
                case 11:
                    // At this point the list always holds at least the add-trip id, because
                    // dreamObject is non-null here, so a type 11 section always yields the actions
                    // row.
                    if (horizontalActionButtonList != null && horizontalActionButtonList.size() > 0) {
                        contentArray.add(11);
                    }
                    break;
                case 12:
                    if (dreamEntity.getTagsId() != null && dreamEntity.getTagsId().size() > 0) {
                        contentArray.add(12);
                    }
                    break;
                case 13:
                    if (dreamEntity.getTrails() != null && dreamEntity.getTrails().size() > 0) {
                        contentArray.add(13);
                    }
                    break;
                case 14:
                    if (dreamEntity != null && dreamEntity.getAudio() != null && dreamEntity.getAudio().length() > 0) {
                        contentArray.add(14);
                    }
                    break;
            }
        }
        // Full rebind, since both the number of rows and their types may differ from the previous
        // refresh.
        notifyDataSetChanged();
    }

    /**
     * Returns the first adapter position holding the audio row, or -1 if there is none. For
     * contentArray [0, 10, 14] it returns 2. It needs refresh to have run first, because
     * contentArray is null before that.
     */
    public int getAudioPlayerPosition () {
        for (int contentPos = 0 ; contentPos < contentArray.size() ; contentPos++) {
            if (contentArray.get(contentPos) == AUDIO_PLAYER_ITEM_TYPE) {
                return contentPos;
            }
        }
        return -1;
    }

    /**
     * Each button id is added only when its data is present, and the order of the adds is the
     * order the buttons appear. A null dreamObject leaves the list empty.
     */
    private void prepareActionListButton() {
        horizontalActionButtonList = new ArrayList<>();
        if (dreamObject != null) {
            horizontalActionButtonList.add(R.id.dream_details_action_add_trip);
            // The add-photo button needs no AR object on the entity and a companion that does not
            // hide login; the companion is dereferenced without a null check here.
            if(dreamObject.getAr() == null && !com.melrorel.config.Companions.getCompanion().isHide_tb_login())
                horizontalActionButtonList.add(R.id.dream_details_action_add_photo);

            horizontalActionButtonList.add(R.id.dream_details_share);

            // Call and website buttons look only at the first location's phone number and web URL.
            if (dreamObject != null && dreamObject.getLocations() != null
                    && dreamObject.getLocations().size() > 0
                    && dreamObject.getLocations().get(0).getPhone() != null && dreamObject.getLocations().get(0).getPhone().length() > 0) {
                horizontalActionButtonList.add(R.id.dream_details_action_call);
            }

            if (dreamObject != null && dreamObject.getLocations() != null
                    && dreamObject.getLocations().size() > 0
                    && dreamObject.getLocations().get(0).getWeb_url() != null && dreamObject.getLocations().get(0).getWeb_url().length() > 0) {
                horizontalActionButtonList.add(R.id.dream_details_action_website);
            }

            // Lodging is offered only for dream type 4, and the menu button only for dream type 2,
            // each also needing its non-empty URL.
            if (dreamObject.getDetailed_fields() != null && dreamObject.getDetailed_fields().getHotel_booking_url() != null &&
                    dreamObject.getDetailed_fields().getHotel_booking_url().length() > 0
                    && dreamObject.getDream_type() == 4) {
                horizontalActionButtonList.add(R.id.dream_details_action_lodging);
            }
            if (dreamObject.getDetailed_fields() != null && dreamObject.getDetailed_fields().getMenu_url() != null &&
                    dreamObject.getDetailed_fields().getMenu_url().length() > 0 && dreamObject.getDream_type() == 2) {
                horizontalActionButtonList.add(R.id.dream_details_action_menu);
            }

            if (dreamObject.getOpentable() != null && dreamObject.getOpentable().length() > 0) {
                horizontalActionButtonList.add(R.id.dream_details_action_open_table);
            }

            if (dreamObject.getDetailed_fields() != null &&
                    dreamObject.getDetailed_fields().getHappy_hours() != null && dreamObject.getDetailed_fields().getHappy_hours().size() > 0
            ) {
                horizontalActionButtonList.add(R.id.dream_details_action_happyhours);
            }

            // Opening hours appear if either closed flag is set, if there are weekday or
            // special-day entries, or if the free-text hours string is non-empty. That last test
            // stands on its own even when the detailed fields are null.
            if (dreamObject.getDetailed_fields() != null &&
                    (dreamObject.getDetailed_fields().isTemporarily_closed() ||
                            dreamObject.getDetailed_fields().isPermanentyl_closed() ||
                            (dreamObject.getDetailed_fields().getDays_of_week() != null &&
                                    dreamObject.getDetailed_fields().getDays_of_week().size() > 0) ||
                            (dreamObject.getDetailed_fields().getSpecial_days() != null && dreamObject.getDetailed_fields().getSpecial_days().size() > 0))
                    || (dreamObject.getHours() != null && dreamObject.getHours().length() > 0)
            ) {
                horizontalActionButtonList.add(R.id.dream_details_action_opening_hours);
            }

            if (dreamObject.getTickets() != null && dreamObject.getTickets().size() > 0) {
                horizontalActionButtonList.add(R.id.dream_details_action_tickets);
            }

            // Directions need a dream type other than 7 and a first location whose latitude is not
            // exactly 0.
            if (dreamObject.getDream_type() != 7 && dreamObject.getLocations() != null
                    && dreamObject.getLocations().size() > 0 && dreamObject.getLocations().get(0).getLat() != 0) {
                horizontalActionButtonList.add(R.id.dream_details_action_directions);
            }

            if (dreamObject.getTransit_info() != null && dreamObject.getTransit_info().length() > 0) {
                horizontalActionButtonList.add(R.id.dream_details_action_transit);
            }

            // Weather uses the same location rule as directions, and also needs no AR object and a
            // companion that does not hide the temperature.
            if (dreamObject.getDream_type() != 7 && dreamObject.getAr() == null
                    && dreamObject.getLocations() != null
                    && dreamObject.getLocations().size() > 0 && dreamObject.getLocations().get(0).getLat() != 0 &&
                    com.melrorel.config.Companions.getCompanion() != null && !com.melrorel.config.Companions.getCompanion().isHide_temp_on_dream_page()) {
                horizontalActionButtonList.add(R.id.dream_details_action_weather);
            }

            if (dreamObject.getDetailed_fields() != null && dreamObject.getDetailed_fields().getCost_url() != null &&
                    dreamObject.getDetailed_fields().getCost_url().length() > 0) {
                horizontalActionButtonList.add(R.id.dream_details_action_cost);
            }


        }
    }

    /**
     * Maps a view type to its layout and holder. The four horizontal-list types share one layout
     * and holder class and are told apart only when the row binds.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case BASIC_INFO_ITEM_TYPE:
                return new BasicItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_fragment_name_section, parent, false));
            case MAP_INFO_ITEM_TYPE:
                return new MapItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_fragment_map_section, parent, false));
            case INFO_ITEM_TYPE:
                return new InfoItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_fragment_info_section, parent, false), mContext);
            case UPCOMING_ITEM_TYPE:
                return new EventItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_fragment_event_item, parent, false), mContext, seeAllOnClickListener, singleItemClickListener);
            case THINGS_TO_DO_ITEM_TYPE:
                return new LineWithHorizontalList(LayoutInflater.from(mContext).inflate(R.layout.line_with_horizontal_list, parent, false), mContext, seeAllOnClickListener, singleItemClickListener);
            case PHOTOS_AND_VIDEOS_ITEM_TYPE:
                return new LineWithHorizontalList(LayoutInflater.from(mContext).inflate(R.layout.line_with_horizontal_list, parent, false), mContext, seeAllOnClickListener, singleItemClickListener);
            case DREAM_PACKAGES_ITEM_TYPE:
                return new LineWithHorizontalList(LayoutInflater.from(mContext).inflate(R.layout.line_with_horizontal_list, parent, false), mContext, seeAllOnClickListener, singleItemClickListener);
            case TRAILS_ITEM_TYPE:
                return new LineWithHorizontalList(LayoutInflater.from(mContext).inflate(R.layout.line_with_horizontal_list, parent, false), mContext, seeAllOnClickListener, singleItemClickListener);
            case NEWS_ITEM_TYPE:
                return new NewsItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_fragment_news_item, parent, false), mContext, seeAllOnClickListener, singleItemClickListener);
            case REVIEWS_ITEM_TYPE:
                // The review holder also receives this adapter.
                return new ReviewItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_review_item, parent, false), mContext, seeAllOnClickListener, singleItemClickListener, this);
            case ARTICLES_ITEM_TYPE:
                return new ArticleItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_articles_item, parent, false), mContext, seeAllOnClickListener, singleItemClickListener);
            case DESCRIPTION_ITEM_TYPE:
                return new DescriptionItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_description_item, parent, false));
            case ACTIONS_ITEM_TYPE:
                return new ActionItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_fragment_action_section, parent, false), actionClick);
            case TAGS_ITEM_TYPE:
                return new TagSectionItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_fragment_tag_section, parent, false), singleItemClickListener);
            case AUDIO_PLAYER_ITEM_TYPE:
                return new AudioPlayerItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dream_audio_player, parent, false));
            case USER_REVIEW_ITEM_TYPE:
                // The user review row shares the action click listener with the actions row.
                return new UserReviewViewHolderr(LayoutInflater.from(mContext).inflate(R.layout.user_review_view_holder, parent, false), actionClick, mContext);

        }
        return null;
    }

    /**
     * Returns the type stored for the position. The fallback of 0 is not reached while
     * getItemCount agrees with contentArray, because an empty or null list means no positions.
     */
    @Override
    public int getItemViewType(int position) {
        if (contentArray != null && contentArray.size() > 0)
            return contentArray.get(position);
        return 0;
    }

    /**
     * Dispatches on the holder's class rather than the view type. Every holder reads from the same
     * dreamObject, so rows only change after a refresh.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BasicItemViewHolder) {
            ((BasicItemViewHolder) holder).bind(dreamObject, mContext, userLocation);
        } else if (holder instanceof MapItemViewHolder) {
            ((MapItemViewHolder) holder).bind(LayoutInflater.from(mContext), dreamObject, mContext, mapClickListener, userLocation);
        } else if (holder instanceof InfoItemViewHolder) {
            ((InfoItemViewHolder) holder).bind(dreamObject);
        } else if (holder instanceof EventItemViewHolder) {
            ((EventItemViewHolder) holder).bind(dreamObject);
        } else if (holder instanceof LineWithHorizontalList) {
            // the horizontal list holder is shared by several sections; the second argument selects which one
            switch (contentArray.get(position)) {
                // The section selector maps things-to-do to 1, photos and videos to 2, packages to
                // 3 and trails to 4.
                case THINGS_TO_DO_ITEM_TYPE:
                    ((LineWithHorizontalList) holder).bind(dreamObject, 1);
                    break;
                case PHOTOS_AND_VIDEOS_ITEM_TYPE:
                    ((LineWithHorizontalList) holder).bind(dreamObject, 2);
                    break;
                case DREAM_PACKAGES_ITEM_TYPE:
                    ((LineWithHorizontalList) holder).bind(dreamObject, 3);
                    break;
                case TRAILS_ITEM_TYPE:
                    ((LineWithHorizontalList) holder).bind(dreamObject, 4);
            }
        } else if (holder instanceof NewsItemViewHolder) {
            ((NewsItemViewHolder) holder).bind(dreamObject);
        } else if (holder instanceof ReviewItemViewHolder) {
            ((ReviewItemViewHolder) holder).bind(dreamObject, mContext, mActivity, fragment);
        } else if (holder instanceof ArticleItemViewHolder) {
            ((ArticleItemViewHolder) holder).bind(dreamObject, mContext);
        } else if (holder instanceof DescriptionItemViewHolder) {
            ((DescriptionItemViewHolder) holder).bind(dreamObject, mContext);
        } else if (holder instanceof ActionItemViewHolder) {
            ((ActionItemViewHolder) holder).bind(dreamObject, horizontalActionButtonList, mContext);
        } else if (holder instanceof TagSectionItemViewHolder) {
            ((TagSectionItemViewHolder) holder).bind(dreamObject, mContext);
        } else if (holder instanceof AudioPlayerItemViewHolder) {
            ((AudioPlayerItemViewHolder) holder).bind(dreamObject, mActivity, mContext, showOverlayViewForPlayer);
        } else if (holder instanceof UserReviewViewHolderr) {
            ((UserReviewViewHolderr) holder).bind(dreamObject);
        }
    }

    /**
     * Zero before the first refresh, when contentArray has not been created yet.
     */
    @Override
    public int getItemCount() {
        if (contentArray != null) {
            return contentArray.size();
        }
        return 0;
    }
}
