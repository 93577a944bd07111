/*
 * Fetches trails in one of two modes. In list mode the constructors vary only the query (geo,
 * scavenger hunt flag, or an explicit companion with an optional group). The array is parsed into
 * NewTrailRealmModel objects, saved through RealmManager, and stored in the ItemsOrderRealmModel
 * singleton as either the scavenger hunt list or the trails list before the listener is notified.
 * In details mode one trail is fetched with "&all" and is parsed, saved and passed on only when
 * the server version differs from the caller's.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.config.Config;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.realm.ItemsOrderRealmModel;
import com.melrorel.utils.DownloadImages;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

public class WSTrails extends WSBaseNew {
    private WSTrailsResponse listener;
    private WSTrailsDetailsResponse detailsListener;
    private long oldtbversion;
    private int trailId;
    /**
     * Chooses the branch of deserializeResponse. The details constructor sets only
     * detailsListener, and the others set only listener.
     */
    private boolean isDetailsRequest = false;

    public WSTrails(Context context, WSTrailsResponse listener,
                    String geo) {
        // The geo text is appended as the value of "q".
        super(context,"trails",getCompanion()+"&q="+geo);
        this.listener = listener;
        isResponseArray = true;
        isDetailsRequest = false;
    }

    public WSTrails(Context context, WSTrailsResponse listener) {
        super(context,"trails",getCompanion());
        this.listener = listener;
        isResponseArray = true;
        isDetailsRequest = false;
    }

    /**
     * oldtbversion is the caller's cached version, which is compared with the tbversion of the
     * response.
     */
    public WSTrails(Context context, int trailId, long oldtbversion, WSTrailsDetailsResponse listener) {
        // isResponseArray is not set here, so the trail is read from jsonResponse.
        super(context,"trails/"+trailId,getCompanion()+"&all");
        this.trailId = trailId;
        this.oldtbversion = oldtbversion;
        isDetailsRequest = true;
        detailsListener = listener;
    }

    public WSTrails(Context context, boolean isScavengerHunt, WSTrailsResponse listener) {
        // deserializeResponse checks mParams for this same flag text to decide which singleton
        // list to update.
        super(context,"trails",isScavengerHunt ?
                getCompanion("scavenger_hunt_flag=1") : getCompanion());
        this.listener = listener;
        isResponseArray = true;
        isDetailsRequest = false;
    }

    public WSTrails(Context context, String dreamId,WSTrailsResponse listener) {
        // dreamId becomes the companion value, and the group is added only when it is non-empty;
        // for example, "5" with group "g" gives "companion=5&compgroup=g".
        super(context, "trails",
                "companion="+dreamId
                        + ((Config.wsCompGroup == null || Config.wsCompGroup.length()<=0) ? "" : "&compgroup="+ Config.wsCompGroup));
        this.listener = listener;
        isResponseArray = true;
        isDetailsRequest = false;
    }


    @Override
    protected void deserializeError() {
        // Whichever listener was set for this request is told about errors.
        if (listener != null) listener.onError();
        if (detailsListener != null) detailsListener.onError();
    }

    @Override
    protected void deserializeResponse() {
        if (isDetailsRequest) {
            // With old version 3 and new version 3 nothing happens and no callback runs. With new
            // version 4 the trail is parsed, stamped 4, its drawings are cached, it is saved and
            // then delivered.
            if (oldtbversion != tbversion && jsonResponse != null) {
                if (detailsListener != null) {
                    NewTrailRealmModel trail = NewTrailRealmModel.getObject(jsonResponse,mContext,false);
                    // Stores the server's version on the trail before it is saved.
                    trail.setTbversion(tbversion);
                    DownloadImages.cacheDrawings(mContext, trail.getMap_drawings());
                    RealmManager.insertRecordinRealm(trail);
                    detailsListener.onTrailDetailsResponse(trail);
                }
            }
        }
        else {
            ArrayList<NewTrailRealmModel> mRealmList = new ArrayList<>();
            if (jsonArrayResponse != null) {
                for (int i = 0 ; i < jsonArrayResponse.length(); i++  ) {
                    try{
                        // Elements that throw are printed and skipped, so the list can be shorter
                        // than the array.
                        NewTrailRealmModel trail = NewTrailRealmModel.getObject(jsonArrayResponse.optJSONObject(i),mContext,true);
                        mRealmList.add(trail);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }
            // Runs even for an empty list, for example when jsonArrayResponse is null.
            RealmManager.insertRecordinRealm(mRealmList);
            //update static list
            if (mParams != null && mParams.contains("scavenger_hunt_flag")) {
                ItemsOrderRealmModel.getInstance().setScavengerHuntList(mRealmList);
            }
            else {
                ItemsOrderRealmModel.getInstance().setTrailsList(mRealmList);
            }
            // The listener gets the same list instance that was stored in the singleton.
            if (listener != null) listener.onTrailListResponse(mRealmList);
        }

    }

    public interface WSTrailsResponse{
        void onTrailListResponse(ArrayList<NewTrailRealmModel> response);
        void onError();
    }

    public interface WSTrailsDetailsResponse{
        void onTrailDetailsResponse(NewTrailRealmModel newTrailRealmModel);
        void onError();
    }

//end of class
}
