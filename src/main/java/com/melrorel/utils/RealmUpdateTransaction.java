package com.melrorel.utils;

import io.realm.Realm;
import io.realm.RealmObject;

/**
 * A Realm transaction that works on one object: RealmUpdateManager sets {@link #object} (first the
 * object as passed, then its stored copy) before each run.
 */
public abstract class RealmUpdateTransaction<T extends RealmObject> implements Realm.Transaction {
    /**
     * Public and mutable; it is null until a caller sets it.
     */
    public T object;

    public abstract void execute(Realm realm, T object);

    @Override
    public void execute(Realm realm) {
        // Hands the current field value to the typed execute.
        execute(realm, object);
    }
}
