// Stands in for Realm (the database library): part of a small in-memory replacement written for this project.
package io.realm;

import java.util.ArrayList;

/**
 * A list field of a stored object: links to other objects or plain values. A list held by a stored
 * object belongs to its store; one built by the app is copied in when its object is written.
 */
public class RealmList<E> extends ArrayList<E> {
    /**
     * Unlike Realm, changes to a stored list here need no write transaction.
     */
    transient Realm.Store store;

    public RealmList() {
    }
}
