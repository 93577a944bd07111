// Stands in for Realm (the database library): part of a small in-memory replacement written for this project.
package io.realm;

/** Marks a class whose instances Realm can store. */
public interface RealmModel {
}
