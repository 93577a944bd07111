package com.melrorel.entities;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** Stored settings for offline use of lists. */
public final class OfflineSettingsFile {
    /**
     * Private, so the holder cannot be created from outside.
     */
    private OfflineSettingsFile() {
    }

    /** The ids of the news a list screen (id = the screen's menu id) showed last, in order. */
    public static class NewsListIDSEntity extends RealmObject {
        @PrimaryKey
        private int id;
        private RealmList<Integer> idsList = new RealmList<>();

        public NewsListIDSEntity() {
        }

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public RealmList<Integer> getIdsList() { return idsList; }

        public void addObjectID(int objectId) {
            // A repeated id is ignored and keeps its first position, so the list holds each id
            // once, in the order first seen.
            if (!idsList.contains(objectId)) idsList.add(objectId);
        }
    }
}
