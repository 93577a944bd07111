/*
 * Fetches the user's list from the my_list endpoint, optionally paged as my_list/offset/count and
 * filtered by status or reviewed in the query, and turns the JSON array response into DreamEntity
 * objects. Every constructor sets isResponseArray, so deserializeResponse reads jsonArrayResponse.
 * Parsing fills dreams and three side lists that each DreamEntity constructor receives. All four
 * lists are then written to the default Realm in one transaction before any callback runs. At most
 * one callback is told of success, checked in the order want-to-do, check-off, then the list
 * listener, and which one is set depends on the constructor used.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.utils.LLog;
import com.melrorel.utils.WSCHeckOffResponse;
import com.melrorel.utils.WSWantToDoResponse;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class WSMyList extends WSBaseNew {
    /**
     * Built anew on each successful parse and shared by the Realm write and the callback, so
     * callers get the same objects that were stored.
     */
    ArrayList<DreamEntity> dreams;
    private WSMyListResponse listener = null;
    private WSWantToDoResponse wsWantToDoResponse = null;
    private WSCHeckOffResponse wscHeckOffResponse = null;
    private int offset = 0;
    private int status = 0;
    private int reviewed = -1;

    /**
     * These three lists are passed to every DreamEntity constructor and then saved with the
     * dreams, so whatever each entity adds to them is persisted in the same transaction.
     */
    ArrayList<CoordinateExtraRealmModel> corArr;
    ArrayList<LocationRealmModel> locArr;
    ArrayList<PinRealmModel> pinarr;

    private int count = 0;
    /**
     * When true, a successful parse stores the data but does not call the list listener; errors
     * still reach it through deserializeError.
     */
    private boolean checkSize = false;
    /**
     * When true, deserializeResponse does nothing: no parsing, no storing, no callback.
     */
    private boolean onlycheck = false;

    public WSMyList(Context context, WSMyListResponse listener, boolean checkSize) {
        super(context, "my_list", getCompainAndGroup());
        this.listener = listener;
        this.checkSize = checkSize;
        this.isResponseArray = true;

    }

    /**
     * Sets onlycheck to true, so a response built this way is never deserialized.
     */
    public WSMyList(Context context, WSMyListResponse listener, boolean checkSize, boolean onlycheck) {
        super(context, "my_list", getCompainAndGroup());
        this.listener = listener;
        this.checkSize = checkSize;
        this.isResponseArray = true;
        this.onlycheck = true;
    }

    /**
     * Paged request: offset 20 and count 10 give the path "my_list/20/10", and offset is passed
     * back in myListResponse so the caller knows where the page belongs.
     */
    public WSMyList(Context context, int offset, int count, WSMyListResponse listener) {
        super(context, "my_list/" + offset + "/" + count, getCompainAndGroup());
        this.offset = offset;
        this.count = count;
        this.listener = listener;
        this.isResponseArray = true;
        onlycheck = false;
    }

    /**
     * Locale.ENGLISH keeps the digits in "status=%d" ASCII whatever the device locale is; results
     * go to the check-off callback.
     */
    public WSMyList(Context context, int status, WSCHeckOffResponse wscHeckOffResponse) {
        super(context, "my_list", getCompainAndGroup(String.format(Locale.ENGLISH, "status=%d", status)));
        this.status = status;
        this.wscHeckOffResponse = wscHeckOffResponse;
        this.reviewed = reviewed;
        this.isResponseArray = true;
        onlycheck = false;

    }


    /**
     * Status 3 is sent as 5 in the query, so status 3 gives "&status=5" and status 2 gives
     * "&status=2", while the field keeps the unmapped value.
     */
    public WSMyList(Context context, int offset, int count, int status, WSMyListResponse listener) {
        super(context, "my_list/" + offset + "/" + count, getCompainAndGroup() + "&status=" + (status == 3 ? 5 : status));
        this.offset = offset;
        this.count = count;
        this.status = status;
        this.listener = listener;
        this.isResponseArray = true;
        onlycheck = false;
    }

    /**
     * Unpaged status query whose results go to the want-to-do callback, which receives only the
     * list.
     */
    public WSMyList(Context context, int status, WSWantToDoResponse wsWantToDoResponse) {
        super(context, "my_list", getCompainAndGroup(String.format(Locale.ENGLISH, "status=%d", status)));
        this.status = status;
        this.wsWantToDoResponse = wsWantToDoResponse;
        this.reviewed = reviewed;
        this.isResponseArray = true;
        onlycheck = false;
    }

    /**
     * The path carries offset and count, but the want-to-do callback gets only the list, not an
     * offset.
     */
    public WSMyList(Context context, int offset, int count, int status, WSWantToDoResponse wsWantToDoResponse) {
        super(context, "my_list/" + offset + "/" + count, getCompainAndGroup(String.format(Locale.ENGLISH, "status=%d", status)));
        this.status = status;
        this.wsWantToDoResponse = wsWantToDoResponse;
        this.reviewed = reviewed;
        this.isResponseArray = true;
        onlycheck = false;
    }

    /**
     * Both filters go into one query: status 1 and reviewed 0 give "status=1&reviewed=0".
     */
    public WSMyList(Context context, int status, WSMyListResponse listener, int reviewed) {
        super(context, "my_list", getCompainAndGroup(String.format(Locale.ENGLISH, "status=%d&reviewed=%d", status,reviewed)));
        this.status = status;
        this.listener = listener;
        this.reviewed = reviewed;
        this.isResponseArray = true;
        onlycheck = false;
    }

    /**
     * Paged status query whose results go to the check-off callback.
     */
    public WSMyList(Context context, int offset, int count, int status, WSCHeckOffResponse wscHeckOffResponse) {
        super(context, "my_list/" + offset + "/" + count, getCompainAndGroup(String.format(Locale.ENGLISH, "status=%d", status)));
        this.status = status;
        this.wscHeckOffResponse = wscHeckOffResponse;
        this.reviewed = reviewed;
        this.isResponseArray = true;
        onlycheck = false;
    }

    @Override
    protected void deserializeResponse() {
        if (onlycheck==false) {
            // A null array counts as an error and goes to deserializeError, which notifies only
            // the list listener.
            if (jsonArrayResponse != null) {
            dreams = new ArrayList<DreamEntity>();
          corArr=new ArrayList<>();
          locArr=new ArrayList<>();
          pinarr=new ArrayList<>();


                // An element that fails to parse is logged and skipped, so dreams can hold fewer
                // entries than the array.
                for (int i = 0; i < jsonArrayResponse.length(); i++) {
                    try {
                        DreamEntity c = new DreamEntity(jsonArrayResponse.getJSONObject(i), mContext,corArr,locArr,pinarr);
                        dreams.add(c);
                        LLog.INSTANCE.e("Pinarr",pinarr.size()+" "+c.getPinListReadyForMapID().size());
                    } catch (JSONException e) {
                        LLog.INSTANCE.e("e",e.toString());
                        e.printStackTrace();
                    }
                }

                Realm realm = null;

                try {
                    realm = Realm.getDefaultInstance();
                    // executeTransaction runs synchronously, so the data is in Realm before the
                    // callbacks below run; insertOrUpdate overwrites stored objects that have the
                    // same primary key.
                    realm.executeTransaction(
                            new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.insertOrUpdate(dreams);
                                    realm.insertOrUpdate(corArr);
                                    realm.insertOrUpdate(locArr);
                                    realm.insertOrUpdate(pinarr);
                                }
                            });

                } catch (Exception e) {
                    // A failed save is only logged; the callbacks below still receive the parsed
                    // list.
                    LLog.INSTANCE.e("crashonsave", e.toString());
                } finally {
                    // The instance from getDefaultInstance is closed whether or not the
                    // transaction threw.
                    if (realm != null) {
                        realm.close();
                    }
                }

                if (wsWantToDoResponse != null) {
                    wsWantToDoResponse.wsWantToDoListener(dreams);
                } else if(wscHeckOffResponse != null){
                    wscHeckOffResponse.checkOffResponse(dreams);
                }else if (listener!= null && !checkSize) {
                    listener.myListResponse(dreams, offset);
                }
            } else {
                WSMyList.this.deserializeError();
            }
        }
    }

    /**
     * Only the list listener is notified; callers that used a want-to-do or check-off constructor
     * get no error callback.
     */
    @Override
    protected void deserializeError() {
        LLog.INSTANCE.e("wsmylist", "error");
        if (listener != null) {
            listener.myListError();
        }
    }

    public interface WSMyListResponse {
        void myListResponse(ArrayList<DreamEntity> mListEntity, int offset);

        void myListError();
    }
}
