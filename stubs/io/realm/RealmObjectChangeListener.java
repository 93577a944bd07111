// Stands in for Realm (the database library): part of a small in-memory replacement written for this project.
package io.realm;

/** Told, on the thread that registered it, that a managed object changed or was deleted by a commit. */
public interface RealmObjectChangeListener<T extends RealmModel> {
    void onChange(T object, ObjectChangeSet changeSet);
}
