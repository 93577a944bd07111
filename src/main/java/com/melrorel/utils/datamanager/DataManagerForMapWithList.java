/*
 * Turns web-service and Realm results into rows of ListConteinerEntity for a list screen and hands
 * them to a DataManagerForMapInterface listener. Each getDataFor… method builds a WS request with
 * this object (or one of two nearby callbacks) as its callback and starts it with a fresh progress
 * view from FragmentHelper. The matching response callback posts to the UI thread through
 * mActivity, wraps each item with a numeric type code and calls dataForList or dataForListTwoARg.
 * News is the exception: cached ids are read from Realm, and a Realm change listener rebuilds the
 * list once WSNews stores new ids, so that path depends on the realm and listenedNewsListIDSEntity
 * fields. The error callbacks are empty, so failed requests reach the listener only through the
 * location and not-found error codes sent before a request starts.
 */
package com.melrorel.utils.datamanager;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.activity.MainActivity;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.OfflineSettingsFile.NewsListIDSEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.WorldCountryEntity;
import com.melrorel.entities.realm.AppRegionRealmModel;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSCategoryDetails;
import com.melrorel.ws.WSCategoryDreams;
import com.melrorel.ws.WSDreamFromState;
import com.melrorel.ws.WSDreamsCountFromCountry;
import com.melrorel.ws.WSDreamsCountFromState;
import com.melrorel.ws.WSDreamsFromCountry;
import com.melrorel.ws.WSFacilities;
import com.melrorel.ws.WSFacilitiesCategory;
import com.melrorel.ws.WSFindFoodDrinks;
import com.melrorel.ws.WSFindLodging;
import com.melrorel.ws.WSFoodAndDrinks;
import com.melrorel.ws.WSMapDrawings;
import com.melrorel.ws.WSMapOfCity;
import com.melrorel.ws.WSMostPopular;
import com.melrorel.ws.WSMyList;
import com.melrorel.ws.WSNearby;
import com.melrorel.ws.WSNewestDreams;
import com.melrorel.ws.WSNews;
import com.melrorel.ws.WSPackages;
import com.melrorel.ws.WSRecommendedLodging;
import com.melrorel.ws.WSSearch;
import com.melrorel.ws.WSTagDream;
import com.melrorel.ws.WSThingsToDo;
import com.melrorel.ws.WSTrails;

import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObjectChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * One object serves every list source on the screen: it is the callback for all the WS request
 * types it starts, and each callback maps its payload to rows with a fixed type code (1 for dreams
 * and country entries, 2 news, 5 facilities, 6 packages, 7 locations, 8 things to do).
 */
public class DataManagerForMapWithList implements WSMostPopular.WSMostPopularRespones,
        WSFoodAndDrinks.WSFoodAndDrinksRespones, WSFindFoodDrinks.WSFindFoodDrinksResponse,
        WSRecommendedLodging.WSRecommendedLodgingRespones, WSFindLodging.WSFindLodgingResponse,
        WSCategoryDreams.WSCategoryDreamsRespones, WSCategoryDetails.WSCategoryDetailsResp,
        WSNews.WSNewsRespones, WSNewestDreams.WSNewestDreamsRespones, WSMapOfCity.WSMapOfCityRespones,
        WSSearch.WSSearchRespones, WSFacilities.WSFacilitiesResponse, WSFacilities.WSFacilitiesFilteredResponse,
        WSFacilitiesCategory.WSFacilitiesCategoryResponse, WSPackages.WSPackagesRespones,
        WSPackages.WSPackagesSearchResponse, WSThingsToDo.WSThingsToDoResponse,
        WSMapDrawings.WSMapDrawingsInterface, WSTrails.WSTrailsResponse, WSMyList.WSMyListResponse,
        WSTagDream.WsTagDreamInterface, WSDreamsCountFromCountry.
        DreamCountFromCountry, WSDreamFromState.DreamCountFromState,
        WSDreamsFromCountry.DreamsFromCountry,
        WSDreamsCountFromState.DreamsFromState {
    /**
     * Receives the built rows and error codes. Only getDataForDreamsLocationList checks it for
     * null; every other path calls it directly.
     */
    private DataManagerForMapInterface dataListenerResponse;

    /**
     * Used to post WS results onto the UI thread; when it is null, the response callbacks drop
     * their results without telling the listener.
     */
    private Activity mActivity;
    /**
     * On the My List path this must be a MainActivity, because it is cast to one to read GPS state
     * and location.
     */
    private Context context;
    /**
     * Source of the progress views that each request shows, and that error paths hide again.
     */
    private Fragment fragment;
    /**
     * Sent to dataListenerResponse.error when GPS is off or no current location is available.
     */
    private static final int LOCATION_SERVICE_DISABLED_ERROR = 1;
    private static final int TOO_FAR_AWAY_FROM_COMPANION_ERROR = 2;
    /**
     * Sent by getDataForWhatsNearby when the latitude is 0.
     */
    private static final int DREAMS_ENTITIES_NOT_FOUND_ERROR = 3;

    /**
     * Stores the references as given; nothing is checked here, so a null activity later silences
     * the WS callbacks.
     */
    public DataManagerForMapWithList(Context context,
                                     Activity activity,
                                     Fragment fragment,
                                     DataManagerForMapInterface dataListenerResponse) {
        this.context = context;
        this.fragment = fragment;
        this.dataListenerResponse = dataListenerResponse;
        this.mActivity = activity;
    }

    /**
     * Runs synchronously on the caller's thread with no request: it expects a DreamEntity with
     * this id to be stored in Realm and emits one type-7 row per location, without description,
     * and a null raw list.
     */
    public void getDataForDreamsLocationList(int dreamID) {
        DreamEntity dreamEntity = RealmManager.getSingleObject(dreamID, DreamEntity.class);
        ArrayList<ListConteinerEntity> listContainerEntities = new ArrayList<>();
        for (LocationRealmModel location : dreamEntity.getLocations()) {
            ListConteinerEntity listConteinerEntity = new ListConteinerEntity();
            listConteinerEntity.setHeader(false);
            listConteinerEntity.setType(7);
            listConteinerEntity.setObject(location);
            listConteinerEntity.setShowDesc(false);
            listContainerEntities.add(listConteinerEntity);
        }
        if (dataListenerResponse != null)
            dataListenerResponse.dataForList(listContainerEntities, null);
    }

    /**
     * Modes 0, 1 and 3 are handled; any other mode, such as 2, starts nothing and reports nothing.
     * With nearbyOrSort true, a nearby request starts at the current location; otherwise a My List
     * request starts with the arguments 0 and 25.
     */
    public void getDataForOnMyList(int mode, boolean nearbyOrSort) {
        switch (mode) {
            case 0:
                if (nearbyOrSort) {
                    // GPS off reports the location error without touching the progress view; GPS
                    // on but no fix hides the progress view first, since no request will run to
                    // hide it.
                    if (((MainActivity) context).checkgps()) {
                        Location location = ((MainActivity) context).getlocation();
                        if (location != null) {
                            WSNearby wsNearby = new WSNearby(context,
                                    location.getLatitude(),
                                    location.getLongitude(), nearbyResponesNoFilter, mode);
                            wsNearby.async(FragmentHelper.getNewProgress(fragment));
                        } else {
                            FragmentHelper.getProgress(fragment).setVisibility(View.GONE);
                            dataListenerResponse.error(LOCATION_SERVICE_DISABLED_ERROR);
                        }

                    } else
                        dataListenerResponse.error(LOCATION_SERVICE_DISABLED_ERROR);
                } else {
                    // Mode 0 uses the constructor without a mode argument; modes 1 and 3 pass the
                    // mode through.
                    WSMyList wsMyList = new WSMyList(context, 0, 25, this);
                    wsMyList.async(FragmentHelper.getNewProgress(fragment));
                }
                break;
            case 1:
                if (nearbyOrSort) {
                    if (((MainActivity) context).checkgps()) {
                        Location location = ((MainActivity) context).getlocation();
                        if (location != null) {
                            WSNearby wsNearby = new WSNearby(context,
                                    location.getLatitude(),
                                    location.getLongitude(), nearbyResponesNoFilter, mode);
                            wsNearby.async(FragmentHelper.getNewProgress(fragment));
                        } else {
                            FragmentHelper.getProgress(fragment).setVisibility(View.GONE);
                            dataListenerResponse.error(LOCATION_SERVICE_DISABLED_ERROR);
                        }

                    } else
                        dataListenerResponse.error(LOCATION_SERVICE_DISABLED_ERROR);
                } else {
                    // Same as the mode 0 branch, but the mode is passed to WSMyList.
                    WSMyList wsMyList = new WSMyList(context, 0, 25, mode, this);
                    wsMyList.async(FragmentHelper.getNewProgress(fragment));
                }
                break;
            case 3:
                if (nearbyOrSort) {
                    if (((MainActivity) context).checkgps()) {
                        Location location = ((MainActivity) context).getlocation();
                        if (location != null) {
                            WSNearby wsNearby = new WSNearby(context,
                                    location.getLatitude(),
                                    location.getLongitude(), nearbyResponesNoFilter, mode);
                            wsNearby.async(FragmentHelper.getNewProgress(fragment));
                        } else {
                            FragmentHelper.getProgress(fragment).setVisibility(View.GONE);
                            dataListenerResponse.error(LOCATION_SERVICE_DISABLED_ERROR);
                        }
                    } else
                        dataListenerResponse.error(LOCATION_SERVICE_DISABLED_ERROR);
                } else {
                    // Mode 3 repeats the mode 1 handling, passing 3 through to WSNearby or
                    // WSMyList.
                    WSMyList wsMyList = new WSMyList(context, 0, 25, mode, this);
                    wsMyList.async(FragmentHelper.getNewProgress(fragment));
                }
                break;
        }
    }

    /**
     * Callback for nearby requests without a search type, used by getDataForOnMyList and the
     * unfiltered branch of getDataForWhatsNearby.
     */
    private WSNearby.WSNearbyRespones nearbyResponesNoFilter
            = new WSNearby.WSNearbyRespones() {
        @Override
        public void responseWSNearby(final ArrayList<DreamEntity> nearbyEntities, int total,
                                     ArrayList<CategoryRealmModel>
                                             categoryRealmModelArrayList) {
            // The WS result can arrive off the main thread, so the rows are built and delivered
            // inside runOnUiThread.
            if (mActivity != null)
                mActivity.runOnUiThread(() -> {
                    ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                    for (DreamEntity dream : nearbyEntities) {
                        ListConteinerEntity entity = new ListConteinerEntity();
                        entity.setHeader(false);
                        entity.setType(1);
                        entity.setObject(dream);
                        entity.setShowDesc(true);
                        dreams.add(entity);
                    }
                    // Delivers the type-1 rows together with the raw dreams and the returned
                    // categories, each copied into a new ArrayList<Object>.
                    dataListenerResponse.dataForListTwoARg(dreams,
                            new ArrayList<Object>(nearbyEntities),
                            new ArrayList<Object>(categoryRealmModelArrayList));
                });
        }

        // Errors are ignored, so the listener gets no call when a nearby request fails.
        @Override
        public void responseWSNearbyError() {

        }
    };

    /**
     * Starts a things-to-do page; its result comes back through responseWSThingsToDo as type-8
     * rows.
     */
    public void getDataForThingsToDo(int sort, int offset, int limit) {
        WSThingsToDo wsThingsToDo = new WSThingsToDo(context, this, sort, offset, limit);
        wsThingsToDo.async(FragmentHelper.getNewProgress(fragment));

    }

    /**
     * Query variant of the things-to-do request, with an offset but no sort or limit.
     */
    public void getDataForQueryThingsToDo(String query, int offset) {
        WSThingsToDo wsThingsToDo = new WSThingsToDo(context, this, offset, query);
        wsThingsToDo.async(FragmentHelper.getNewProgress(fragment));

    }

    /**
     * Opened lazily by the first getDataForNews call and reused by later calls; the managed news
     * id entity and its listener belong to this instance.
     */
    private Realm realm;

    /**
     * The managed news id entity that currently carries the change listener from getDataForNews.
     */
    private NewsListIDSEntity listenedNewsListIDSEntity;

    /**
     * The offset argument is not used; each dream becomes a type-1 row with description, and the
     * raw dreams go along as the second list.
     */
    @Override
    public void responseWSMostPopular(final ArrayList<DreamEntity> dreamEntities, int offset) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                for (DreamEntity dream : dreamEntities) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(dream);
                    entity.setShowDesc(true);
                    dreams.add(entity);
                }
                dataListenerResponse.dataForList(dreams, new ArrayList<Object>(dreamEntities));
            });
    }

    /**
     * Sort 0 always asks for the first page: the request is built with 0 and 20 whatever the
     * offset, so getDataForMostPopular(0, 40, d) and getDataForMostPopular(0, 0, d) send the same
     * request. Any other sort passes offset and sort through.
     */
    public void getDataForMostPopular(int sort, int offset, String degrees) {

        if (sort == 0) {
            WSMostPopular wsMostPopular = new WSMostPopular(context, 0, 20, this, degrees);
            wsMostPopular.async(FragmentHelper.getNewProgress(fragment));
        } else {
            WSMostPopular wsMostPopular = new WSMostPopular(context, offset, sort, this, degrees);
            wsMostPopular.async(FragmentHelper.getNewProgress(fragment));
        }

    }

    /**
     * Query variant; results come back through responseWSMostPopular like a normal page.
     */
    public void getDataForQueryMostPopular(String query, String degrees) {

        WSMostPopular wsMostPopular = new WSMostPopular(context, query, this, degrees);
        wsMostPopular.async(FragmentHelper.getNewProgress(fragment));

    }

    /**
     * Each item becomes a type-8 row with description; the total argument is not used.
     */
    @Override
    public void responseWSThingsToDo(final ArrayList<ThingsToDo> thingsToDoArrayList, int total) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                for (ThingsToDo things : thingsToDoArrayList) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(8);
                    entity.setObject(things);
                    entity.setShowDesc(true);
                    dreams.add(entity);
                }
                dataListenerResponse.dataForList(dreams, new ArrayList<Object>(thingsToDoArrayList));
            });
    }

    /**
     * Map drawing results are ignored by this class.
     */
    @Override
    public void wsMapDrawings(ArrayList<MapDrawingsEntity> mapDrawingsEntities) {

    }

    /**
     * Failures of the things-to-do request produce no listener call.
     */
    @Override
    public void responseWSThingsToDoError() {

    }

    /**
     * Failures of the most-popular request produce no listener call.
     */
    @Override
    public void responseWSMostPopularError() {


    }

    /**
     * Shows cached news at once when a stored id list exists, then starts WSNews to refresh it.
     * The fresh data reaches the screen only through the Realm change listener added below, since
     * WSNews gets no callback.
     */
    public void getDataForNews(int sort, int offset) {
        if (realm == null)
            realm = Realm.getDefaultInstance();
        NewsListIDSEntity newsListIDSEntity = null;
        // The resource id R.id.app_latest_news serves as the primary key of the stored id list,
        // and the same key is passed to WSNews below.
        newsListIDSEntity = realm.where(NewsListIDSEntity.class).equalTo("id", R.id.app_latest_news).findFirst();
        if (newsListIDSEntity == null) {
            // On the first call no record exists, so an empty one is inserted and nothing is shown
            // until the listener fires.
            newsListIDSEntity = new NewsListIDSEntity();
            newsListIDSEntity.setId(R.id.app_latest_news);
            RealmManager.insertRecordinRealm(newsListIDSEntity);
            // Re-queried after insertion because Realm change listeners can only be attached to
            // managed objects, not to the unmanaged instance created above.
            newsListIDSEntity = realm.where(NewsListIDSEntity.class).equalTo("id", R.id.app_latest_news).findFirst();
        } else {
            // Loads the NewsRealmModel records whose ids are stored in the id list.
            final RealmList<NewsRealmModel> newsRealmModels = RealmManager.getRealmListObject(NewsRealmModel.class, newsListIDSEntity.getIdsList(), 0);
            LLog.INSTANCE.e("news", newsRealmModels.size() + "");
            if (newsRealmModels != null && newsRealmModels.size() > 0) {
                // Sorts newest first: a larger date returns -1, so dates 5, 9, 7 come out as 9, 7,
                // 5. Equal dates return 0, and Collections.sort is stable, so they keep their
                // stored order. The listener and responseWSNews use the same ordering.
                Collections.sort(newsRealmModels, (o1, o2) -> {
                    if (o1.getDate() > o2.getDate())
                        return -1;
                    else if (o1.getDate() == o2.getDate())
                        return 0;
                    else return 1;
                });
                ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                for (NewsRealmModel news : newsRealmModels) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(2);
                    entity.setObject(news);
                    entity.setShowDesc(true);
                    dreams.add(entity);
                }
                // News rows are type 2 with description, and no raw list is passed.
                dataListenerResponse.dataForList(dreams, null);
            }
        }
        // Each call to getDataForNews replaces the listener from the previous call. The
        // listener rebuilds the list whenever the stored id list changes, and that is how the
        // WSNews result started below reaches the screen.
        if (listenedNewsListIDSEntity != null)
            listenedNewsListIDSEntity.removeAllChangeListeners();
        listenedNewsListIDSEntity = newsListIDSEntity;
        // Realm calls this after a committed change to the managed record; a null or empty id list
        // leaves the screen as it is.
        newsListIDSEntity.addChangeListener(new RealmObjectChangeListener<NewsListIDSEntity>() {
            @Override
            public void onChange(NewsListIDSEntity newsListIDSEntity, @Nullable ObjectChangeSet changeSet) {
                // The record passed in is the managed object itself, so its current id list is
                // read here rather than the one captured earlier.
                if (newsListIDSEntity.getIdsList() != null && newsListIDSEntity.getIdsList().size() > 0) {
                    final RealmList<NewsRealmModel> newsRealmModels = RealmManager.getRealmListObject(NewsRealmModel.class, newsListIDSEntity.getIdsList(), 0);
                    LLog.INSTANCE.e("news", newsRealmModels.size() + "");
                    if (newsRealmModels != null && newsRealmModels.size() > 0) {
                        Collections.sort(newsRealmModels, (o1, o2) -> {
                            if (o1.getDate() > o2.getDate())
                                return -1;
                            else if (o1.getDate() == o2.getDate())
                                return 0;
                            else return 1;
                        });

                        ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                        for (NewsRealmModel news : newsRealmModels) {
                            ListConteinerEntity entity = new ListConteinerEntity();
                            entity.setHeader(false);
                            entity.setType(2);
                            entity.setObject(news);
                            entity.setShowDesc(true);
                            dreams.add(entity);
                        }
                        // Each change rebuilds the whole list, so the listener receives the full
                        // sorted set rather than only the added items.
                        dataListenerResponse.dataForList(dreams, null);
                    }
                }
            }
        });
        // The null callback means this request never calls responseWSNews; the listener above is
        // its only path to the screen.
        WSNews wsNews = new WSNews(context, offset, sort, null, R.id.app_latest_news);
        wsNews.async(FragmentHelper.getNewProgress(fragment));

    }

    /**
     * Unlike getDataForNews, the search passes this object as callback, so its results arrive
     * through responseWSNews and bypass Realm.
     */
    public void getDataForQueryNews(String query) {


        WSNews wsNews = new WSNews(context, query, this);
        wsNews.async(FragmentHelper.getNewProgress(fragment));

    }

    /**
     * Sorts the received list in place, newest first, and emits type-2 rows. An empty list
     * produces no listener call, and loadMore is not used.
     */
    @Override
    public void responseWSNews(final List<NewsRealmModel> newsEntities, boolean loadMore) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                LLog.INSTANCE.e("news", newsEntities.size() + "");
                if (newsEntities != null && newsEntities.size() > 0) {
                    Collections.sort(newsEntities, (o1, o2) -> {
                        if (o1.getDate() > o2.getDate())
                            return -1;
                        else if (o1.getDate() == o2.getDate())
                            return 0;
                        else
                            return 1;
                    });

                    ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                    for (NewsRealmModel news : newsEntities) {
                        ListConteinerEntity entity = new ListConteinerEntity();
                        entity.setHeader(false);
                        entity.setType(2);
                        entity.setObject(news);
                        entity.setShowDesc(true);
                        dreams.add(entity);
                    }
                    dataListenerResponse.dataForList(dreams, null);
                }
            });
    }

    @Override
    public void responseWSNewsError() {

    }

    /**
     * Starts the newest-dreams request; results come back through responseWSNewestDreams.
     */
    public void getDataForNewestDream() {

        WSNewestDreams wsNewestDreams = new WSNewestDreams(context, this);
        wsNewestDreams.async(FragmentHelper.getNewProgress(fragment));

    }

    /**
     * Query variant of the newest-dreams request, handled by the same callback.
     */
    public void getDataForQueryNewestDream(String query) {

        WSNewestDreams wsNewestDreams = new WSNewestDreams(context, query, this);
        wsNewestDreams.async(FragmentHelper.getNewProgress(fragment));

    }

    /**
     * Builds type-1 rows and passes the raw dreams as the second list.
     */
    @Override
    public void responseWSNewestDreams(final ArrayList<DreamEntity> dreamEntities) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                for (DreamEntity dream : dreamEntities) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(dream);
                    entity.setShowDesc(true);
                    dreams.add(entity);
                }
                dataListenerResponse.dataForList(dreams,
                        new ArrayList<Object>(dreamEntities));
            });
    }

    @Override
    public void responseWSNewestDreamsError() {

    }

    /**
     * Starts the food-and-drinks page; results come back through responseWSFoodAndDrinks.
     */
    public void getDataForFoodAndDrinks(int sort, int offset) {
        WSFoodAndDrinks wsFoodAndDrinks = new WSFoodAndDrinks(context, sort, offset, this);
        wsFoodAndDrinks.async(FragmentHelper.getNewProgress(fragment));

    }

    public void getDataForQueryFoodAndDrinks(String query) {
        // The search uses WSFindFoodDrinks with a fixed screen-name string.
        WSFindFoodDrinks wsFindFoodDrinks = new WSFindFoodDrinks(context, query, this, "food.and.drinks.screen");
        wsFindFoodDrinks.async(FragmentHelper.getNewProgress(fragment));

    }

    /**
     * Builds type-1 rows and passes the raw dreams; the total argument is not used.
     */
    @Override
    public void responseWSFoodAndDrinks(final ArrayList<DreamEntity> dreamEntities, int total) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                for (DreamEntity dream : dreamEntities) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(dream);
                    entity.setShowDesc(true);
                    dreams.add(entity);
                }
                dataListenerResponse.dataForList(dreams, new ArrayList<Object>(dreamEntities));
            });
    }

    @Override
    public void responseWSFoodAndDrinksError() {

    }

    /**
     * Starts the recommended-lodging page; results come back through responseWSRecommendedLodging.
     */
    public void getDataForLodging(int sort, int offset) {

        WSRecommendedLodging wsRecommendedLodging = new WSRecommendedLodging(context, sort, offset, this);
        wsRecommendedLodging.async(FragmentHelper.getNewProgress(fragment));

    }

    public void getDataForQueryLodging(String query) {

        // The search uses WSFindLodging with a fixed screen-name string.
        WSFindLodging wsFindLodging = new WSFindLodging(context, query, this, "lodging.screen");
        wsFindLodging.async(FragmentHelper.getNewProgress(fragment));

    }

    /**
     * Builds type-1 rows and passes the raw dreams; the total argument is not used.
     */
    @Override
    public void responseWSRecommendedLodging(final ArrayList<DreamEntity> dreamEntities, int total) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                for (DreamEntity dream : dreamEntities) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(dream);
                    entity.setShowDesc(true);
                    dreams.add(entity);
                }
                dataListenerResponse.dataForList(dreams, new ArrayList<Object>(dreamEntities));
            });
    }

    @Override
    public void responseWSRecommendedLodgingError() {

    }

    /**
     * Needs a current companion from Companions.getCompanion(), whose coordinates are passed with
     * longitude first and latitude second.
     */
    public void getDataForMapOfTB() {
        CompanionDetailRealm companionDetailRealm = Companions.getCompanion();
        WSMapOfCity wsMapOfCity = new WSMapOfCity(context, companionDetailRealm.getLon(), companionDetailRealm.getLat(), this);
        wsMapOfCity.async(FragmentHelper.getNewProgress(fragment));

    }

    /**
     * Builds type-1 rows and passes the raw dreams to the listener.
     */
    @Override
    public void responseWSMapOfCity(final ArrayList<DreamEntity> dreamEntities) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                for (DreamEntity dream : dreamEntities) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(dream);
                    entity.setShowDesc(true);
                    dreams.add(entity);
                }
                dataListenerResponse.dataForList(dreams, new ArrayList<Object>(dreamEntities));
            });
    }

    @Override
    public void responseWSMapOfCityError() {

    }

    /**
     * Starts two requests at once, each with its own progress view. Only the dreams request
     * produces rows, because responseWSCategoryDetails ignores its result.
     */
    public void getDataForCategory(int type, int sort, int offset, String degrees) {
        WSCategoryDetails wsCategoryDetails = new WSCategoryDetails(context, type, this);
        wsCategoryDetails.async(FragmentHelper.getNewProgress(fragment));
        // Sort, offset and degrees apply only to the dreams request; the details request receives
        // just the type.
        WSCategoryDreams wsCategoryDreams = new WSCategoryDreams(context, type, sort, offset, degrees, this);
        wsCategoryDreams.async(FragmentHelper.getNewProgress(fragment));

    }

    /**
     * A non-empty degrees string is prefixed with an ampersand, so "d=2" is sent as "&d=2", and
     * null or empty is sent as "". The search centres on the companion's coordinates when a
     * companion exists, otherwise on the fragment's location.
     */
    public void getDataForQueryCategory(String query, int sort, String degrees) {
        CompanionDetailRealm companionDetailRealm = Companions.getCompanion();
        if (companionDetailRealm != null) {
            WSSearch wsSearch = new WSSearch(context, query, sort, !TextUtils.isEmpty(degrees) ? "&".concat(degrees) : "",
                    companionDetailRealm.getLon(), companionDetailRealm.getLat(), this, "categories.list.screen");
            wsSearch.async(FragmentHelper.getNewProgress(fragment));
        } else {
            // The fragment location is used only when no companion is set; it is read with no null
            // check.
            Location location = FragmentHelper.getlocation(fragment);
            WSSearch wsSearch = new WSSearch(context, query, sort, !TextUtils.isEmpty(degrees) ? "&".concat(degrees) : "",
                    location.getLongitude(), location.getLatitude(), this, "categories.list.screen");
            wsSearch.async(FragmentHelper.getNewProgress(fragment));
        }

    }

    /**
     * Also reached from responseWSSearch. The total and loadMore arguments are not used, so every
     * response goes to the listener as a full list.
     */
    @Override
    public void responseWSCategoryDreams(final ArrayList<DreamEntity> dreamEntities, int total, boolean loadMore) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                for (DreamEntity dream : dreamEntities) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(dream);
                    entity.setShowDesc(true);
                    dreams.add(entity);
                }
                dataListenerResponse.dataForList(dreams, new ArrayList<Object>(dreamEntities));
            });
    }

    @Override
    public void responseWSCategoryDreamsError() {

    }

    /**
     * Category details results are ignored by this class.
     */
    @Override
    public void responseWSCategoryDetails(ArrayList<AppRegionRealmModel> appRegionRealmModels) {

    }

    /**
     * With useUserLocation set, the user's position is used only within 1.25 times the companion's
     * zoom distance, in miles; outside it, or with no user location, the method calls itself once
     * with false and fetches without coordinates.
     */
    public void getDataForTourPackages(boolean useUserLocation, Location userLocation, int sort, int offset) {
        if (useUserLocation) {
            if (userLocation != null) {
                Location loc = new Location("");
                CompanionDetailRealm companionDetailRealm = Companions.getCompanion();
                loc.setLatitude(companionDetailRealm.getLat());
                loc.setLongitude(companionDetailRealm.getLon());
                // metres to miles
                float distanceMiles = (float) (userLocation.distanceTo(loc) * 0.000621371192);
                if (distanceMiles < companionDetailRealm.getZoom_distance() * 1.25) {

                    // A position with a zero latitude or longitude starts no request and reports
                    // nothing to the listener.
                    if (userLocation != null && userLocation.getLongitude() != 0 && userLocation.getLatitude() != 0) {
                        WSPackages wsPackages = new WSPackages(context, userLocation.getLatitude(),
                                userLocation.getLongitude(), sort, offset, this);
                        wsPackages.async(FragmentHelper.getNewProgress(fragment));
                    }
                } else getDataForTourPackages(false, null, sort, offset);
            } else getDataForTourPackages(false, null, sort, offset);
        } else {
            // Request without coordinates, also used as the fallback by both recursive calls
            // above.
            WSPackages wsPackages = new WSPackages(context, sort, offset, this);
            wsPackages.async(FragmentHelper.getNewProgress(fragment));
        }
    }

    /**
     * The search result comes back through responseWSSearchPackages rather than
     * responseWSPackages.
     */
    public void getDataForQueryTourPackages(String query) {

        WSPackages wsPackages = new WSPackages(context, query, this);
        wsPackages.async(FragmentHelper.getNewProgress(fragment));

    }

    /**
     * Packages become type-6 rows with description; the offset argument is not used and no raw
     * list is passed.
     */
    @Override
    public void responseWSPackages(final ArrayList<DreamPackageRealmModel> dreamPackageEntities, int offset) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                for (DreamPackageRealmModel pack : dreamPackageEntities) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(6);
                    entity.setObject(pack);
                    entity.setShowDesc(true);
                    dreams.add(entity);
                }
                dataListenerResponse.dataForList(dreams, null);
            });
    }

    /**
     * Same row mapping as responseWSPackages, used for package search results.
     */
    @Override
    public void responseWSSearchPackages(final ArrayList<DreamPackageRealmModel> dreamPackageEntities) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                for (DreamPackageRealmModel pack : dreamPackageEntities) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(6);
                    entity.setObject(pack);
                    entity.setShowDesc(true);
                    dreams.add(entity);
                }
                dataListenerResponse.dataForList(dreams, null);
            });
    }

    @Override
    public void responseWSPackagesError() {

    }

    /**
     * A latitude of exactly 0 counts as no position: the listener gets
     * DREAMS_ENTITIES_NOT_FOUND_ERROR and the progress view is hidden, while longitude is not
     * checked. A non-empty searchType sends the category ids through the filtered callback;
     * otherwise sort and offset go through the unfiltered one.
     */
    public void getDataForWhatsNearby(String searchType, double latitude,
                                      double longitude, int sort, int offset,
                                      ArrayList<Integer> travelCatIds) {
        if (latitude != 0) {
            if (searchType != null && searchType.length() > 0) {
                WSNearby wsNearby = new WSNearby(context, latitude, longitude, searchType, travelCatIds, nearbyResponesFilter);
                wsNearby.async(FragmentHelper.getNewProgress(fragment));
            } else {
                WSNearby wsNearby = new WSNearby(context, latitude, longitude, sort, offset, nearbyResponesNoFilter);
                wsNearby.async(FragmentHelper.getNewProgress(fragment));
            }
        } else {
            dataListenerResponse.error(DREAMS_ENTITIES_NOT_FOUND_ERROR);
            FragmentHelper.getProgress(fragment).setVisibility(View.GONE);
        }
    }

    /**
     * Search results share the category-dreams handling, which posts to the UI thread itself, so
     * no extra posting is needed here.
     */
    @Override
    public void responseWSSearch(ArrayList<DreamEntity> dreamEntities) {
        responseWSCategoryDreams(dreamEntities, dreamEntities.size(), false);
    }

    @Override
    public void responseWSSearchError() {

    }


    /**
     * Callback for searches with a search type and category ids; it builds rows exactly as
     * nearbyResponesNoFilter does and also delivers the categories.
     */
    private WSNearby.WSNearbyRespones nearbyResponesFilter
            = new WSNearby.WSNearbyRespones() {
        @Override
        public void responseWSNearby(final ArrayList<DreamEntity> nearbyEntities, int total,
                                     ArrayList<CategoryRealmModel>
                                             categoryRealmModelArrayList) {
            if (mActivity != null)
                mActivity.runOnUiThread(() -> {
                    ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                    for (DreamEntity dream : nearbyEntities) {
                        ListConteinerEntity entity = new ListConteinerEntity();
                        entity.setHeader(false);
                        entity.setType(1);
                        entity.setObject(dream);
                        entity.setShowDesc(true);
                        dreams.add(entity);
                    }
                    dataListenerResponse.dataForListTwoARg(dreams,
                            new ArrayList<Object>(nearbyEntities),
                            new ArrayList<Object>(categoryRealmModelArrayList));
                });
        }

        // Errors are ignored, so the listener gets no call when a filtered nearby request fails.
        @Override
        public void responseWSNearbyError() {

        }
    };


    /**
     * A non-empty type starts a request filtered by that type.
     */
    public void getDataForFacilities(String type) {
        if (!TextUtils.isEmpty(type)) {
            WSFacilities wsFacilities = new WSFacilities(context, type, this);
            wsFacilities.async(FragmentHelper.getNewProgress(fragment));
        } else {
            WSFacilities wsFacilities = new WSFacilities(this, context);
            wsFacilities.async(FragmentHelper.getNewProgress(fragment));
            WSFacilities wsFacilities1 = new WSFacilities(this, context);
            wsFacilities1.async(FragmentHelper.getNewProgress(fragment));
        }

    }

    /**
     * Facilities become type-5 rows labelled with their name and without description; setHeader is
     * not called here.
     */
    @Override
    public void responseWSFacilities(final ArrayList<FacilityRealmModelNew> facilities) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                for (FacilityRealmModelNew facilityRealmModel : facilities) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setName(facilityRealmModel.getName());
                    entity.setType(5);
                    entity.setObject(facilityRealmModel);
                    entity.setShowDesc(false);
                    dreams.add(entity);
                }
                dataListenerResponse.dataForList(dreams, new ArrayList<Object>(facilities));
            });
    }

    /**
     * Failures of the facilities request produce no listener call.
     */
    @Override
    public void responseWSFacilitiesError() {

    }

    /**
     * Facility category results are ignored by this class.
     */
    @Override
    public void responseWSFacilitiesCategory(ArrayList<FacilityRealmModelNew> facilityRealmModels) {

    }

    @Override
    public void responseWSFacilitiesCategoryError() {

    }

    /**
     * Builds the same type-5 rows as responseWSFacilities and passes the raw facilities as the
     * second list.
     */
    @Override
    public void responseWSFacilitiesFiletered(final ArrayList<FacilityRealmModelNew> facilityRealmModels) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                if (mActivity != null)
                    mActivity.runOnUiThread(() -> {
                        ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                        for (FacilityRealmModelNew facilityRealmModel : facilityRealmModels) {
                            ListConteinerEntity entity = new ListConteinerEntity();
                            entity.setName(facilityRealmModel.getName());
                            entity.setType(5);
                            entity.setObject(facilityRealmModel);
                            entity.setShowDesc(false);
                            dreams.add(entity);
                        }
                        dataListenerResponse.dataForList(dreams, new ArrayList<Object>(facilityRealmModels));
                    });
            });
    }

    /**
     * Always passes 0 as the fourth request argument; the location argument is an int passed
     * through as given.
     */
    public void getDataForTagDream(int location, String search) {
        WSTagDream wsTagDream = new WSTagDream(context, this, location, 0, search);
        wsTagDream.async(FragmentHelper.getNewProgress(fragment));
    }

    /**
     * Tagged dreams become type-1 rows, with the raw dreams passed as the second list.
     */
    @Override
    public void wsTagDream(final ArrayList<DreamEntity> dream) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreams = new ArrayList<>();
                for (DreamEntity dream1 : dream) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(dream1);
                    entity.setShowDesc(true);
                    dreams.add(entity);
                }
                dataListenerResponse.dataForList(dreams, new ArrayList<Object>(dream));
            });
    }

    /**
     * The offset argument is not used; every My List item becomes a type-1 dream row.
     */
    @Override
    public void myListResponse(final ArrayList<DreamEntity> dreams, int offset) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreamsListCont = new ArrayList<>();
                for (DreamEntity dream : dreams) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(dream);
                    entity.setShowDesc(true);
                    dreamsListCont.add(entity);
                }
                dataListenerResponse.dataForList(dreamsListCont,
                        new ArrayList<Object>(dreams));
            });
    }

    /**
     * My List failures produce no listener call.
     */
    @Override
    public void myListError() {

    }

    /**
     * Implemented with an empty body, so this error callback has no effect.
     */
    @Override
    public void onError() {

    }

    /**
     * Trail results are ignored by this class.
     */
    @Override
    public void onTrailListResponse(ArrayList<NewTrailRealmModel> trails) {

    }

    /**
     * Starts the per-country count request; the countries come back as WorldCountryEntity rows.
     */
    public void getDataForCountrListOnMapWorld() {
        WSDreamsCountFromCountry countFromCountry = new WSDreamsCountFromCountry(context, this);
        countFromCountry.async(FragmentHelper.getNewProgress(fragment));
    }

    /**
     * The country id is sent as its decimal string, so 42 becomes "42".
     */
    public void getDataForStatListOnMapWorld(int countryID) {
        WSDreamFromState wsDreamFromState =
                new WSDreamFromState(context,
                        Integer.toString(countryID), this);
        wsDreamFromState.async(FragmentHelper.getNewProgress(fragment));
    }

    /**
     * The state id is sent as its decimal string.
     */
    public void getDreamFromState(int stateID) {
        WSDreamsCountFromState wsDreamFromState =
                new WSDreamsCountFromState(context,
                        Integer.toString(stateID), this);
        wsDreamFromState.async(FragmentHelper.getNewProgress(fragment));
    }

    /**
     * The country id is sent as its decimal string.
     */
    public void getDataForCountryListOnMapWorld(int countryID) {
        WSDreamsFromCountry wsDreamFromState =
                new WSDreamsFromCountry(context,
                        Integer.toString(countryID),
                        this);
        wsDreamFromState.async(FragmentHelper.getNewProgress(fragment));
    }


    /**
     * Country entries use the same type code 1 as dreams, with description and no raw list.
     */
    @Override
    public void dreamCountFromCountryResponse(final ArrayList<WorldCountryEntity> worldCountry) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreamsListCont = new ArrayList<>();
                for (WorldCountryEntity dream : worldCountry) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(dream);
                    entity.setShowDesc(true);
                    dreamsListCont.add(entity);
                }
                dataListenerResponse.dataForList(dreamsListCont, null);
            });
    }

    /**
     * State entries are also type-1 rows with no raw list.
     */
    @Override
    public void dreamCountFromStateResponse(final ArrayList<WorldCountryEntity> worldCountry) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreamsListCont = new ArrayList<>();
                for (WorldCountryEntity dream : worldCountry) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(dream);
                    entity.setShowDesc(true);
                    dreamsListCont.add(entity);
                }
                dataListenerResponse.dataForList(dreamsListCont, null);
            });
    }

    /**
     * Dreams become type-1 rows, with the raw dreams passed as the second list.
     */
    @Override
    public void dreamsFromStateResponse(final ArrayList<DreamEntity> dreams) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreamsListCont = new ArrayList<>();
                for (DreamEntity dream : dreams) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(dream);
                    entity.setShowDesc(true);
                    dreamsListCont.add(entity);
                }
                dataListenerResponse.dataForList(dreamsListCont,
                        new ArrayList<Object>(dreams));
            });
    }

    /**
     * Same mapping as dreamsFromStateResponse, for dreams returned per country.
     */
    @Override
    public void dreamsFromCountryResponse(final ArrayList<DreamEntity> dreams) {
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                ArrayList<ListConteinerEntity> dreamsListCont = new ArrayList<>();
                for (DreamEntity dream : dreams) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(dream);
                    entity.setShowDesc(true);
                    dreamsListCont.add(entity);
                }
                dataListenerResponse.dataForList(dreamsListCont, new ArrayList<Object>(dreams));
            });
    }
}
