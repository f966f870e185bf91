// Stand-in for the Facebook SDK: GraphResponse holding the answered JSON object.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    /**
     * Has no getError, unlike the SDK's GraphResponse.
     */
    public JSONObject getJSONObject() {
        return object;
    }

    @Override
    public String toString() {
        return "GraphResponse " + object;
    }
}
