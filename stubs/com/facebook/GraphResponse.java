// Stand-in for the Facebook SDK (GraphResponse): the answer of a Graph request; written for this project.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;
    private final FacebookRequestError error;

    public GraphResponse(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
