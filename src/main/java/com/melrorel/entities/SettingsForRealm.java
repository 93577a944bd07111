/*
 * Realm model holding one flag per code; its two-argument constructor saves the new instance
 * straight into the default Realm.
 */
package com.melrorel.entities;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SettingsForRealm extends RealmObject {

    @PrimaryKey
    private String mCode;
    private boolean mWasDownloadedDreamForMap;

    /**
     * Empty constructor that Realm uses to create instances when reading rows; it writes nothing.
     */
    public SettingsForRealm(){}

    public SettingsForRealm(String code, boolean wasDownloadedDreamForMap){
        // Both fields are set before the write, because copyToRealmOrUpdate stores the values
        // present at that moment.
        setmWasDownloadedDreamForMap(wasDownloadedDreamForMap);
        setmCode(code);

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The code is the primary key, so an existing row with the same code is
                    // updated instead of duplicated. Any exception is swallowed, and the finally
                    // block closes the Realm even when the write fails.
                    realm.copyToRealmOrUpdate(SettingsForRealm.this);
                }
            });
        } catch (Exception e){
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public boolean ismWasDownloadedDreamForMap() {
        return mWasDownloadedDreamForMap;
    }

    public void setmWasDownloadedDreamForMap(boolean mWasDownloadedDreamForMap) {
        this.mWasDownloadedDreamForMap = mWasDownloadedDreamForMap;
    }

    @Override
    public String toString() {
        return "SettingsForRealm{" +
                "mCode='" + mCode + '\'' +
                ", mWasDownloadedDreamForMap=" + mWasDownloadedDreamForMap +
                '}';
    }
}
