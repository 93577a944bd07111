// Stands in for Realm (the database library): part of a small in-memory replacement written for this project.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/** The managed objects a query found, in order; a plain list otherwise. */
public class RealmResults<E> extends ArrayList<E> {
    private final transient Realm realm;

    RealmResults(Realm realm, Collection<E> items) {
        super(items);
        this.realm = realm;
    }

    public RealmResults<E> sort(String field, Sort order) {
        if (!isEmpty()) RealmQuery.typeOf(get(0).getClass(), field);
        RealmResults<E> sorted = new RealmResults<>(realm, this);
        RealmQuery.sort(sorted, Collections.singletonList(field), Collections.singletonList(order));
        return sorted;
    }

    /** Deletes every object found (inside a write transaction) and empties the list. */
    public boolean deleteAllFromRealm() {
        realm.checkOpen();
        realm.store.checkWriting();
        boolean any = false;
        for (E o : this)
            if (((RealmObject) o).isValid()) {
                realm.store.delete((RealmObject) o);
                any = true;
            }
        clear();
        return any;
    }
}
