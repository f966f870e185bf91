/*
 * Runs user 4's outgoing video call screen to user 1 against an OpenTok session that joins as the
 * far party. setUp stores both users, starts the screen with the call extras and waits for the
 * callee's picture. The far session publishes once connected and records every signal it receives
 * as its type then its data. The tests check the call view, the timer-based activeCallId, the
 * media controls, in-call chat, and the close push sent on hang-up or received from the peer.
 */
package com.pelvoria.vidcon.screen.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.util.service.MessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoCallActivityTest {
    private BackendServer backend;
    private ActivityController<VideoCallActivity> controller;
    private VideoCallActivity screen;
    private Session far;
    /**
     * Each entry is the type and data of a signal the far session received, in arrival order.
     */
    private final List<String> farSignals = new ArrayList<>();

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        AppHost.grantCallPermissions();
        AppHost.store(backend, "4");
        User callee = AppHost.store(backend, "1");
        Hawk.put("key_flag_login", true);
        Hawk.put("key_id_user", "4");
        // The callee's own session id is passed in, and the far party below builds its session
        // from the same id to meet the screen.
        controller = Robolectric.buildActivity(VideoCallActivity.class, new Intent().putExtra("start", "starting")
                .putExtra("fcm", "device-operator-1").putExtra("userId", "1").putExtra("caller", "Sinta Dewi")
                .putExtra("mode", 2).putExtra("urlImageTo", callee.getPicUrl())
                .putExtra("session", callee.getOpentokSessionId()).putExtra("token", "token-4")).setup();
        screen = controller.get();
        // The picture behind the call loads after the screen starts, so the tests wait for it
        // before checking what is visible.
        AppHost.waitFor(() -> screen.imgMain.getDrawable() != null);
        far = new Session.Builder(RuntimeEnvironment.getApplication(), "key", callee.getOpentokSessionId()).build();
        far.setSessionListener(new Session.SessionListener() {
            public void onConnected(Session session) {
                session.publish(new Publisher.Builder(RuntimeEnvironment.getApplication()).build());
            }

            public void onDisconnected(Session session) {
            }

            public void onStreamReceived(Session session, Stream stream) {
            }

            public void onStreamDropped(Session session, Stream stream) {
            }

            public void onError(Session session, OpentokError error) {
            }
        });
        far.setSignalListener((session, type, data, connection) -> farSignals.add(type + " " + data));
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Destroying the screen must clear the static activeCallId, whatever state the test left
        // the call in.
        assertNull(VideoCallActivity.activeCallId);
        backend.stop();
    }

    private void assertWentHome() {
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callWithTheFarPartyRunsUntilHangUp() {
        assertEquals(View.VISIBLE, screen.imgMain.getVisibility());
        // Before the far party joins, the screen shows exactly these four texts in this order,
        // with the timer at 00:00.
        assertEquals(List.of("Connecting...", "Video Call", "Sinta Dewi", "00:00"), AppHost.texts(screen.getWindow().getDecorView()));
        far.connect("token-1");
        AppHost.settle();
        assertEquals(View.GONE, screen.imgMain.getVisibility());
        // Once the far party publishes, the picture hides and the far stream's view is placed in
        // layoutMain.
        assertEquals(screen.layoutMain, screen.subscriber.getView().getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65500));
        // After 65.5 s of clock the id is the callee id, a bar and the timer text, for example
        // 1|01:05; the prefix check allows 01:00 to 01:09.
        assertEquals("1|" + screen.chronometer.getText(), VideoCallActivity.activeCallId);
        assertTrue(VideoCallActivity.activeCallId.startsWith("1|01:0"));

        screen.btnMic.performClick();
        assertFalse(screen.publisher.getPublishAudio());
        screen.btnToggleSpeaker.performClick();
        // The first speaker toggle puts the output on the handset.
        assertEquals(BaseAudioDevice.OutputMode.Handset, AudioDeviceManager.getAudioDevice().getOutputMode());

        screen.btnChat.performClick();
        screen.txtChat.setText("Halo");
        screen.btnSend.performClick();
        AppHost.settle();
        // Sent text reaches the far party as a JSON signal with a message field.
        assertTrue(farSignals.get(0).contains("\"message\":\"Halo\""));
        far.sendSignal("chat", new Gson().toJson(Map.of("user_id", "1", "user_id_to", "4", "message", "Hai")));
        AppHost.settle();
        // Each chat line is a first name view followed by a separate view holding a colon and the
        // text, oldest first.
        assertEquals(List.of("Budi", " : Halo", "Sinta", " : Hai"), AppHost.texts(screen.listChat));

        screen.btnReject.performClick();
        AppHost.settle();
        // The close push is the first backend message, so nothing was pushed earlier in this call;
        // it goes to the device id from the fcm extra.
        BackendServer.Message close = backend.messages().get(0);
        assertEquals("device-operator-1", close.to);
        assertEquals("STATE_CLOSE", close.data.get("state"));
        assertWentHome();
    }

    @Test
    public void closeFromThePeerEndsTheCall() {
        Robolectric.buildService(MessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("fcm", Map.of("mode", "2", "state", "STATE_CLOSE")));
        AppHost.settle();
        assertWentHome();
    }
}
