package com.melrorel.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** Where the user stopped on one path of a trail (objectId = trail id, "_", path id). */
public class TrailsPathStart extends RealmObject {
    @PrimaryKey
    private String objectId;
    private int trailId;
    private long pathId;
    private int currentStopNumber;
    private boolean started;

    public TrailsPathStart() {
    }

    public TrailsPathStart(String objectId, int trailId, long pathId, boolean started) {
        this.objectId = objectId;
        this.trailId = trailId;
        this.pathId = pathId;
        this.started = started;
    }
    /** The objectId of the record for this trail's path with this id. */
    public static String key(int trailId, long pathId) { return trailId + "_" + pathId; }

    public boolean isStarted() { return started; }

    public long getPathId() { return pathId; }
    public int getCurrentStopNumber() { return currentStopNumber; }
    public void setCurrentStopNumber(int n) { currentStopNumber = n; }
}
