/*
 * Static helpers that read and write records in the app's default Realm database. Each method that
 * touches the database opens the default Realm instance, runs one or more queries, and copies the
 * results out with copyFromRealm into ordinary lists or detached objects. It then closes the
 * instance in a finally block, so callers get objects that stay usable after the Realm is closed.
 * Exceptions are caught inside each method and turned into an empty list, zero, null or false. The
 * nearby queries measure each entity's distance from a given Location, sort nearest first and keep
 * those inside the current companion's nearby zoom distance, and the nearby category lookup is
 * built on that result.
 */
package com.melrorel.utils;

import android.location.Location;

import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.DreamListForCountry;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.RealmIntObject;
import com.melrorel.entities.realm.RealmStrObject;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Holds no fields and only static methods, and every call opens and closes its own Realm instance
 * on the calling thread, so the methods can be called in any order without setup.
 */
public class RealmManager {


    /**
     * Finds the categories used by the dreams currently near the given location. It asks
     * getDreamForWhatsNearby for the nearby dreams of Config.wsCompanion, collects the category
     * entries of those dreams, and loads the CategoryRealmModel rows with those ids. Only
     * categories whose companion field contains Config.wsCompanion are kept.
     */
    public static ArrayList<CategoryRealmModel> getCategoriesForNearbyFromRealm(Location locationNearbyFilter) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // A null category list selects the branch of getDreamForWhatsNearby that ignores
            // categories, and its result is already cut to the companion's nearby zoom distance.
            ArrayList<DreamEntity> dreamEntities = getDreamForWhatsNearby(Config.wsCompanion, null, locationNearbyFilter);
            RealmList<RealmIntObject> idCategories = new RealmList<>();
            // The set merges category entries that repeat across dreams. Whether two entries with
            // the same id collapse depends on how RealmIntObject defines equals and hashCode.
            HashSet<RealmIntObject> categoryHashSet = new HashSet<>();
            for (int i = 0; i < dreamEntities.size(); i++) {
                // Dreams with a null or empty category list add nothing, so a dream without
                // categories cannot make a category appear.
                if (dreamEntities.get(i).getCategories() != null && dreamEntities.get(i).getCategories().size() > 0) {
                    categoryHashSet.addAll(dreamEntities.get(i).getCategories());
                }
            }
            idCategories.addAll(categoryHashSet);
            // Realm's in() takes an array, so the ids are unwrapped into Integer[]. For example,
            // dreams with categories [3,5] and [5,7] give the ids 3, 5 and 7, in the set's
            // iteration order.
            Integer[] intArray = new Integer[idCategories.size()];
            for (int i = 0; i < idCategories.size(); i++) {
                intArray[i] = idCategories.get(i).getObInt();
            }
            RealmResults<CategoryRealmModel> realmResults;
            // contains() on a string field is a substring match, so a companion value that merely
            // includes Config.wsCompanion as part of a longer string also passes.
            realmResults = realm.where(CategoryRealmModel.class).in("id", intArray).contains
                    ("companion", Config.wsCompanion).findAll();
            if (realmResults != null) {
                // copyFromRealm detaches the rows from the Realm, which is why they stay readable
                // after the close in the finally block below.
                return new ArrayList<>(realm.copyFromRealm(realmResults));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            // Any failure gives an empty list, so callers cannot tell an error from an area with
            // no categories.
            return new ArrayList<>();
        } finally {
            // Closing in finally releases the instance on every path, including the early returns
            // inside the try.
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }
    /**
     * Returns child categories sorted by their order field in ascending order. The parent id 0
     * means the top level, which selects the categories whose idMultiCompanion contains
     * Config.wsCompanion. Any other id selects the categories whose parent equals it, and that
     * branch applies no companion filter.
     */
    public static ArrayList<CategoryRealmModel> getCategoriesFromRealmByParent(int idCategory) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Logs the current companion at error level on every call.
            LLog.INSTANCE.e("companin",Config.wsCompanion);
            ArrayList<CategoryRealmModel> categoryArr;
            if (idCategory == 0) {
                RealmResults<CategoryRealmModel> realmResults;
                realmResults = realm.where(CategoryRealmModel.class).contains("idMultiCompanion", Config.wsCompanion).sort("order").findAll();
                if (realmResults != null) {
                    categoryArr = new ArrayList<>(realm.copyFromRealm(realmResults));
                } else {
                    categoryArr = new ArrayList<>();
                }
            } else {
                RealmResults<CategoryRealmModel> realmResults;
                realmResults = realm.where(CategoryRealmModel.class).equalTo("parent", idCategory).sort("order").findAll();
                if (realmResults != null) {
                    categoryArr = new ArrayList<>(realm.copyFromRealm(realmResults));
                } else {
                    categoryArr = new ArrayList<>();
                }
            }
            return categoryArr;
        } catch (Exception ex) {
            LLog.INSTANCE.e("CFromRealmByParent",ex.toString());
            return new ArrayList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }


    /**
     * Returns the dreams of the given companion that have hotel_flag set, with no sort applied.
     * The companion match is a substring match, as in the other companion queries.
     */
    public static ArrayList<DreamEntity> getLodgingItem(String companinName) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<DreamEntity> realmResults;
            realmResults = realm.where(DreamEntity.class).contains("companion", companinName).equalTo("hotel_flag", true).findAll();
            if (realmResults != null) {
                return new ArrayList<>(realm.copyFromRealm(realmResults));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }
    /**
     * Builds a country's dream list from the DreamListForCountry row for contryId. It loads each
     * listed dream id with its own query and keeps the ids' stored order. If a lookup finds
     * nothing, the exception that follows is caught and the whole call returns an empty list,
     * dropping the dreams already collected.
     */
    public static ArrayList<DreamEntity> getDreamForCountry(int contryId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            DreamListForCountry dreamListForCountry = realm.copyFromRealm(realm.where(DreamListForCountry.class).equalTo("countryId", contryId).findFirst());
            ArrayList<DreamEntity> dreamEntities = new ArrayList<>();
            // Issues one findFirst query per id, so the cost grows with the length of the
            // country's id list.
            for (int i = 0; i < dreamListForCountry.getDreamsIdArr().size(); i++) {
                dreamEntities.add(realm.copyFromRealm(realm.where(DreamEntity.class)
                        .equalTo("id", dreamListForCountry.getDreamsIdArr().get(i).getObInt())
                        .findFirst()));
            }
            return dreamEntities;
        } catch (Exception ex) {
            LLog.INSTANCE.e("getDreamForCountry", ex.toString());
            return new ArrayList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }
    /**
     * Same query shape as getLodgingItem but filtered on food_flag, and failures are logged under
     * the method name.
     */
    public static ArrayList<DreamEntity> getFoodItems(String companinName) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<DreamEntity> realmResults;
            realmResults = realm.where(DreamEntity.class).contains("companion", companinName).equalTo("food_flag", true).findAll();
            if (realmResults != null) {
                return new ArrayList<>(realm.copyFromRealm(realmResults));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            LLog.INSTANCE.e("getFoodItems", ex.toString());
            return new ArrayList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }
    /**
     * Despite its parameter name, category acts as a sort selector checked by substring. "order"
     * sorts by the order field ascending, "asc" sorts by partial_short_name ascending and "desc"
     * sorts by it descending. Any other value returns an empty list, and a null value throws
     * inside the try, which also yields an empty list.
     */
    public static ArrayList<DreamEntity> getDreamMostPopularItems(String companinName, String category) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<DreamEntity> realmResults;
            // The checks run in sequence and the first keyword found wins. For example,
            // "order_desc" is sorted by order, not by name descending.
            if (category.contains("order")) {
                // sort() on RealmResults returns a new sorted result set, so the ordering comes
                // from this call rather than from the query.
                realmResults = realm.where(DreamEntity.class).contains("companion", companinName).findAll().sort("order", Sort.ASCENDING);
                LLog.INSTANCE.e("dreamlistsize", "" + realmResults.size());
                if (realmResults != null) {
                    return new ArrayList<>(realm.copyFromRealm(realmResults));
                } else {
                    return new ArrayList<>();
                }
            }
            if (category.contains("asc")) {
                realmResults = realm.where(DreamEntity.class).contains("companion", companinName).findAll().sort("partial_short_name", Sort.ASCENDING);
                LLog.INSTANCE.e("dreamlistsize", "" + realmResults.size());
                if (realmResults != null) {
                    return new ArrayList<>(realm.copyFromRealm(realmResults));
                } else {
                    return new ArrayList<>();
                }
            }
            if (category.contains("desc")) {
                realmResults = realm.where(DreamEntity.class).contains("companion", companinName).findAll().sort("partial_short_name", Sort.DESCENDING);
                LLog.INSTANCE.e("dreamlistsize", "" + realmResults.size());
                if (realmResults != null) {
                    return new ArrayList<>(realm.copyFromRealm(realmResults));
                } else {
                    return new ArrayList<>();
                }
            }
            // Reached only when category contains none of the three keywords.
            return new ArrayList<>();
        } catch (Exception ex) {
            return new ArrayList<>();
        } finally {
            realm.close();
        }
    }

    /**
     * Finds the companion's dreams whose partial_short_name contains searchedText, sorted by
     * order. Realm's contains() is case-sensitive by default, so "Lake" matches "Blue Lake Trail"
     * but not "blue lake trail". An empty search text therefore matches every dream of the
     * companion.
     */
    public static ArrayList<DreamEntity> searchForDream(String searchedText, String companinName) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<DreamEntity> realmResults;
            realmResults = realm.where(DreamEntity.class).contains("companion", companinName).contains("partial_short_name", searchedText).findAll().sort("order", Sort.ASCENDING);
            LLog.INSTANCE.e("dreamlistsize", "" + realmResults.size());
            if (realmResults != null) {
                return new ArrayList<>(realm.copyFromRealm(realmResults));
            } else {
                return new ArrayList<>();
            }

        } catch (Exception ex) {
            return new ArrayList<>();
        } finally {
            realm.close();
        }
    }


    /**
     * Returns dreams of the companion that are shown on the main map and not hidden from nearby,
     * nearest first, limited to the current companion's nearby zoom distance. A null idCategories
     * means no category filter. A non-empty list also requires at least one matching category. An
     * empty but non-null list skips both branches and returns an empty list. The computed distance
     * is stored on each returned copy through setDistance_to_user_loc.
     */
    public static ArrayList<DreamEntity> getDreamForWhatsNearby(String companinName, List<Integer>
            idCategories, Location locationNearbyFilter) {
        Realm realm = Realm.getDefaultInstance();
        try {
            ArrayList<DreamEntity> dreamEntityArrayList;
            // Only null selects the unfiltered branch; an empty list is not treated as "all
            // categories".
            if (idCategories == null) {
                RealmResults<DreamEntity> realmResults;
                // "detailed_fields.hide_on_nearby" queries through a link, so the flag is read
                // from the linked detailed_fields object of each dream.
                realmResults = realm.where(DreamEntity.class).contains("companion", companinName)
                        .equalTo("hide_on_main_maps", false)
                        .equalTo("detailed_fields.hide_on_nearby", false).findAll();
                if (realmResults != null) {
                    dreamEntityArrayList = new ArrayList<>(realm.copyFromRealm(realmResults));
                } else {
                    dreamEntityArrayList = new ArrayList<>();
                }
                // When the query matched nothing, control falls through; the category block is
                // skipped because idCategories is null, so the final empty list is returned.
                if (dreamEntityArrayList.size() > 0) {
                    for (int i = 0; i < dreamEntityArrayList.size(); i++) {
                        // Dreams with no locations get no distance here. Their place in the sort,
                        // and whether they pass the distance filter, depend on the distance value
                        // the entity already carries.
                        if (dreamEntityArrayList.get(i).getLocations() != null && dreamEntityArrayList
                                .get(i).getLocations().size() > 0) {
                            // The provider string only labels the Location object; it plays no
                            // part in the distance math.
                            Location dreamLocation = new Location("dream");
                            dreamLocation.setLatitude(dreamEntityArrayList.get(i).getLocations().get
                                    (0).getLat());
                            dreamLocation.setLongitude(dreamEntityArrayList.get(i).getLocations().get
                                    (0).getLon());

                            // Only the first location counts. distanceTo returns meters as a
                            // float, so a dream whose first location lies 1,200 m from the filter
                            // point stores 1200.0.
                            dreamEntityArrayList.get(i).setDistance_to_user_loc(dreamLocation
                                    .distanceTo(locationNearbyFilter));
                        }
                    }
                    // Double.compare sorts ascending, so the nearest dream comes first, and the
                    // filtered list below keeps that order.
                    Collections.sort(dreamEntityArrayList, (entity1, entity2) -> Double.compare
                            (entity1.getDistance_to_user_loc(), entity2.getDistance_to_user_loc()));
                    ArrayList<DreamEntity> dreamEntitiesFilternearby = new ArrayList<>();
                    // The threshold comes from the current companion and is compared directly with
                    // the meter distance.
                    CompanionDetailRealm companionDetailRealm = Companions.getCompanion();
                    for (DreamEntity dreamEntity : dreamEntityArrayList) {
                        // The test is strict: with a zoom distance of 5000, a dream at 4999.9 m is
                        // kept and one at exactly 5000 m is dropped.
                        if (dreamEntity.getDistance_to_user_loc() < companionDetailRealm.getNearby_zoom_distance()) {
                            dreamEntitiesFilternearby.add(dreamEntity);
                        }
                    }

                    return dreamEntitiesFilternearby;
                }
            }

            // Realm's in() needs an array, so the requested category ids are copied into categSort
            // first.
            if (idCategories != null && idCategories.size() > 0) {
                Integer[] categSort = new Integer[idCategories.size()];
                for (int i = 0; i < idCategories.size(); i++) {
                    categSort[i] = idCategories.get(i);
                }
                // "categories.obInt" queries across the category link list, so a dream matches if
                // any one of its entries is in categSort. For example, with categSort {2,9}, a
                // dream with categories [4,9] matches.
                RealmResults<DreamEntity> realmResults = realm.where(DreamEntity.class).contains
                        ("companion", companinName)
                        .equalTo("hide_on_main_maps", false)
                        .equalTo("detailed_fields.hide_on_nearby", false).in("categories.obInt", categSort).findAll();
                if (realmResults != null) {
                    dreamEntityArrayList = new ArrayList<>(realm.copyFromRealm(realmResults));
                } else {
                    dreamEntityArrayList = new ArrayList<>();
                }
                // Repeats the distance, sort and zoom-distance steps of the branch above, so the
                // two branches return results built the same way.
                if (dreamEntityArrayList.size() > 0) {
                    for (int i = 0; i < dreamEntityArrayList.size(); i++) {
                        if (dreamEntityArrayList.get(i).getLocations() != null && dreamEntityArrayList
                                .get(i).getLocations().size() > 0) {
                            Location dreamLocation = new Location("dream");
                            dreamLocation.setLatitude(dreamEntityArrayList.get(i).getLocations().get
                                    (0).getLat());
                            dreamLocation.setLongitude(dreamEntityArrayList.get(i).getLocations().get
                                    (0).getLon());

                            dreamEntityArrayList.get(i).setDistance_to_user_loc(dreamLocation
                                    .distanceTo(locationNearbyFilter));
                        }
                    }
                    Collections.sort(dreamEntityArrayList, (entity1, entity2) -> Double.compare
                            (entity1.getDistance_to_user_loc(), entity2.getDistance_to_user_loc()));
                    ArrayList<DreamEntity> dreamEntitiesFilternearby = new ArrayList<>();
                    CompanionDetailRealm companionDetailRealm = Companions.getCompanion();
                    for (DreamEntity dreamEntity : dreamEntityArrayList) {
                        if (dreamEntity.getDistance_to_user_loc() < companionDetailRealm.getNearby_zoom_distance()) {
                            dreamEntitiesFilternearby.add(dreamEntity);
                        }
                    }
                    return dreamEntitiesFilternearby;
                }
            }
            // Reached for an empty, non-null category list, or when the selected branch's query
            // matched no dreams.
            return new ArrayList<>();
        } catch (Exception ex) {
            return new ArrayList<>();
        } finally {
            realm.close();
        }

    }

    /**
     * Unwraps the obInt values into a List<Integer> and hands them to the List overload, which
     * does the Realm work. A null or empty input is passed on as an empty ArrayList, which that
     * overload answers with an empty list. The argument's static type makes Java pick the List
     * overload, not this one.
     */
    public static ArrayList<DreamEntity> getDreamItems(RealmList<RealmIntObject> idsDream) {
        try {
            if (idsDream == null || idsDream.size() == 0) {
                return getDreamItems(new ArrayList<>());
            }
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < idsDream.size(); i++) {
                ids.add(idsDream.get(i).getObInt());
            }
            return getDreamItems(ids);
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Loads the DreamEntity rows whose id is in the list. Results come in the Realm's order, not
     * the input order. An id listed twice still yields one entity, and ids with no row are simply
     * absent.
     */
    public static ArrayList<DreamEntity> getDreamItems(List<Integer> idsDream) {
        // The Realm is opened before the empty check, so the finally block closes it even when the
        // method returns early.
        Realm realm = Realm.getDefaultInstance();
        try {
            if (idsDream == null || idsDream.size() == 0) {
                return new ArrayList<>();
            }
            RealmResults<DreamEntity> realmResults;
            Integer[] intArray = new Integer[idsDream.size()];
            for (int i = 0; i < idsDream.size(); i++) {
                intArray[i] = idsDream.get(i);
            }
            realmResults = realm.where(DreamEntity.class).in("id", intArray).findAll();
            LLog.INSTANCE.e("items", "" + realmResults.size());

            if (realmResults != null) {
                return new ArrayList<>(realm.copyFromRealm(realmResults));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Returns the current companion's dreams ordered by approved_date descending, so the most
     * recently approved dream comes first.
     */
    public static ArrayList<DreamEntity> getNewestDreams() {
        Realm realm = Realm.getDefaultInstance();
        try {
            LLog.INSTANCE.e("getDreamItems", Config.wsCompanion);
            RealmResults<DreamEntity> realmResults;
            realmResults = realm.where(DreamEntity.class).contains("companion", Config.wsCompanion).sort("approved_date", Sort.DESCENDING).findAll();
            if (realmResults != null) {
                return new ArrayList<>(realm.copyFromRealm(realmResults));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            LLog.INSTANCE.e("flyG", e.toString());

            return new ArrayList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Selects dreams with pendingStatus of 1 or more that also have review set, with no companion
     * filter, so they come from every companion in the database.
     */
    public static ArrayList<DreamEntity> getMyNotReviewedDreamsDreamItems() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<DreamEntity> realmResults;
            realmResults = realm.where(DreamEntity.class)
                    .greaterThanOrEqualTo("pendingStatus", 1)
                    .equalTo("review", true)
                    .findAll();
            if (realmResults != null) {
                return new ArrayList<>(realm.copyFromRealm(realmResults));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }


    /**
     * Same status threshold as getMyNotReviewedDreamsDreamItems, without the review condition.
     */
    public static ArrayList<DreamEntity> getAllMyDreamsDreamItems() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<DreamEntity> realmResults;
            realmResults = realm.where(DreamEntity.class)
                    .greaterThanOrEqualTo("pendingStatus", 1)
                    .findAll();
            if (realmResults != null) {
                return new ArrayList<>(realm.copyFromRealm(realmResults));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Matches only pendingStatus equal to 1, so dreams with status 2 to 4, which getToDoDreamItems
     * returns, are excluded. countCheckedOffDreamItems counts the same set.
     */
    public static ArrayList<DreamEntity> getCheckedOffDreamItems() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<DreamEntity> realmResults;
            realmResults = realm.where(DreamEntity.class).equalTo("pendingStatus", 1).findAll();
            if (realmResults != null) {
                return new ArrayList<>(realm.copyFromRealm(realmResults));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * count() runs in the database without loading or copying objects. The result is 0 both for no
     * matches and for a failed query.
     */
    public static long countCheckedOffDreamItems() {
        Realm realm = Realm.getDefaultInstance();
        try {
            long countItems = 0;
            countItems = realm.where(DreamEntity.class).equalTo("pendingStatus", 1).count();
            return countItems;
        } catch (Exception ex) {
            return 0;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }


    /**
     * Realm's between() is inclusive at both ends, so pendingStatus 2, 3 and 4 match, while 1 and
     * 5 do not.
     */
    public static ArrayList<DreamEntity> getToDoDreamItems() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<DreamEntity> realmResults;
            realmResults = realm.where(DreamEntity.class).between("pendingStatus", 2, 4).findAll();
            if (realmResults != null) {
                return new ArrayList<>(realm.copyFromRealm(realmResults));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }


    /**
     * Counts the same inclusive 2 to 4 range as getToDoDreamItems, so the two must use the same
     * bounds to agree.
     */
    public static long countToDoDreamItems() {
        Realm realm = Realm.getDefaultInstance();
        try {
            long countItems = 0;
            countItems = realm.where(DreamEntity.class).between("pendingStatus", 2, 4).count();
            return countItems;
        } catch (Exception ex) {
            return 0;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }


    /**
     * Keeps only events that lie wholly inside the window: start_date at or after timeStart and
     * end_date at or before timeEnd. For a window of 100 to 200, an event from 90 to 150 is left
     * out even though it overlaps.
     */
    public static ArrayList<EventRealmModel> getEventItemsByTime(long timeStart, long timeEnd) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<EventRealmModel> realmResults;
            realmResults = realm.where(EventRealmModel.class)
                    .greaterThanOrEqualTo("start_date", timeStart)
                    .lessThanOrEqualTo("end_date", timeEnd).findAll();
            if (realmResults != null) {
                return new ArrayList<>(realm.copyFromRealm(realmResults));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }


    /**
     * Counts every stored object of the given class, or returns 0 on any failure.
     */
    public static <T extends RealmObject> long getCountItems(Class<T> classObject) {
        Realm realm = Realm.getDefaultInstance();
        try {
            long countItems = 0;
            countItems = realm.where(classObject).count();
            return countItems;
        } catch (Exception ex) {
            return 0;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Counts the objects whose field named typeFilter equals filterValue. The field must hold
     * strings for the equalTo overload used here, and any exception, such as an unknown or
     * non-string field, yields 0.
     */
    public static <T extends RealmObject> long getCountItems(String typeFilter, String filterValue,
                                                             Class<T> classObject) {
        Realm realm = Realm.getDefaultInstance();
        try {
            long countItems = 0;
            countItems = realm.where(classObject).equalTo(typeFilter, filterValue).count();
            return countItems;
        } catch (Exception ex) {
            return 0;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Returns every object of the class as a RealmList built with new, which makes it a plain
     * in-memory list holding detached copies rather than a list managed by the Realm.
     */
    public static <T extends RealmObject> RealmList<T> getRealmListAllObject
            (Class<T> classObject) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<T> realmResults;
            realmResults = realm.where(classObject).findAll();
            RealmList<T> realmList = new RealmList<>();
            if (realmResults != null) {
                realmList.addAll(realm.copyFromRealm(realmResults));
            }
            return realmList;
        } catch (Exception ex) {
            return new RealmList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Equality filter on an integer field; the String overload below differs only in the value
     * type passed to equalTo.
     */
    public static <T extends RealmObject> RealmList<T> getRealmListWithParametrs
            (Class<T> classObject, String filterName, int values) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<T> realmResults;
            realmResults = realm.where(classObject).equalTo(filterName, values).findAll();
            RealmList<T> realmList = new RealmList<>();
            LLog.INSTANCE.e("items", "" + realmResults.size());

            if (realmResults != null) {
                realmList.addAll(realm.copyFromRealm(realmResults));
            }
            return realmList;
        } catch (Exception ex) {
            return new RealmList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    public static <T extends RealmObject> RealmList<T> getRealmListWithParametrs
            (Class<T> classObject, String filterName, String values) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<T> realmResults;
            realmResults = realm.where(classObject).equalTo(filterName, values).findAll();
            RealmList<T> realmList = new RealmList<>();
            LLog.INSTANCE.e("items", "" + realmResults.size());

            if (realmResults != null) {
                realmList.addAll(realm.copyFromRealm(realmResults));
            }
            return realmList;
        } catch (Exception ex) {
            return new RealmList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }
    /**
     * Matches the field named filterName against the obStr values of the given list. It returns an
     * empty list for a null or empty input without querying.
     */
    public static <T extends RealmObject> RealmList<T> getRealmListWithParametrs
            (Class<T> classObject, RealmList<RealmStrObject> realmListObject, String filterName) {
        Realm realm = Realm.getDefaultInstance();
        try {
            if (realmListObject == null || realmListObject.size() == 0) {
                return new RealmList<>();
            }
            String[] stringArray = new String[realmListObject.size()];
            for (int i = 0; i < realmListObject.size(); i++) {
                stringArray[i] = realmListObject.get(i).getObStr();
            }
            RealmResults<T> realmResults;
            realmResults = realm.where(classObject).in(filterName, stringArray).findAll();
            RealmList<T> realmList = new RealmList<>();

            if (realmResults != null) {
                realmList.addAll(realm.copyFromRealm(realmResults));
            }
            return realmList;
        } catch (Exception ex) {
            return new RealmList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }
    /**
     * Same as the previous overload but always matches against the "id" field.
     */
    public static <T extends RealmObject> RealmList<T> getRealmListObjectWithStringIDs
            (Class<T> classObject, RealmList<RealmStrObject> realmListObject) {
        Realm realm = Realm.getDefaultInstance();
        try {
            if (realmListObject == null || realmListObject.size() == 0) {
                return new RealmList<>();
            }
            String[] stringArray = new String[realmListObject.size()];
            for (int i = 0; i < realmListObject.size(); i++) {
                stringArray[i] = realmListObject.get(i).getObStr();
            }
            RealmResults<T> realmResults;
            realmResults = realm.where(classObject).in("id", stringArray).findAll();
            RealmList<T> realmList = new RealmList<>();

            if (realmResults != null) {
                realmList.addAll(realm.copyFromRealm(realmResults));
            }
            return realmList;
        } catch (Exception ex) {
            return new RealmList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Looks objects up by the integer ids held in RealmIntObject wrappers. An empty input returns
     * an empty list before any query is run.
     */
    public static <T extends RealmObject> RealmList<T> getRealmListObject
            (Class<T> classObject, RealmList<RealmIntObject> realmListObject) {
        Realm realm = Realm.getDefaultInstance();
        try {
            if (realmListObject == null || realmListObject.size() == 0) {
                return new RealmList<>();
            }

            Integer[] intArray = new Integer[realmListObject.size()];
            for (int i = 0; i < realmListObject.size(); i++) {
                intArray[i] = realmListObject.get(i).getObInt();
            }
            RealmResults<T> realmResults;
            realmResults = realm.where(classObject).in("id", intArray).findAll();
            RealmList<T> realmList = new RealmList<>();

            if (realmResults != null) {
                realmList.addAll(realm.copyFromRealm(realmResults));
            }
            return realmList;
        } catch (Exception ex) {
            return new RealmList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Takes the ids as plain Integer values rather than RealmIntObject wrappers and otherwise
     * matches on "id" exactly as the overload above.
     */
    public static <T extends RealmObject> RealmList<T> getRealmListObject
            (Class<T> classObject, RealmList<Integer> realmListObject, int tag) {
        Realm realm = Realm.getDefaultInstance();
        try {
            if (realmListObject == null || realmListObject.size() == 0) {
                return new RealmList<>();
            }

            Integer[] intArray = new Integer[realmListObject.size()];
            for (int i = 0; i < realmListObject.size(); i++) {
                intArray[i] = realmListObject.get(i);
            }
            RealmResults<T> realmResults;
            realmResults = realm.where(classObject).in("id", intArray).findAll();
            RealmList<T> realmList = new RealmList<>();

            if (realmResults != null) {
                realmList.addAll(realm.copyFromRealm(realmResults));
            }
            return realmList;
        } catch (Exception ex) {
            return new RealmList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }
    /**
     * Returns objects whose tagsList link holds at least one tag with an id in the given list. For
     * example, ids {1,4} match an object tagged [4,8].
     */
    public static <T extends RealmObject> RealmList<T> getTrailsWithTags
            (Class<T> classObject, RealmList<RealmIntObject> realmListObject) {
        Realm realm = Realm.getDefaultInstance();
        try {
            if (realmListObject == null || realmListObject.size() == 0) {
                return new RealmList<>();
            }

            Integer[] intArray = new Integer[realmListObject.size()];
            for (int i = 0; i < realmListObject.size(); i++) {
                intArray[i] = realmListObject.get(i).getObInt();
            }
            RealmResults<T> realmResults;
            realmResults = realm.where(classObject).in("tagsList.id", intArray).findAll();
            RealmList<T> realmList = new RealmList<>();

            if (realmResults != null) {
                realmList.addAll(realm.copyFromRealm(realmResults));
            }
            return realmList;
        } catch (Exception ex) {
            return new RealmList<>();
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }


    /**
     * Deletes every object whose field named id equals value, in one transaction. It returns true
     * when the transaction completes, even if nothing matched, and false if an exception is
     * thrown.
     */
    public static <T extends RealmObject> boolean removeRecord(final Class<T> classObject, final String id, String value) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // executeTransaction runs the block on this thread and commits it, or cancels it if
            // the block throws, so a failed delete leaves the stored data unchanged.
            realm.executeTransaction(realm1 -> {
                RealmResults<T> realmResults = realm1.where(classObject).equalTo(id, value).findAll();
                realmResults.deleteAllFromRealm();
            });
        } catch (Exception ex) {
            return false;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
        return true;
    }


    /**
     * Same as the String overload but compares the field with a long value.
     */
    public static <T extends RealmObject> boolean removeRecord(final Class<T> classObject, final String id, long value) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(realm1 -> {
                RealmResults<T> realmResults = realm1.where(classObject).equalTo(id, value).findAll();
                realmResults.deleteAllFromRealm();
            });
        } catch (Exception ex) {
            return false;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
        return true;
    }


    /**
     * Returns a detached copy of the first stored object of the class. The result is null when no
     * object exists or the read fails, so callers must check for null.
     */
    public static <T extends RealmObject> T getSingleObject(Class<T> classObject
    ) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.copyFromRealm(realm.where(classObject).findFirst());
        } catch (Exception ex) {
            return null;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Returns a detached copy of the object with the given id, or null when none exists or the
     * read fails.
     */
    public static <T extends RealmObject> T getSingleObject(int id, Class<T> classObject
    ) {
        Realm realm = Realm.getDefaultInstance();
        try {
            T realmObject = realm.where(classObject).equalTo("id", id).findFirst();
            // Runs the same id query a second time only to log how many objects share that id.
            LLog.INSTANCE.e("size", realm.where(classObject).equalTo("id", id).findAll().size());
            return realm.copyFromRealm(realmObject);
        } catch (Exception ex) {
            return null;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Returns a detached copy of the first object whose field typeFilter equals the string
     * filterValue, or null if none matches or the query fails.
     */
    public static <T extends RealmObject> T getSingleObject(String typeFilter, String filterValue,
                                                            Class<T> classObject) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.copyFromRealm(realm.where(classObject).equalTo(typeFilter, filterValue).findFirst());
        } catch (Exception ex) {
            return null;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Integer-valued counterpart of the String lookup above, with the same null result on no match
     * or failure.
     */
    public static <T extends RealmObject> T getSingleObject(String typeFilter, int filterValue,
                                                            Class<T> classObject) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.copyFromRealm(realm.where(classObject).equalTo(typeFilter, filterValue).findFirst());
        } catch (Exception ex) {
            return null;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Writes one object with insertOrUpdate, which replaces an existing row that has the same
     * primary key. The passed object itself stays unmanaged. Failures are only logged, so the
     * caller is not told whether the write happened.
     */
    public static <T extends RealmObject> void insertRecordinRealm(final T modelObject) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(realm1 -> realm1.insertOrUpdate(modelObject));
        } catch (Exception ex) {
           LLog.INSTANCE.e("insertRecordinRealm", ex.toString());
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Writes the whole list in a single transaction, so either all objects are stored or, if an
     * exception is thrown, none are. That exception is not reported to the caller.
     */
    public static <T extends RealmObject> void insertRecordinRealm(final ArrayList<T> modelObjectArr) {
        Realm realm = Realm.getDefaultInstance();

        try {
            realm.executeTransaction(realm1 -> realm1.insertOrUpdate(modelObjectArr));
        } catch (Exception ex) {
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }
}
