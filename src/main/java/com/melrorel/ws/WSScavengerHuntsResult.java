/*
 * Submits one scavenger hunt answer to "scavenger_hunts/results" on api v2 as a multipart form.
 * The form has a "data" part holding the answer as JSON and, when the photo file exists, a JPEG
 * "photo_proof" part. The constructor builds the whole body. deserializeResponse reads the verdict
 * only from 2xx responses. The listener always gets three flags: on any non-2xx code, parse
 * exception or request error, all three are false.
 */
package com.melrorel.ws;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class WSScavengerHuntsResult extends WSBaseNew {

    /**
     * Timestamps are in milliseconds and are sent as seconds. Proof fields left null are left out
     * of the request.
     */
    public static class ResultInfo{
        public String username;
        public String uuid;
        public long scavenger_hunt_start_date;
        public long scavenger_hunt_end_date;

        public int scavenger_hunt_id;
        public int scavenger_hunt_stop_id;
        public int scavenger_hunt_hint_id;

        /**
         * Sent only if the file exists on disk when the request is built.
         */
        public File photo_proof = null;
        public String text_proof = null;
        public Boolean location_proof = null;
    }
    private WSScavengerHuntsResultResponse listener;

    public WSScavengerHuntsResult(Context mContext, ResultInfo scavengerHuntsResultInfo,
                                  WSScavengerHuntsResultResponse listener) {
        super(mContext, "scavenger_hunts/results", getCompainAndGroup(), "api", "v2");
        this.listener = listener;

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        try {
            // If building the JSON throws, the exception is printed and no "data" part is added.
            JSONObject data = new JSONObject();

            data.put("username", scavengerHuntsResultInfo.username);
            data.put("uuid", scavengerHuntsResultInfo.uuid);
            // Integer division truncates to whole seconds, for example 90500 ms becomes 90.
            data.put("scavenger_hunt_start_date",
                    scavengerHuntsResultInfo.scavenger_hunt_start_date / 1000);
            // An end date of zero or less is treated as not set and is left out.
            if (scavengerHuntsResultInfo.scavenger_hunt_end_date > 0) {
                data.put("scavenger_hunt_end_date",
                        scavengerHuntsResultInfo.scavenger_hunt_end_date / 1000);
            }

            // The submission time comes from the device clock, in seconds.
            data.put("date", System.currentTimeMillis() / 1000);
            data.put("scavenger_hunt_id", scavengerHuntsResultInfo.scavenger_hunt_id);
            data.put("scavenger_hunt_stop_id",
                    scavengerHuntsResultInfo.scavenger_hunt_stop_id);
            data.put("scavenger_hunt_hint_id",
                    scavengerHuntsResultInfo.scavenger_hunt_hint_id);
            if (scavengerHuntsResultInfo.text_proof != null) {
                data.put("text_proof", scavengerHuntsResultInfo.text_proof);
            }
            if (scavengerHuntsResultInfo.location_proof != null) {
                // The Boolean is unboxed only after the null check above, so an unset proof cannot
                // throw here.
                data.put("location_proof", scavengerHuntsResultInfo.location_proof.booleanValue());
            }
            builder.addFormDataPart("data", data.toString());
            Log.e("WSScavengerHuntsResult", "data:  " + data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (scavengerHuntsResultInfo.photo_proof != null &&
                scavengerHuntsResultInfo.photo_proof.exists()) {
            // A random UUID file name gives each upload a distinct name, and the content type is
            // always image/jpeg whatever the file holds.
            builder.addFormDataPart("photo_proof",
                    "file_" + UUID.randomUUID() + ".jpg",
                    RequestBody.create(
                            MediaType.parse("image/jpeg"),
                            scavengerHuntsResultInfo.photo_proof));
        }
        multipartBody = builder.build();
    }

    @Override
    protected void deserializeResponse() {
        // Only 2xx codes count; for example, 201 is accepted and 304 goes to the failure callback.
        if (responseCode >= 200 && responseCode < 300) {
            try {
                // optBoolean gives false when a key is missing. A null jsonResponse throws here
                // and is reported as failure by the catch.
                boolean correct = jsonResponse.optBoolean("correct");
                boolean isFinished = jsonResponse.optBoolean("is_finished");
                if (listener != null) {
                    listener.scavengerHuntsResultResponse(true, correct, isFinished);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.scavengerHuntsResultResponse(false, false, false);
                }
            }
        } else {
            if (listener != null) {
                listener.scavengerHuntsResultResponse(false, false, false);
            }
        }
    }

    @Override
    protected void deserializeError() {
        if (listener != null) {
            listener.scavengerHuntsResultResponse(false, false, false);
        }
    }

    public interface WSScavengerHuntsResultResponse {
        void scavengerHuntsResultResponse(boolean connectionSuccessful,
                                          boolean correct,
                                          boolean isFinished);
    }
}
