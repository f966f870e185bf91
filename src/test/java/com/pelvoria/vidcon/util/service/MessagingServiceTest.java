package com.pelvoria.vidcon.util.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.model.ChatModel;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.ChatActivity;
import com.pelvoria.vidcon.screen.activity.ChatActivityTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    private BackendServer backend;
    private final Realm realm = Realm.getDefaultInstance();
    private final List<Map<String, String>> posted = new ArrayList<>();
    private MessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        ChatActivityTest.signIn(backend, "4");
        service = Robolectric.buildService(MessagingService.class).create().get();
        notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void on(Map<String, String> event) {
        posted.add(event);
    }

    private void push(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        service.onMessageReceived(new RemoteMessage("fcm", data));
    }

    private void chat(String from, String name, String to) {
        push("mode", "3", "user_id", from, "user_name", name, "user_id_to", to, "fcm", "device-" + from,
                "url_icon", backend.baseUrl() + "/pictures/sinta.png", "message", "Halo");
    }

    private User user(String uid) {
        return realm.where(User.class).equalTo("uid", uid).findFirst();
    }

    private Notification shown(int id) {
        AppHost.waitFor(() -> notifications.getNotification(id) != null);
        return notifications.getNotification(id);
    }

    @Test
    public void chatPushSavesMessageAndNotifies() {
        chat("9", "Dewi  Ayu Lestari", "4");
        User sender = user("9");
        assertEquals("Dewi Ayu Lestari", sender.getFullName());
        assertEquals("device-9", sender.getFirebaseId());
        ChatModel chat = realm.where(ChatModel.class).equalTo("fromUser.uid", "9").equalTo("toUser.uid", "4").findFirst();
        assertEquals("Halo", chat.getMessage());
        assertEquals(1, chat.getType());
        assertTrue(chat.isSent());
        assertEquals("Halo", posted.get(0).get("message"));
        Notification n = shown(0);
        assertEquals("Dewi  Ayu Lestari", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Halo", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9", open.getStringExtra("userId"));
        // A second sender's notification opens that sender's chat.
        chat("1", "Sinta Dewi", "4");
        AppHost.waitFor(() -> "Sinta Dewi".equals(shown(0).extras.getString(Notification.EXTRA_TITLE)));
        assertEquals("1", shadowOf(shown(0).contentIntent).getSavedIntent().getStringExtra("userId"));
    }

    @Test
    public void chatPushNotForSignedInUserOnlySavesSender() {
        chat("9", "Dewi Ayu", "1");
        Hawk.put("key_flag_login", false);
        chat("1", "Sinta Baru", "4");
        assertEquals("Dewi Ayu", user("9").getFullName());
        assertEquals("Sinta Baru", user("1").getFullName());
        assertEquals(0, realm.where(ChatModel.class).findAll().size());
        assertTrue(posted.isEmpty());
        AppHost.settle();
        assertEquals(0, notifications.size());
    }

    @Test
    public void generalPushNotifiesWithPictureWhenGiven() {
        push("title", "Promo", "message", "Double points");
        push("mode", "4", "title", "Promo", "message", "Double points today");
        Notification n = shown(2);
        assertEquals("Promo", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double points today", n.extras.getString(Notification.EXTRA_TEXT));
        assertNull(n.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(1, notifications.size());
        String picture = backend.baseUrl() + "/pictures/rina.png";
        push("mode", "4", "title", "Promo", "message", "With picture", "image", picture, "url_icon", picture);
        AppHost.waitFor(() -> shown(2).extras.get(Notification.EXTRA_PICTURE) != null);
        assertNotNull(shown(2).contentIntent);
    }
}
