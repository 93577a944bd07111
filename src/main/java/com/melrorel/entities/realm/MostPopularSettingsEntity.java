/*
 * Holds a version number and a list of ids, and stores itself as the only saved instance when
 * built with values.
 */
package com.melrorel.entities.realm;

import com.melrorel.utils.LLog;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

public class MostPopularSettingsEntity extends RealmObject {

    private long version;
    private RealmList<Integer> idArray;

    /**
     * Realm needs this no-argument constructor; unlike the other constructor, it writes nothing.
     */
    public MostPopularSettingsEntity() {

    }

    public MostPopularSettingsEntity(long version, RealmList<Integer> idArray) {
        setVersion(version);
        setIdArray(idArray);

        Realm mRealm = null;
        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Deleting every existing entity before inserting keeps at most one stored.
                    // Both steps share one transaction, so if either throws, Realm cancels it and
                    // the old entity remains.
                    realm.delete(MostPopularSettingsEntity.class);
                    realm.insertOrUpdate(MostPopularSettingsEntity.this);
                }
            });
        } catch (Exception e) {
            LLog.INSTANCE.e("MostPopExc", e.toString());
        }finally {
            if(mRealm != null) {
                mRealm.close();
            }
        }
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public RealmList<Integer> getIdArray() {
        return idArray;
    }

    public void setIdArray(RealmList<Integer> idArray) {
        this.idArray = idArray;
    }
}
