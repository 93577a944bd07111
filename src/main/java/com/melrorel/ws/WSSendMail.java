/*
 * Builds a multipart form for the "send_mail" endpoint from a text, a dream id, an optional
 * position and a photo. It then reports the outcome to a listener with two callbacks. The
 * constructor only assembles multipartBody. deserializeResponse uses WSBase.isSuccess to split a
 * parsed reply into success or error, and deserializeError sends every failure to the error
 * callback.
 */
package com.melrorel.ws;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import okhttp3.MultipartBody;

/**
 * Sends a message about a dream, with an optional photo and position.
 */
public class WSSendMail extends WSBaseNew {
    private final wsSendMail listener;

    public interface wsSendMail {
        void wsSendMailRequest();

        void wsSendMailErr();
    }

    public WSSendMail(Context context, wsSendMail listener, String text, int dreamId, Bitmap photo, LatLng latLng) {
        super(context, "send_mail", getCompainAndGroup());
        this.listener = listener;
        // A null text is sent as an empty field, so the "text" part is always present; the dream
        // id goes as its decimal string, so 42 becomes "42".
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("text", text == null ? "" : text)
                .addFormDataPart("dream_id", String.valueOf(dreamId));
        // lat and lon are sent together or not at all, so the server never gets half a position.
        if (latLng != null) {
            body.addFormDataPart("lat", String.valueOf(latLng.latitude));
            body.addFormDataPart("lon", String.valueOf(latLng.longitude));
        }
        WSBase.addJpeg(body, "photo", photo);
        multipartBody = body.build();
    }

    @Override
    protected void deserializeResponse() {
        if (listener == null) return;
        if (WSBase.isSuccess(jsonResponse)) listener.wsSendMailRequest();
        else listener.wsSendMailErr();
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.wsSendMailErr();
    }
}
