/*
 * Runs a caller's Realm write on an object inside a transaction on the default Realm. updateItem
 * hands the object to the updater through its object field and runs it once. If the object is
 * unmanaged, it then finds the stored row with the same primary key and runs the updater a second
 * time on that row. UpdateEntity is an updater that writes the object with insertOrUpdate and then
 * passes it to updated.
 */
package com.melrorel.utils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

public class RealmUpdateManager {

    /**
     * Does nothing unless updater, object and class are all non-null. Any exception, including the
     * IllegalArgumentException for an unmanaged object without UpdatableRealmObject, is printed
     * and not rethrown; the Realm is closed in finally either way.
     */
    public static <T extends RealmObject> void updateItem(T primaryKeyObject,Class<? extends T> cls, RealmUpdateTransaction<T> updater){
        if(updater!=null&&primaryKeyObject!=null&&cls!=null) {
            Realm tmpRealm=Realm.getDefaultInstance();
            try {
                updater.object = primaryKeyObject;
                tmpRealm.executeTransaction(updater);
                if (!primaryKeyObject.isManaged()) {
                    // unmanaged object: look up the stored copy by primary key and run the update on it
                    if (primaryKeyObject instanceof UpdatableRealmObject) {
                        Object pKeyValue = ((UpdatableRealmObject) primaryKeyObject).getPrimaryKeyValue();
                        String pKeyName = ((UpdatableRealmObject) primaryKeyObject).getPrimaryKeyName();
                        RealmQuery<? extends T> query = tmpRealm.where(cls);
                        RealmObject o;
                        // Only String and Integer keys are matched; a key of any other type, or a
                        // null key, falls back to the first row of the class with no filter.
                        if (pKeyValue instanceof String) {
                            o = query.equalTo(pKeyName, (String) pKeyValue).findFirst();
                        } else if (pKeyValue instanceof Integer) {
                            o = query.equalTo(pKeyName, (Integer) pKeyValue).findFirst();
                        } else {
                            o = query.findFirst();
                        }

                        if (o != null) {
                            updater.object = (T) o;
                            tmpRealm.executeTransaction(updater);
                        }
                    } else {
                        throw new IllegalArgumentException("Object must implement UpdatableRealmObject");
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally {
                if (tmpRealm != null && !tmpRealm.isClosed())
                    tmpRealm.close();
            }
        }
    }

    /** An update that stores the object as it is (a detached copy with its changes), then reports it. */
    public static abstract class UpdateEntity<T extends RealmObject> extends RealmUpdateTransaction<T> {
        public abstract void updated(T realmModel);

        @Override
        public void execute(Realm realm, T object) {
            // Runs inside the transaction opened by executeTransaction, so the write and the
            // updated callback commit together, and an exception thrown from updated cancels the
            // transaction.
            realm.insertOrUpdate(object);
            updated(object);
        }
    }
}
