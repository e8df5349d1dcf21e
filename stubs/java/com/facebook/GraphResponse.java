// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the Graph stand-in's answer, a JSON
// object or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /**
     * Package-private here, though public in the Facebook SDK.
     */
    JSONObject getJSONObject() {
        return jsonObject;
    }

    /** null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }
}
