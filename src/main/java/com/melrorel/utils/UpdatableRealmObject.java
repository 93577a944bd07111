package com.melrorel.utils;

/** A Realm object that names its primary key, so an unmanaged copy can find its stored row. */
public interface UpdatableRealmObject {
    String getPrimaryKeyName();

    /**
     * Value of the field named by getPrimaryKeyName, used to find the stored row.
     */
    Object getPrimaryKeyValue();
}
