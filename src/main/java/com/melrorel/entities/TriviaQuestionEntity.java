/*
 * Reads a trivia question from JSON, including its answer entries, into fields that are never
 * reassigned after construction.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A trivia question: text, image, answers, points and seconds allowed (0 = no timer). */
public class TriviaQuestionEntity implements Serializable {
    private final int id, type, points, timer_countdown;
    private final String question, imageUrl;
    private final ArrayList<TriviaAnswerEntity> answers = new ArrayList<>();

    public TriviaQuestionEntity(JSONObject o) {
        id = o.optInt("id");
        type = o.optInt("type");
        points = o.optInt("points");
        // A missing "timer_countdown" key reads as 0, which means the question has no timer.
        timer_countdown = o.optInt("timer_countdown");
        question = o.optString("question", "");
        imageUrl = o.optString("image", null);
        JSONArray a = o.optJSONArray("answers");
        // Answers keep the array's order. Entries that are not objects are skipped, and a missing
        // "answers" key gives an empty list.
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) answers.add(new TriviaAnswerEntity(a.optJSONObject(i)));
    }

    public int getId() { return id; }
    public int getType() { return type; }
    public int getPoints() { return points; }
    public int getTimer_countdown() { return timer_countdown; }
    public String getQuestion() { return question; }
    /** The question's image; an empty image when it has none. */
    public ImageEntity getImage() {
        ImageEntity image = ResourceEntity.image(imageUrl);
        // Falls back to a fresh ImageEntity whenever the helper returns null, so callers always
        // get an image object to work with.
        return image != null ? image : new ImageEntity();
    }
    public ArrayList<TriviaAnswerEntity> getAnswers() { return answers; }
}
