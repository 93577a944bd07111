/*
 * Reads one answer from JSON into immutable fields: when a key is missing, the text becomes empty,
 * the image URL null and the correct flag false.
 */
package com.melrorel.entities;

import org.json.JSONObject;

import java.io.Serializable;

/** One possible answer of a trivia question. */
public class TriviaAnswerEntity implements Serializable {
    private final int id;
    private final String text, imageUrl;
    private final boolean correct;

    public TriviaAnswerEntity(JSONObject o) {
        id = o.optInt("id");
        text = o.optString("text", "");
        imageUrl = o.optString("image", null);
        correct = o.optBoolean("correct");
    }

    public int getId() { return id; }
    public String getText() { return text; }
    public boolean isCorrect() { return correct; }
    /**
     * The image entry is built from the stored URL on each call.
     */
    public ImageEntity getImage() { return ResourceEntity.image(imageUrl); }
}
