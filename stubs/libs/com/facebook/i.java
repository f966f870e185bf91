// Stand-in for the Facebook SDK: GraphRequest for "me"; answers on the main looper with the requested
// fields (id, name, email, gender if known) of the signed-in account when the token is that account's.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class i {
    private final a token;
    private final c callback;
    private Bundle parameters = new Bundle();

    public interface c {
        void a(JSONObject object, l response);
    }

    private i(a token, c callback) {
        this.token = token;
        this.callback = callback;
    }

    public static i a(a token, c callback) {
        return new i(token, callback);
    }

    public void a(Bundle parameters) {
        this.parameters = parameters;
    }

    public void j() {
        JSONObject object = new JSONObject();
        String[] account = a.account();
        if (account != null && token.d().equals(a.token(account[1]))) {
            String[] values = {a.token("id:" + account[1]), account[0], account[1], account.length > 2 ? account[2] : ""};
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
        l response = new l(object);
        new Handler(Looper.getMainLooper()).post(() -> callback.a(object, response));
    }
}
