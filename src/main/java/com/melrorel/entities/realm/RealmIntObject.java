package com.melrorel.entities.realm;

import io.realm.RealmObject;

/** An int wrapped for RealmList (queried as "list.obInt"). Two wrappers of the same value are equal. */
public class RealmIntObject extends RealmObject {

    private int obInt;

    public RealmIntObject() {
    }

    public RealmIntObject(int obInt) {
        this.obInt = obInt;
    }

    public int getObInt() {
        return obInt;
    }

    /**
     * Equality goes by value only: two separate objects holding the same int compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RealmIntObject && ((RealmIntObject) o).obInt == obInt;
    }

    @Override
    public int hashCode() {
        // The int itself is the hash, which keeps hashCode consistent with equals.
        return obInt;
    }
}
