// Stand-in for Firebase Cloud Messaging: topic subscription (FirebaseMessaging); keeps the app's topics.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;

import java.util.LinkedHashSet;
import java.util.Set;

public class a_2 {
    private static a_2 instance;

    private final Application app = ActivityThread.currentApplication();
    public final Set<String> topics = new LinkedHashSet<>();

    // One instance per application, so each Robolectric test starts with no topics.
    public static synchronized a_2 a() {
        if (instance == null || instance.app != ActivityThread.currentApplication()) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(String topic) {
        topics.add(topic);
    }
}
