// Stands in for Realm (the database library): part of a small in-memory replacement written for this project.
package io.realm;

/** What one commit did to an object that has change listeners. */
public interface ObjectChangeSet {
    boolean isDeleted();

    String[] getChangedFields();

    boolean isFieldChanged(String fieldName);
}
