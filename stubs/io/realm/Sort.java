// Stands in for Realm (the database library): part of a small in-memory replacement written for this project.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
