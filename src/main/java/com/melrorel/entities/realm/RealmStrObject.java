package com.melrorel.entities.realm;

import io.realm.RealmObject;

/** A String wrapped for RealmList (queried as "list.obStr"). Two wrappers of the same value are equal. */
public class RealmStrObject extends RealmObject {

    private String obStr;

    public RealmStrObject() {
    }

    public RealmStrObject(String obStr) {
        this.obStr = obStr;
    }

    public String getObStr() {
        return obStr;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals lets two wrappers of null compare equal without a NullPointerException.
        return o instanceof RealmStrObject && java.util.Objects.equals(((RealmStrObject) o).obStr, obStr);
    }

    @Override
    public int hashCode() {
        // A null string hashes to 0, consistent with equals treating two nulls as equal.
        return obStr == null ? 0 : obStr.hashCode();
    }
}
