/*
 * Removes dreams from the user's list by posting "dream_id" to "remove_from_list". The single-id
 * constructors also send an analytics event and read the session id from TBSession. One of them
 * keeps a DreamEntity, which the callback returns unchanged. The bulk constructor sends the ids as
 * a bracketed list of quoted strings. Each response reports a success flag and the server message,
 * and nothing is reported while the device is offline.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.LLog;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.TBSession;

import java.util.List;

import okhttp3.FormBody;

public class WSRemoveFromList extends WSBaseNew {
    WSRemoveFromListResponse l = null;
    String sessionid = null;
    /**
     * Set only by the single-id constructors; the bulk constructor leaves it at 0.
     */
    int dreamId = 0;

    private DreamEntity dreamEntity;

    public WSRemoveFromList(Context context, int id, WSRemoveFromListResponse l, String scrname){
        super(context, "remove_from_list", getCompanion()+"/");
        this.l = l;
        FragmentHelper.analytic(context,scrname,"dream.remove.from.list",Integer.toString(id));
        dreamId = id;
        sessionid = TBSession.getInstance(context).getSessionId();
        formBody = new FormBody.Builder()
                .add("dream_id", ""+id)
                .build();
    }

    public WSRemoveFromList(Context context, int id, WSRemoveFromListResponse l, String scrname, DreamEntity dreamEntity){
        super(context, "remove_from_list", getCompanion()+"");
        this.l = l;
        this.dreamEntity = dreamEntity;
        FragmentHelper.analytic(context,scrname,"dream.remove.from.list",Integer.toString(id));
        dreamId = id;
        sessionid = TBSession.getInstance(context).getSessionId();
        formBody = new FormBody.Builder()
                .add("dream_id", ""+id)
                .build();
    }

    /**
     * Here the session id comes from the caller instead of TBSession.
     */
    public WSRemoveFromList(Context context, String sessionid, List<Integer> ids, WSRemoveFromListResponse l) {
        super(context, "remove_from_list", getCompanion()+"/");
        this.l = l;
        this.sessionid = sessionid;
        // When ids is null, this constructor assigns no formBody.
        if (ids != null) {
            // For ids [3, 7] the loop builds ["3","7", and the trailing comma is then dropped to
            // give ["3","7"]; an empty list gives [].
            String idss = "[";
            for (int i =0; i<ids.size(); i++) {
                idss += "\""+ids.get(i)+"\",";
            }
            // drop the trailing comma, if any
            idss = idss.substring(0,ids.isEmpty() ? idss.length() : idss.length()-1)+"]";
            formBody = new FormBody.Builder()
                    .add("dream_id", idss)
                    .build();
        }
    }

    @Override
    protected void deserializeError() {
        LLog.INSTANCE.e("error", "deserializeError");
        // Failure is reported with a null message and a null entity.
        if (l != null) l.removeFromListResponse(false,null,null);
    }

    @Override
    protected void deserializeResponse() {
        // While offline, the method returns without any callback, so the listener hears nothing.
        if(OfflineUtils.isOffline(mContext)){
            return;
        }
        // A missing JSON body goes down the error path.
        if (jsonResponse != null) {
            String message = null;
            if (jsonResponse.has("message")) {
                message = jsonResponse.optString("message");
            }
            // a missing "success" key counts as success
            boolean isSuccess= !jsonResponse.has("success")
                    || jsonResponse.optInt("success") != 0;
            LLog.INSTANCE.e("message", "" + message);

            // dreamEntity is null unless the constructor that takes an entity was used.
            if (l != null) l.removeFromListResponse(isSuccess, message,dreamEntity);
        }
        else {
            deserializeError();
        }
    }

    public interface WSRemoveFromListResponse {
        void removeFromListResponse(boolean isSuccess, String message,DreamEntity dreamEntity);
    }
}
