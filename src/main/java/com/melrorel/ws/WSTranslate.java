/*
 * Posts a JSON body with a language name and a text to "translate" and passes the translated
 * string to the listener. An HTTP error or an empty result counts as a failure.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.utils.LANGUAGE_TO_TRANSLATE;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translates a text into the chosen language.
 */
public class WSTranslate extends WSBaseNew {
    private final TranslateResponse listener;

    public interface TranslateResponse {
        void responseTranslate(String translated);

        void responseError();
    }

    public WSTranslate(Context context, LANGUAGE_TO_TRANSLATE language, TranslateResponse listener, String text) {
        super(context, "translate", getCompainAndGroup());
        this.listener = listener;
        postJson = new JSONObject();
        try {
            // The enum constant's name is sent, and a null language or text becomes an empty
            // string, so both keys are always present.
            postJson.put("language", language == null ? "" : language.name());
            postJson.put("text", text == null ? "" : text);
        } catch (JSONException ignored) {
        }
    }

    @Override
    protected void deserializeResponse() {
        // Reads "translated_text" first and falls back to "text"; a missing reply, or a reply with
        // neither key, gives an empty string, which leads to the error callback.
        String translated = jsonResponse == null ? "" : jsonResponse.optString("translated_text", jsonResponse.optString("text"));
        if (responseCode >= 400 || translated.isEmpty()) {
            deserializeError();
            return;
        }
        if (listener != null) listener.responseTranslate(translated);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseError();
    }
}
