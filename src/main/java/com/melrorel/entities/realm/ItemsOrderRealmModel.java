/*
 * Keeps one persisted record of display order for several content groups, each stored as a list of
 * id wrappers: RealmIntObject for integer ids and RealmStrObject for event ids. getInstance finds
 * the stored record or inserts a new empty one. Each public setter hands a transaction to
 * RealmUpdateManager.updateItem, whose execute callback runs the matching private helper on the
 * object it is given. The set helpers replace a whole list, while the two add helpers append ids
 * not yet present, so news and events build up across calls.
 */
package com.melrorel.entities.realm;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.RealmUpdateManager;
import com.melrorel.utils.RealmUpdateTransaction;
import com.melrorel.utils.UpdatableRealmObject;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

//The goal of this class is to store the order of all items in realm DB
//as well as store sort keys stored as RealmIntObject / RealmStrObject
//it is all updated with realm transactions
public class ItemsOrderRealmModel extends RealmObject implements UpdatableRealmObject{

    /**
     * Each list holds only the ids of items, in the order they were passed in; the items
     * themselves are not stored here. Lists stay null on a freshly created record until their
     * setter or adder runs, so the getters can return null.
     */
    private RealmList<RealmIntObject> mainCategories;
    private RealmList<RealmIntObject> foodList;
    private RealmList<RealmIntObject> videoList;
    private RealmList<RealmIntObject> newsList;
    /**
     * Events are the only group keyed by a string id, hence RealmStrObject instead of
     * RealmIntObject.
     */
    private RealmList<RealmStrObject> eventList;
    private RealmList<RealmIntObject> scavengerHuntList;
    private RealmList<RealmIntObject> articleList;
    private RealmList<RealmIntObject> trailsList;
    private RealmList<RealmIntObject> newestDreams;

    /**
     * Realm requires a no-argument constructor for model classes; getInstance also uses it to
     * build the initial empty record.
     */
    public ItemsOrderRealmModel() {
    }

    /**
     * Returns the existing record from RealmManager.getSingleObject, or creates one and inserts it
     * in its own transaction. On the creation path the returned object is the in-memory instance,
     * not a managed copy, since insertOrUpdate leaves its argument unmanaged. An insert failure is
     * only logged, so the caller still gets an empty object.
     */
    public static ItemsOrderRealmModel getInstance() {
        ItemsOrderRealmModel object = RealmManager.getSingleObject(ItemsOrderRealmModel.class);
        if(object == null){
            object = new ItemsOrderRealmModel();
            Realm mRealm = null;
            try {
                mRealm = Realm.getDefaultInstance();
                // The lambda needs an effectively final local, and object is reassigned above.
                ItemsOrderRealmModel finalObject = object;
                mRealm.executeTransaction(mRealm1 ->
                        mRealm1.insertOrUpdate(finalObject));
            } catch (Exception e) {
                LLog.INSTANCE.e("itemorder", e.toString());
            }finally {
                // The null check covers getDefaultInstance itself throwing; any instance opened
                // here is closed before returning.
                if (mRealm != null) {
                    mRealm.close();
                }
            }
        }

        return object;
    }


    public RealmList<RealmIntObject> getMainCategories() {
        return mainCategories;
    }

    public RealmList<RealmIntObject> getFoodList() {
        return foodList;
    }

    public RealmList<RealmIntObject> getVideoList() {
        return videoList;
    }

    public RealmList<RealmIntObject> getNewsList() {
        return newsList;
    }

    public RealmList<RealmStrObject> getEventList() {
        return eventList;
    }

    public RealmList<RealmIntObject> getScavengerHuntList() {
        return scavengerHuntList;
    }

    public RealmList<RealmIntObject> getArticleList() {
        return articleList;
    }

    public RealmList<RealmIntObject> getTrailsList() {
        return trailsList;
    }

    public RealmList<RealmIntObject> getNewestDreams() {
        return newestDreams;
    }

    /**
     * Replaces newestDreams with the ids of the given dreams, in list order, through
     * RealmUpdateManager.updateItem. The callback changes the object updateItem supplies rather
     * than this, and toString returns a label naming the operation.
     */
    public void setNewestDreams(final List<DreamEntity> dreams) {
        RealmUpdateManager.updateItem(this, getClass(), new RealmUpdateTransaction<ItemsOrderRealmModel>() {
            @Override
            public void execute(Realm realm, ItemsOrderRealmModel object) {
                object.setNewestListInternal(dreams);
            }

            @Override
            public String toString() {
                return "ItemsOrderRealmModel - setting newest list";
            }
        });



    }

    /**
     * Same pattern as setNewestDreams; scavenger hunts arrive as NewTrailRealmModel and are stored
     * by trail id.
     */
    public void setScavengerHuntList(final List<NewTrailRealmModel> scavengerHuntList) {
        RealmUpdateManager.updateItem(this, getClass(), new RealmUpdateTransaction<ItemsOrderRealmModel>() {
            @Override
            public void execute(Realm realm, ItemsOrderRealmModel object) {
                object.setScavengerHuntListInternal(scavengerHuntList);
            }

            @Override
            public String toString() {
                return "ItemsOrderRealmModel - setting scavenger hunt list";
            }
        });

    }

    public void setTrailsList(final List<NewTrailRealmModel> trailsList) {
        RealmUpdateManager.updateItem(this, getClass(), new RealmUpdateTransaction<ItemsOrderRealmModel>() {
            @Override
            public void execute(Realm realm, ItemsOrderRealmModel object) {
                object.setTrailsListInternal(trailsList);
            }

            @Override
            public String toString() {
                return "ItemsOrderRealmModel - setting trails list";
            }
        });

    }

    public void setVideoList(final List<VideoRealmModel> videoList) {
        RealmUpdateManager.updateItem(this, getClass(), new RealmUpdateTransaction<ItemsOrderRealmModel>() {
            @Override
            public void execute(Realm realm, ItemsOrderRealmModel object) {
                object.setVideoListInternal(videoList);
            }

            @Override
            public String toString() {
                return "ItemsOrderRealmModel - setting video list";
            }
        });
    }

    /**
     * Unlike the set methods, this appends to newsList instead of replacing it, so repeated calls
     * add to the ids already stored.
     */
    public void addNewsList(final List<NewsRealmModel> newsList) {
        RealmUpdateManager.updateItem(this, getClass(), new RealmUpdateTransaction<ItemsOrderRealmModel>() {
            @Override
            public void execute(Realm realm, ItemsOrderRealmModel object) {
                object.addNewsListInternal(newsList);
            }

            @Override
            public String toString() {
                return "ItemsOrderRealmModel - adding news to list";
            }
        });
    }

    public void addEventList(final List<EventRealmModel> eventList) {
        RealmUpdateManager.updateItem(this, getClass(), new RealmUpdateTransaction<ItemsOrderRealmModel>() {
            @Override
            public void execute(Realm realm, ItemsOrderRealmModel object) {
                object.addEventListInternal(eventList);
            }

            @Override
            public String toString() {
                return "ItemsOrderRealmModel - adding events to list";
            }
        });
    }

    public void setArticleList(final List<ArticleRealmModel> articleList) {
        RealmUpdateManager.updateItem(this, getClass(), new RealmUpdateTransaction<ItemsOrderRealmModel>() {
            @Override
            public void execute(Realm realm, ItemsOrderRealmModel object) {
                object.setArticlesInternal(articleList);
            }

            @Override
            public String toString() {
                return "ItemsOrderRealmModel - setting articles list";
            }
        });
    }

    public void setFoodList(final List<DreamEntity> food){
        RealmUpdateManager.updateItem(this, getClass(), new RealmUpdateTransaction<ItemsOrderRealmModel>() {
            @Override
            public void execute(Realm realm, ItemsOrderRealmModel object) {
                object.setFoodListInternal(food);
            }

            @Override
            public String toString() {
                return "ItemsOrderRealmModel - setting food list";
            }
        });

    }

    public void setMainCategories(final List<CategoryRealmModel> mainCategories){
        RealmUpdateManager.updateItem(this, getClass(), new RealmUpdateTransaction<ItemsOrderRealmModel>() {
            @Override
            public void execute(Realm realm, ItemsOrderRealmModel object) {
                object.setMainCategoriesInternal(mainCategories);
            }

            @Override
            public String toString() {
                return "ItemsOrderRealmModel - setting main categories list";
            }
        });
    }

    /**
     * Builds a fresh list on each call, so previous ids are discarded; a null input leaves an
     * empty list, not null. Duplicate ids in the input are kept, so trails with ids 4, 9, 4 give
     * [4, 9, 4].
     */
    private void setScavengerHuntListInternal(List<NewTrailRealmModel> scavengerHuntList) {
        this.scavengerHuntList = new RealmList<>();
        if (scavengerHuntList != null) {
            for (NewTrailRealmModel object : scavengerHuntList) {
                this.scavengerHuntList.add(new RealmIntObject(object.getId()));
            }
        }
    }

    private void setTrailsListInternal(List<NewTrailRealmModel> trailsList) {
        this.trailsList = new RealmList<>();
        if (trailsList != null) {
            for (NewTrailRealmModel object : trailsList) {
                this.trailsList.add(new RealmIntObject(object.getId()));
            }
        }
    }

    private void setVideoListInternal(List<VideoRealmModel> videoList) {
        this.videoList = new RealmList<>();
        if (videoList != null) {
            for (VideoRealmModel object : videoList) {
                this.videoList.add(new RealmIntObject(object.getId()));
            }
        }
    }

    /**
     * Creates the list only when it is absent, then adds each id that contains does not already
     * match, keeping order of first arrival. Whether a repeat is caught depends on RealmIntObject
     * equality; if that compares ids, existing [3, 5] plus input ids 5, 7 yields [3, 5, 7].
     */
    private void addNewsListInternal(List<NewsRealmModel> newsList){
        if(this.newsList == null){
            this.newsList = new RealmList<>();
        }
        if(newsList != null){
            for(NewsRealmModel object: newsList){
                if(!this.newsList.contains(new RealmIntObject(object.getId()))) {
                    this.newsList.add(new RealmIntObject(object.getId()));
                }
            }
        }
    }

    /**
     * Same append rule as news, with string ids wrapped in RealmStrObject.
     */
    private void addEventListInternal(List<EventRealmModel> eventList){
        if(this.eventList == null){
            this.eventList = new RealmList<>();
        }
        if(eventList != null){
            for(EventRealmModel object: eventList){
                if(!this.eventList.contains(new RealmStrObject(object.getId()))) {
                    this.eventList.add(new RealmStrObject(object.getId()));
                }
            }
        }
    }

    private void setArticlesInternal(List<ArticleRealmModel> articleList){
        this.articleList = new RealmList<>();
        if(articleList != null){
            for(ArticleRealmModel object: articleList){
                this.articleList.add(new RealmIntObject(object.getId()));
            }
        }
    }

    /**
     * A null dreams list clears the newest list to empty rather than keeping the old ids.
     */
    private void setNewestListInternal(List<DreamEntity> dreams){
        this.newestDreams = new RealmList<>();
        if (dreams != null){
            for (DreamEntity object: dreams){
                this.newestDreams.add(new RealmIntObject(object.getId()));
            }
        }
    }

    private void setFoodListInternal(List<DreamEntity> foodList){
        this.foodList = new RealmList<>();
        if (foodList != null){
            for (DreamEntity object: foodList){
                this.foodList.add(new RealmIntObject(object.getId()));
            }
        }
    }

    private void setMainCategoriesInternal(List<CategoryRealmModel> mainCategories){
        this.mainCategories = new RealmList<>();
        if (mainCategories != null){
            for (CategoryRealmModel object: mainCategories){
                this.mainCategories.add(new RealmIntObject(object.getId()));
            }
        }
    }

    @Override
    public String getPrimaryKeyName() {
        return null;
    }

    @Override
    public Object getPrimaryKeyValue() {
        return null;
    }
}
