/*
 * Turns a scavenger hunt result from the server into the verification flag, one StepResult per
 * stop, and a point total. The total comes from the server when it sends one, else it is summed
 * from the stops answered correctly.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The user's result in a scavenger hunt: the answer to each stop and the points. */
public class ScavengerHuntUserResult {
    private final boolean verified;
    private final int allPoints;
    private final ArrayList<StepResult> stop_results = new ArrayList<>();

    public ScavengerHuntUserResult(JSONObject o) {
        verified = o.optBoolean("verified");
        JSONArray a = o.optJSONArray("stop_results");
        int sum = 0;
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) {
                StepResult r = new StepResult(a.optJSONObject(i));
                stop_results.add(r);
                // Only correct answers add points, so a waiting or wrong stop adds nothing: stops
                // of 10 (correct), 5 (wrong) and 3 (correct) sum to 13.
                if (r.isAnswerCorrect()) sum += r.getPoints();
            }
        // A "points" key wins even when its value is 0, so the sum is used only when the key is
        // absent.
        allPoints = o.has("points") ? o.optInt("points") : sum;
    }

    public boolean isVerified() { return verified; }
    public int getAllPoints() { return allPoints; }
    public ArrayList<StepResult> getStop_results() { return stop_results; }

    /** The answer given at one stop: right, wrong, or waiting for the organiser's check. */
    public static class StepResult {
        private final int scavenger_hunt_stop_id, points;
        private final boolean answerCorrect, waiting;

        public StepResult(JSONObject o) {
            scavenger_hunt_stop_id = o.optInt("scavenger_hunt_stop_id");
            points = o.optInt("points");
            answerCorrect = o.optBoolean("answerCorrect");
            waiting = o.optBoolean("waiting");
        }

        public int getScavenger_hunt_stop_id() { return scavenger_hunt_stop_id; }
        public int getPoints() { return points; }
        public boolean isAnswerCorrect() { return answerCorrect; }
        public boolean isWaiting() { return waiting; }
    }
}
