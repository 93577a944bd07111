/*
 * Holds one Realm-persisted record made of a fixed primary key, a long value and fifteen lists of
 * wrapped values, all integers except events, which holds strings. The data-taking constructor
 * sets the key to 1 and then passes the new object to RealmManager.insertRecordinRealm, so
 * creating it both fills and stores it. Each add method creates its list on first use and appends
 * one wrapper object. Each setter replaces a whole list at once.
 */
package com.melrorel.entities;

import com.melrorel.entities.realm.RealmIntObject;
import com.melrorel.entities.realm.RealmStrObject;
import com.melrorel.utils.RealmManager;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm stores each non-static field as a column. The RealmList fields hold links to
 * RealmIntObject or RealmStrObject rows rather than plain ints or strings, because the lists are
 * built from those wrapper objects.
 */
public class HomeSaveConfigEntity extends RealmObject {

    /**
     * Unique key for the record. The data constructor always sets it to 1, so every object created
     * that way shares key 1 and refers to the same logical record.
     */
    @PrimaryKey
    private int id;
    private long data;

    /**
     * Each list stays null until its add method or setter runs, so callers of the getters must
     * handle null as well as an empty list.
     */
    private RealmList<RealmIntObject> nearbyapps;
    private RealmList<RealmIntObject> news;
    private RealmList<RealmIntObject> dreams;
    private RealmList<RealmIntObject> deals;
    private RealmList<RealmIntObject> ticketing;
    private RealmList<RealmIntObject> categoryForId;
    private RealmList<RealmIntObject> categorys;
    private RealmList<RealmIntObject> trails;
    private RealmList<RealmIntObject> newestdreams;
    private RealmList<RealmStrObject> events;
    private RealmList<RealmIntObject> fad;
    private RealmList<RealmIntObject> lodging;
    private RealmList<RealmIntObject> trip;
    private RealmList<RealmIntObject> mylist;
    private RealmList<RealmIntObject> topapps;


    /**
     * No-argument constructor that Realm uses to create instances when reading rows. It leaves id
     * at 0 and every list null, and it stores nothing.
     */
    public HomeSaveConfigEntity(){
    }

    /**
     * This constructor both fills and persists the object, so it is not a plain value constructor.
     * Do not call it where a database write is unwanted.
     */
    public HomeSaveConfigEntity(long data){
        id = 1;
        this.data = data;
        // Runs after id and data are assigned, so the record handed over already carries key 1 and
        // the given value. Every list is still null at this point.
        RealmManager.insertRecordinRealm(this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public RealmList<RealmIntObject> getNearbyapps()
    {
        return nearbyapps;
    }

    /**
     * Appends without checking for an existing entry, so adding the same id twice stores two
     * wrappers in insertion order. For example, addNearbyApps(5) on a null list creates the list
     * [5], and a second call gives [5, 5]. If the object is managed by Realm, this change must run
     * inside a write transaction.
     */
    public void addNearbyApps(int id)
    {
        if(nearbyapps == null)
            nearbyapps = new RealmList<>();
        nearbyapps.add(new RealmIntObject(id));
    }

    /**
     * Replaces the whole list. Passing null clears it, and the next add call then starts a fresh
     * empty list.
     */
    public void setNearbyapps(RealmList<RealmIntObject> nearbyapps)
    {
        this.nearbyapps = nearbyapps;
    }

    public RealmList<RealmIntObject> getNews()
    {
        return news;
    }

    public void addNews(int id)
    {
        if(news == null)
            news = new RealmList<>();
        news.add(new RealmIntObject(id));
    }

    public void setNews(RealmList<RealmIntObject> news)
    {
        this.news = news;
    }

    public RealmList<RealmIntObject> getDreams() {
        return dreams;
    }

    public void addDream(int id)
    {
        if(dreams == null)
            dreams = new RealmList<>();
        dreams.add(new RealmIntObject(id));
    }

    public void setDreams(RealmList<RealmIntObject> dreams) {
        this.dreams = dreams;
    }

    public RealmList<RealmIntObject> getDeals() {
        return deals;
    }

    public void addDeals(int id)
    {
        if(deals == null)
            deals = new RealmList<>();
        deals.add(new RealmIntObject(id));
    }

    public void setDeals(RealmList<RealmIntObject> deals) {
        this.deals = deals;
    }

    public void addTicket(int id)
    {
        if(ticketing == null)
            ticketing = new RealmList<>();
        ticketing.add(new RealmIntObject(id));
    }

    public RealmList<RealmIntObject> getTicketing() {
        return ticketing;
    }

    public void setTicketing(RealmList<RealmIntObject> ticketing) {
        this.ticketing = ticketing;
    }

    /**
     * Fills categoryForId, which is a separate list from categorys, the list that addCat fills.
     */
    public void addCatDreamId(int id)
    {
        if(categoryForId == null)
            categoryForId = new RealmList<>();
        categoryForId.add(new RealmIntObject(id));
    }

    public RealmList<RealmIntObject> getCategoryForId() {
        return categoryForId;
    }

    public void setCategoryForId(RealmList<RealmIntObject> categoryForId) {
        this.categoryForId = categoryForId;
    }

    public void addCat(int id)
    {
        if(categorys == null)
            categorys = new RealmList<>();
        categorys.add(new RealmIntObject(id));
    }

    public RealmList<RealmIntObject> getCategorys() {
        return categorys;
    }

    public void setCategorys(RealmList<RealmIntObject> categorys) {
        this.categorys = categorys;
    }

    public void addTrail(int id)
    {
        if(trails == null)
            trails = new RealmList<>();
        trails.add(new RealmIntObject(id));
    }

    public RealmList<RealmIntObject> getTrails() {
        return trails;
    }

    public void setTrails(RealmList<RealmIntObject> trails) {
        this.trails = trails;
    }

    public void addNewestDream(int id)
    {
        if(newestdreams == null)
            newestdreams = new RealmList<>();
        newestdreams.add(new RealmIntObject(id));
    }

    public RealmList<RealmIntObject> getNewestdreams() {
        return newestdreams;
    }

    public void setNewestdreams(RealmList<RealmIntObject> newestdreams) {
        this.newestdreams = newestdreams;
    }

    /**
     * Uses the same create-on-first-use pattern as the integer lists but wraps the string in a
     * RealmStrObject. The string is passed to that wrapper without any check.
     */
    public void addEvent(String str)
    {
        if(events == null)
            events = new RealmList<>();
        events.add(new RealmStrObject(str));
    }

    public RealmList<RealmStrObject> getEvents() {
        return events;
    }

    public void setEvents(RealmList<RealmStrObject> events) {
        this.events = events;
    }

    public void addFadID(int id)
    {
        if(fad == null)
            fad = new RealmList<>();
        fad.add(new RealmIntObject(id));
    }

    public RealmList<RealmIntObject> getFad() {
        return fad;
    }

    public void setFad(RealmList<RealmIntObject> fad) {
        this.fad = fad;
    }

    public void addLodging(int id)
    {
        if(lodging == null)
            lodging = new RealmList<>();
        lodging.add(new RealmIntObject(id));
    }

    public RealmList<RealmIntObject> getLodging() {
        return lodging;
    }

    public void setLodging(RealmList<RealmIntObject> lodging) {
        this.lodging = lodging;
    }

    public void addTrip(int id)
    {
        if(trip == null)
            trip = new RealmList<>();
        trip.add(new RealmIntObject(id));
    }

    public RealmList<RealmIntObject> getTrip() {
        return trip;
    }

    public void setTrip(RealmList<RealmIntObject> trip) {
        this.trip = trip;
    }

    public void addMyList(int id)
    {
        if(mylist == null)
            mylist = new RealmList<>();
        mylist.add(new RealmIntObject(id));
    }

    public RealmList<RealmIntObject> getMylist() {
        return mylist;
    }

    public void setMylist(RealmList<RealmIntObject> mylist) {
        this.mylist = mylist;
    }

    /**
     * topapps has only a getter and a setter, so it can only be filled by replacing the whole
     * list.
     */
    public RealmList<RealmIntObject> getTopapps() {
        return topapps;
    }

    public void setTopapps(RealmList<RealmIntObject> topapps) {
        this.topapps = topapps;
    }
}
