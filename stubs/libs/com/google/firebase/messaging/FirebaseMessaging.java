// Stand-in for Firebase Cloud Messaging: FirebaseMessaging, topic subscription; keeps the subscribed topics.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Application app = ActivityThread.currentApplication();
    public final Set<String> topics = new LinkedHashSet<>();

    // One instance per application, so each Robolectric test starts with no topics.
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null || instance.app != ActivityThread.currentApplication()) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
