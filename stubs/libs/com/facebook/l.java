// Stand-in for the Facebook SDK: GraphResponse holding the answered JSON object.
package com.facebook;

import org.json.JSONObject;

public class l {
    private final JSONObject object;

    l(JSONObject object) {
        this.object = object;
    }

    public JSONObject b() {
        return object;
    }

    @Override
    public String toString() {
        return "GraphResponse " + object;
    }
}
