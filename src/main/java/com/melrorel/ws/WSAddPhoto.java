/*
 * Sends a multipart form to "add_photo". The orientation is kept in a field and handed back with
 * the result on both success and error, so the caller can tell which upload answered.
 */
package com.melrorel.ws;

import android.content.Context;
import android.graphics.Bitmap;

import okhttp3.MultipartBody;

/**
 * Uploads a captioned photo for a dream.
 */
public class WSAddPhoto extends WSBaseNew {
    private final WSAddPhotoResponse listener;
    private final int orientation;

    public interface WSAddPhotoResponse {
        void addPhotoResponse(boolean ok, String message, int orientation);
    }

    public WSAddPhoto(Context context, String caption, Bitmap bitmap, int orientation, int dreamId, String sessionId,
                      WSAddPhotoResponse listener) {
        super(context, "add_photo", getCompainAndGroup());
        this.listener = listener;
        this.orientation = orientation;
        // A null caption or session id is sent as an empty string, so every text part is always
        // present.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("dream_id", String.valueOf(dreamId))
                .addFormDataPart("caption", caption == null ? "" : caption)
                .addFormDataPart("orientation", String.valueOf(orientation))
                .addFormDataPart("sessionid", sessionId == null ? "" : sessionId);
        // The photo part is added to the builder before build(); parts added after build() would
        // not be in the body.
        WSBase.addJpeg(body, "photo", bitmap);
        multipartBody = body.build();
    }

    @Override
    protected void deserializeResponse() {
        // Success and message are read from the response by WSBase.
        if (listener != null) listener.addPhotoResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse), orientation);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.addPhotoResponse(false, null, orientation);
    }
}
