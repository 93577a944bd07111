// Stands in for Realm (the database library): part of a small in-memory replacement written for this project.
package io.realm;

import java.io.File;

/** Names a store: the default one is "default.realm" in the app's files folder (given to Realm.init). */
public class RealmConfiguration {
    final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    public static class Builder {
        private final File dir = Realm.baseDir();

        public Builder() {
        }

        /** The store is in memory and keeps no schema on disk, so there is never a migration to skip. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(dir, "default.realm").getAbsolutePath());
        }
    }
}
