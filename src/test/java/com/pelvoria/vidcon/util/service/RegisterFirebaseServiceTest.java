package com.pelvoria.vidcon.util.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class RegisterFirebaseServiceTest {

    @Test
    public void tokenRefreshStoresTheDeviceToken() {
        Robolectric.buildService(RegisterFirebaseService.class).create().get().onTokenRefresh();
        assertNotNull(Hawk.get("key_token_fcm"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Hawk.get("key_token_fcm"));
    }
}
