/*
 * Both constructors use the same endpoint, "add_review/" plus the dream id. The first marks the
 * request as a delete and sets no body. The second sends a JSON body with the rating, comment and
 * session id. Both results arrive through deleteReviewResponse.
 */
package com.melrorel.ws;

import android.content.Context;

/**
 * Sends or deletes the user's review of a dream.
 */
public class WSAddReview extends WSBaseNew {
    private final WSDeleteReviewResponse listener;

    public interface WSDeleteReviewResponse {
        void deleteReviewResponse(boolean success, String message);
    }

    public WSAddReview(Context context, int dreamId, WSDeleteReviewResponse listener) {
        super(context, "add_review/" + dreamId, getCompainAndGroup());
        this.listener = listener;
        // This flag makes the same endpoint a removal instead of a post.
        isDeleteRequest = true;
    }

    /** Posts (or replaces) the user's review of a dream: a rating of 1-5 and a comment. */
    public WSAddReview(Context context, int dreamId, int rating, String comment, String sessionId, WSDeleteReviewResponse listener) {
        super(context, "add_review/" + dreamId, getCompainAndGroup());
        this.listener = listener;
        try {
            // A null comment or session id becomes an empty string. The rating is passed on as
            // given.
            postJson = new org.json.JSONObject().put("rating", rating).put("comment", comment == null ? "" : comment)
                    .put("sessionid", sessionId == null ? "" : sessionId);
        } catch (org.json.JSONException ignored) {
        }
    }

    @Override
    protected void deserializeResponse() {
        if (listener != null) listener.deleteReviewResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        // An error reports false with no message.
        if (listener != null) listener.deleteReviewResponse(false, null);
    }
}
