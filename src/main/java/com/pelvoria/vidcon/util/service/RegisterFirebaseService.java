/*
 * Each time Firebase reports a token refresh, the device's new instance ID token is stored in Hawk
 * under "key_token_fcm".
 */
package com.pelvoria.vidcon.util.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.orhanobut.hawk.Hawk;

public class RegisterFirebaseService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Hawk.put("key_token_fcm", refreshedToken);
    }
}
