// Stands in for Realm (the database library): part of a small in-memory replacement written for this project.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the stored classes. An object the app builds is unmanaged; the instance a store keeps
 * (and that queries return) is managed: its setters, called inside a write transaction, change the
 * stored data.
 */
public abstract class RealmObject implements RealmModel {
    transient Realm.Store store;
    transient Object rowKey;
    transient boolean deleted;
    /** Pairs of listener and the Handler of the thread that added it. */
    private transient List<Object[]> listeners;

    public final boolean isManaged() {
        return store != null;
    }

    /** Unmanaged objects are always valid; a managed one until it is deleted. */
    public final boolean isValid() {
        return store == null || !deleted;
    }

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        store.checkWriting();
        store.delete(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (store == null) throw new IllegalArgumentException("Cannot add a listener to an unmanaged RealmObject");
        Looper looper = Looper.myLooper();
        if (looper == null) throw new IllegalStateException("Listeners cannot be used on a thread without a Looper.");
        synchronized (this) {
            if (listeners == null) listeners = new CopyOnWriteArrayList<>();
        }
        for (Object[] p : listeners) if (p[0] == listener) return;
        listeners.add(new Object[]{listener, new Handler(looper)});
    }

    public final <E extends RealmModel> void removeChangeListener(RealmObjectChangeListener<E> listener) {
        // A null listener or an unmanaged object is ignored here; Realm throws
        // IllegalArgumentException for both.
        if (listeners != null) listeners.removeIf(p -> p[0] == listener);
    }

    public final void removeAllChangeListeners() {
        if (listeners != null) listeners.clear();
    }

    boolean hasListeners() {
        return listeners != null && !listeners.isEmpty();
    }

    /** Posts the change to each listener's thread; one removed before delivery is not called. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void notifyChange(ObjectChangeSet changes) {
        for (Object[] p : listeners)
            ((Handler) p[1]).post(() -> {
                if (listeners.contains(p)) ((RealmObjectChangeListener) p[0]).onChange(this, changes);
            });
    }
}
