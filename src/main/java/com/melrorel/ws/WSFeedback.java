/*
 * Builds a multipart form at construction and sends it to "feedback". The form has title, message,
 * topic, email, bandwidth and session id, plus an optional dream id and photo. The shorter
 * constructor delegates with dreamId 0, which leaves the dream out. The success flag and message,
 * or false and null on failure, go to the listener.
 */
package com.melrorel.ws;

import android.content.Context;
import android.graphics.Bitmap;

import okhttp3.MultipartBody;

/**
 * Sends feedback (title, message, topic, reply address, optional photo and dream) as a multipart
 * POST.
 */
public class WSFeedback extends WSBaseNew {
    private final WSFeedbackResponse listener;

    public interface WSFeedbackResponse {
        void responseWSFeedback(boolean success, String message);
    }

    public WSFeedback(Context context, WSFeedbackResponse listener, String title, String message, String pref,
                      String sessionId, Bitmap photo, String email, String bandwidth) {
        // Passing 0 keeps "dream_id" out of the form, because only positive ids are added.
        this(context, listener, title, message, pref, sessionId, photo, email, 0, bandwidth);
    }

    public WSFeedback(Context context, WSFeedbackResponse listener, String title, String message, String pref,
                      String sessionId, Bitmap photo, String email, int dreamId, String bandwidth) {
        super(context, "feedback", getCompainAndGroup());
        this.listener = listener;
        // Each null text becomes "", so all six of these parts are always present.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", title == null ? "" : title)
                .addFormDataPart("message", message == null ? "" : message)
                .addFormDataPart("pref", pref == null ? "" : pref)
                .addFormDataPart("email", email == null ? "" : email)
                .addFormDataPart("bandwidth", bandwidth == null ? "" : bandwidth)
                .addFormDataPart("sessionid", sessionId == null ? "" : sessionId);
        // dreamId 0 or -1 omits the part, while 15 sends "15".
        if (dreamId > 0) body.addFormDataPart("dream_id", String.valueOf(dreamId));
        // Whether and how the photo part is added, including a null photo, is up to
        // WSBase.addJpeg.
        WSBase.addJpeg(body, "photo", photo);
        multipartBody = body.build();
    }

    @Override
    protected void deserializeResponse() {
        if (listener != null) listener.responseWSFeedback(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSFeedback(false, null);
    }
}
