// Stands in for Realm (the database library): part of a small in-memory replacement written for this project.
package io.realm.internal;

/** Thrown when a Realm file can't be written. */
public class IOException extends RuntimeException {
    public IOException(Throwable cause) {
        super(cause);
    }
}
