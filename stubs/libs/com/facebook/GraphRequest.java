// Stand-in for the Facebook SDK: GraphRequest for "me"; answers on the main looper with the requested
// fields (id, name, email, gender if known) of the signed-in account when the token is that account's.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject object = new JSONObject();
        String[] account = AccessToken.account();
        // A token that is not the named account's gets an empty object and no error here, while
        // the Graph API answers a bad token with an error and no object.
        if (account != null && token.getToken().equals(AccessToken.token(account[1]))) {
            String[] values = {AccessToken.token("id:" + account[1]), account[0], account[1], account.length > 2 ? account[2] : ""};
            String[] names = {"id", "name", "email", "gender"};
            String fields = "," + parameters.getString("fields", "id,name") + ",";
            try {
                for (int n = 0; n < names.length; n++) {
                    if (fields.contains("," + names[n] + ",") && !values[n].isEmpty()) {
                        object.put(names[n], values[n]);
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        GraphResponse response = new GraphResponse(object);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(object, response));
    }
}
