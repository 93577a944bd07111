package com.melrorel.ws;

import android.content.Context;

import com.estimote.coresdk.recognition.packets.Beacon;
import com.melrorel.entities.BeaconInfoEntity;
import com.melrorel.entities.BeaconSmallEntity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Geofence = /beacons?major=navinfo&minor=beaconinfo&uuid=UUID&companion=
 *
 */
public class WSBeacon extends WSBaseNew {

    /**
     * Set only by the single-beacon constructor.
     */
    WSBeaconResponse listener = null;
    WSBeaconListResponse listListener = null;

    /**
     * The beacon that was asked about, handed back to the listener with the result or the error.
     */
    private Beacon b = null;

    /**
     * Geofence info constructor
     *
     * @param context           Caller context
     * @param beacon            requested beacon information
     * @param beacon_listener   Listener {@link WSBeaconResponse}
     */
    public WSBeacon(Context context, Beacon beacon, WSBeaconResponse beacon_listener) {
        // The UUID is uppercased before it goes into the query string. The companion is taken from
        // BaseActivity.mainCompanion or Config.wsCompanion.
        super(context, "beacons", WSBaseNew.getCompanionForBeacon("major=" + beacon.getMajor() +
                "&minor=" + beacon.getMinor() + "&uuid=" + beacon.getProximityUUID().toString().toUpperCase()));
        b = beacon;
        listener = beacon_listener;
    }

    /**
     * Non-null only in list mode; deserializeResponse uses it to tell the two modes apart.
     */
    String companion = null;

    /**
     * WSBeaconList constructor
     * TO get the list of all beacons
     *
     * @param context       Caller context
     * @param companionName Companion name.
     * @param _listListener WSBeaconListResponse {@link WSBeaconListResponse}
     */
    public WSBeacon(Context context, String companionName, WSBeaconListResponse _listListener) {
        // Skips the companion helpers, so no compgroup is added and a null name is sent as
        // "companion=null".
        super(context, "beacons", "companion=" + companionName);
        this.companion = companionName;
        this.listListener = _listListener;
        // Makes the response parse as an array even if its text does not start with "[".
        isResponseArray = true;
    }

    @Override
    protected void deserializeResponse() {

        // In single mode, a response that did not parse into an object passes a null jsonResponse
        // to BeaconInfoEntity.
        if (companion == null && listener != null) {
            listener.beaconResponse(b, new BeaconInfoEntity(jsonResponse));
        }

        // An empty array or a missing one never calls the list listener, and no error callback is
        // made either.
        if (companion != null && listListener != null && jsonArrayResponse != null && jsonArrayResponse.length() > 0) {
            ArrayList<BeaconSmallEntity> beaconList = new ArrayList<>();

            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                // Entries that are not JSON objects come back null and are skipped.
                JSONObject jsonObject = jsonArrayResponse.optJSONObject(i);
                try {

                    if (jsonObject != null) {
                        BeaconSmallEntity smallBeaconEntity = new BeaconSmallEntity();
                        smallBeaconEntity.setId(jsonObject.optInt("id"));
                        smallBeaconEntity.setMinor(jsonObject.optInt("minor"));
                        smallBeaconEntity.setMajor(jsonObject.optInt("major"));
                        smallBeaconEntity.setCompanion(companion);
                        beaconList.add(smallBeaconEntity);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            listListener.beaconListResponse(companion, beaconList);
        }

    }

    /**
     * In list mode no error callback exists, so list failures are dropped silently.
     */
    @Override
    protected void deserializeError() {
        if (listener != null)
            listener.beaconResponseError(b);
    }


    /**
     * Beacon listener
     */
    public interface WSBeaconResponse {

        /**
         * Beacon info response
         *
         * @param beacon            Received {@link Beacon}
         * @param beaconInfoEntity {@link BeaconInfoEntity}
         */
        void beaconResponse(Beacon beacon, BeaconInfoEntity beaconInfoEntity);

        /**
         * Beacon info error
         * @param beacon {@link Beacon}
         */
        void beaconResponseError(Beacon beacon);

    }

    /**
     * Called at most once per response, and only with a non-empty array.
     */
    public interface WSBeaconListResponse {

        /**
         * Companion Beacon Small List
         * @param companionName string companion name for which we are requesting the beacons
         * @param beaconlist {@link ArrayList<BeaconSmallEntity>} List of all beacons
         */
        void beaconListResponse(String companionName, ArrayList<BeaconSmallEntity> beaconlist);
    }
}
