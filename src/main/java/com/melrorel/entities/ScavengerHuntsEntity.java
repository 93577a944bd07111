/*
 * Builds a scavenger hunt model from a JSON object, with nested static classes for its date
 * periods, stops, hints and hint items. Each class fills itself from the matching sub-object in
 * its own constructor. Parsing runs top-down: the hunt constructor reads its scalar fields, then
 * passes each element of "dates" and "stops" to DateEntity and StopEntity; StopEntity passes
 * "hints" to HintEntity, and HintEntity passes "item" to HintItemEntity. Dates are kept sorted by
 * start and merged where they overlap, so getCurrentDate can scan them in order against the clock.
 * All of these classes are Serializable, so any field added to them must be Serializable as well.
 */
package com.melrorel.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScavengerHuntsEntity implements Serializable {
    private int id;
    private int app_id;
    private String intro;
    private String status;
    private String congrats;
    private String name;
    private String password;
    private String image_text;
    private boolean has_leaderboard;
    private ImageEntity image;
    /**
     * Sorted by start time with overlapping periods merged once it holds more than one entry; null
     * until the first date is added.
     */
    private ArrayList<DateEntity> dates;
    /**
     * Null when the JSON had no stops array, or when the array was empty.
     */
    private ArrayList<StopEntity> stops;

    /**
     * Missing scalar keys fall back to the org.json defaults: 0 for ints, an empty string for
     * strings and false for the flag. A dates or stops element that is not an object throws in
     * getJSONObject. That element is skipped after its stack trace prints, and the other elements
     * still load.
     */
    public ScavengerHuntsEntity(JSONObject json){
        setId(json.optInt("id"));
        setApp_id(json.optInt("app_id"));
        setIntro(json.optString("intro"));
        setStatus(json.optString("status"));
        setCongrats(json.optString("congrats"));
        setName(json.optString("name"));
        setPassword(json.optString("password"));
        setImage_text(json.optString("image_text"));
        setHasLeaderboard(json.optBoolean("has_leaderboard"));

        setImage(new ImageEntity(json.optJSONObject("image")));

        if(json.optJSONArray("dates") != null) {
            JSONArray arr = json.optJSONArray("dates");
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // Each add sorts and merges again, so the list is ordered and free of overlaps
                    // after every step.
                    addDate(new DateEntity(arr.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if(json.optJSONArray("stops") != null) {
            JSONArray arr2 = json.optJSONArray("stops");
            for (int i = 0; i < arr2.length(); i++) {
                try {
                    addStop(new StopEntity(arr2.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCongrats() {
        return congrats;
    }

    public void setCongrats(String congrats) {
        this.congrats = congrats;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImage_text() {
        return image_text;
    }

    public void setImage_text(String image_text) {
        this.image_text = image_text;
    }

    public boolean hasLeaderboard() {
        return has_leaderboard;
    }

    public void setHasLeaderboard(boolean has_leaderboard) {
        this.has_leaderboard = has_leaderboard;
    }

    public ImageEntity getImage() {
        return image;
    }

    public void setImage(ImageEntity image) {
        this.image = image;
    }


    public ArrayList<DateEntity> getDates() {
        return dates;
    }

    /**
     * Returns the first period that has not ended yet, whether it is running or still to come, or
     * null when there are no dates. With now at 25 and periods 10–20 and 30–40, the first ends at
     * 20 and is passed over; the second starts at 30, so it is returned. When every period has
     * ended, the loop runs to the end and the last period is returned.
     */
    public DateEntity getCurrentDate(){

        if(dates != null && dates.size() > 0) {
            DateEntity item = dates.get(0);
            long currentTime = System.currentTimeMillis();

            // first period that is still running or has not started yet
            for (DateEntity dateEntity : dates) {
                item = dateEntity;
                if (item.start_date > currentTime) {
                    break;
                }
                if (item.end_date > currentTime) {
                    break;
                }
            }
            return item;
        } else {
            return null;
        }
    }

    /**
     * Creates the list on first use; merging only runs once there are two entries, since a single
     * period has nothing to overlap.
     */
    public void addDate(DateEntity date){
        if(dates == null){
            dates = new ArrayList<>();
        }
        dates.add(date);
        if(dates.size() > 1){
            mergingOfDoatedDates();
        }
    }

    /**
     * Adopts the given list as is, then sorts and merges it in place, so the caller's list object
     * is changed too.
     */
    public void setDates(ArrayList<DateEntity> dates) {
        this.dates = dates;
        if(this.dates.size() > 1){
            mergingOfDoatedDates();
        }
    }

    // sorts the periods by start and joins the overlapping ones
    void mergingOfDoatedDates(){

        // Sorting first means an overlap can only be with the immediate neighbour, so a single
        // left-to-right pass is enough.
        Collections.sort(dates, (DateEntity item1, DateEntity item2) -> Long.compare(item1.start_date, item2.start_date));

        int i = 1;
        while (i < dates.size()) {
            DateEntity item1 = dates.get(i - 1);
            DateEntity item2 = dates.get(i);
            // The test is strict, so a period that ends exactly when the next one starts stays
            // separate. With 10–20, 15–30 and 30–40, the check 20 > 15 merges the first two into
            // 10–30; then 30 > 30 fails and 30–40 is kept.
            if (item1.end_date > item2.start_date) {
                // Taking the max keeps the later end when the second period lies wholly inside the
                // first, as with 10–50 and 15–30. The earlier DateEntity object is changed in
                // place.
                item1.end_date = Math.max(item1.end_date, item2.end_date);
                // The index is not advanced after a removal, so the widened period is also tested
                // against the next one.
                dates.remove(i);
            } else {
                i++;
            }
        }
    }

    public ArrayList<StopEntity> getStops() {
        return stops;
    }

    public void setStops(ArrayList<StopEntity> stops) {
        this.stops = stops;
    }

    /**
     * Stops keep their JSON order; unlike dates, they are neither sorted nor merged.
     */
    public void addStop(StopEntity stop){
        if(stops == null){
            stops = new ArrayList<>();
        }
        stops.add(stop);
    }


    public static class DateEntity implements Serializable{
        private int id;
        private long start_date;
        private long end_date;

        DateEntity(JSONObject json){

            setId(json.optInt("id"));
            // The JSON gives seconds, and multiplying by 1000 gives milliseconds that compare
            // directly with System.currentTimeMillis in getCurrentDate. A missing key gives 0.
            setStart_date(json.optLong("start_date") * 1000);
            setEnd_date(json.optLong("end_date") * 1000);

        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getStart_date() {
            return start_date;
        }

        public void setStart_date(long start_date) {
            this.start_date = start_date;
        }

        public long getEnd_date() {
            return end_date;
        }

        public void setEnd_date(long end_date) {
            this.end_date = end_date;
        }
    }


    public static class StopEntity implements Serializable{
        private int id;
        private String proof;
        private double geo_radius;

        private ArrayList<HintEntity> hints;

        StopEntity(JSONObject json){
            setId(json.optInt("id"));
            setProof(json.optString("proof"));
            // optDouble gives NaN, not 0, when geo_radius is missing or not numeric.
            setGeo_radius(json.optDouble("geo_radius"));

            if(json.optJSONArray("hints") != null) {
                JSONArray arr = json.optJSONArray("hints");
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        // Hints keep their JSON order. An element that fails is skipped after its
                        // trace prints, and hints stays null if no element succeeds.
                        addHint(new HintEntity(arr.getJSONObject(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getProof() {
            return proof;
        }

        public void setProof(String proof) {
            this.proof = proof;
        }

        public double getGeo_radius() {
            return geo_radius;
        }

        public void setGeo_radius(double geo_radius) {
            this.geo_radius = geo_radius;
        }

        public ArrayList<HintEntity> getHints() {
            return hints;
        }

        public void setHints(ArrayList<HintEntity> hints) {
            this.hints = hints;
        }

        public void addHint(HintEntity hint){
            if(hints == null){
                hints = new ArrayList<>();
            }
            hints.add(hint);
        }
    }


    public static class HintEntity implements Serializable{

        private int id;
        private String name;
        private String description;
        private HintItemEntity item;
        private String user_text_proof;
        private ImageEntity user_photo_proof;
        private int order;
        private int points;

        HintEntity(JSONObject json){
            setId(json.optInt("id"));
            setName(json.optString("name"));
            setDescription(json.optString("description"));
            setOrder(json.optInt("order"));
            setPoints(json.optInt("points"));
            setUser_text_proof(json.optString("user_text_proof"));
            setUser_photo_proof(new ImageEntity(json.optJSONObject("user_photo_proof")));

            // The item is only parsed when the key exists. If its value is not an object,
            // optJSONObject yields null, the HintItemEntity constructor throws on it, and the
            // catch leaves item null.
            if(json.has("item")) {
                try {
                    setItem(new HintItemEntity(json.optJSONObject("item")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public HintItemEntity getItem() {
            return item;
        }

        public void setItem(HintItemEntity item) {
            this.item = item;
        }

        public String getUser_text_proof() {
            return user_text_proof;
        }

        public void setUser_text_proof(String user_text_proof) {
            this.user_text_proof = user_text_proof;
        }

        public ImageEntity getUser_photo_proof() {
            return user_photo_proof;
        }

        public void setUser_photo_proof(ImageEntity user_photo_proof) {
            this.user_photo_proof = user_photo_proof;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }


    public static class HintItemEntity implements Serializable{
        private int id;
        private String name;
        private double lat;
        private double lon;

        private ArrayList<BeaconSmallEntity> beacons;
        private ImageEntity image;

        HintItemEntity(JSONObject json){

            setId(json.optInt("id"));
            setName(json.optString("name"));
            setImage(new ImageEntity(json.optJSONObject("image")));
            // Missing or non-numeric coordinates become NaN rather than 0.
            setLat(json.optDouble("lat"));
            setLon(json.optDouble("lon"));
            if(json.optJSONArray("beacons") != null){
                JSONArray arr = json.optJSONArray("beacons");
                for(int i = 0; i < arr.length(); i++) {
                    // Entries that are not objects are skipped; only id, minor and major are
                    // copied into each beacon.
                    JSONObject beaconJson = arr.optJSONObject(i);
                    if (beaconJson == null) {
                        continue;
                    }
                    BeaconSmallEntity beaconEntity = new BeaconSmallEntity();
                    beaconEntity.setId(beaconJson.optInt("id"));
                    beaconEntity.setMinor(beaconJson.optInt("minor"));
                    beaconEntity.setMajor(beaconJson.optInt("major"));
                    addBeacons(beaconEntity);
                }
            }
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ImageEntity getImage() {
            return image;
        }

        public void setImage(ImageEntity image) {
            this.image = image;
        }

        public ArrayList<BeaconSmallEntity> getBeacons() {
            return beacons;
        }

        public void setBeacons(ArrayList<BeaconSmallEntity> beacons) {
            this.beacons = beacons;
        }

        public void addBeacons(BeaconSmallEntity beacon){
            if(beacons == null){
                beacons = new ArrayList<>();
            }
            beacons.add(beacon);
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }
}
