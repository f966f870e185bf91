/*
 * Drives the voice and video call screen in both directions: users 4 or 5 calling operator 1, and
 * user 1 receiving calls as pushes through MessagingService. The test class listens to the far
 * party's sessions itself and counts the streams they receive. Every screen it builds goes into
 * screens, so close can tear down the ones still alive. Outgoing calls are checked through the
 * backend's recorded pushes, read by sent; the far party joins with the session and token from the
 * calling push, and mode 0 state pushes carry the far side's answers. points shows how the
 * caller's and user 1's balances move.
 */
package com.pelvoria.vidcon.screen.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.http.model.UserData;
import com.pelvoria.vidcon.model.ChatModel;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.util.service.MessagingService;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoVoiceActivityTest implements Session.SessionListener {
    private BackendServer backend;
    /**
     * Counts the streams that far sessions created by join receive from the screen;
     * onStreamReceived is the only place it changes.
     */
    private int farStreams;
    /**
     * Every controller opened in a test, so close can finish every screen left open, including
     * earlier ones a test replaced.
     */
    private final List<ActivityController<VideoVoiceActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        AppHost.grantCallPermissions();
        // Gives every media source empty media info so the ringtone player can be prepared under
        // Robolectric, whose shadow player rejects sources it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        close();
        backend.stop();
    }

    private void close() {
        for (ActivityController<VideoVoiceActivity> c : screens) {
            // Screens already destroyed are skipped, so calling close mid-test and again in
            // tearDown destroys none twice; live ones go through pause, stop and destroy in
            // lifecycle order.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        AppHost.settle();
    }

    private UserData data(String uid) {
        // Maps the backend's JSON for a user onto UserData with Gson.
        return new Gson().fromJson(backend.user(uid), UserData.class);
    }

    private ActivityController<VideoVoiceActivity> open(Intent intent) {
        ActivityController<VideoVoiceActivity> c = Robolectric.buildActivity(VideoVoiceActivity.class, intent);
        // The user's own call volume, which the screen turns up for the call and gives back after.
        ((AudioManager) c.get().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
        // The volume is set before setup so the screen finds the level of 2 when it starts; the
        // outgoing test checks that it is back at 2 after close.
        c.setup();
        screens.add(c);
        AppHost.settle();
        return c;
    }

    /** The user signed in as uid calls operator op, as the operator list starts it. */
    private VideoVoiceActivity call(String uid, String op, int mode) {
        AppHost.signIn(backend, uid);
        // Caches the operator's record in Realm before opening, since the screen receives only the
        // user id.
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealmOrUpdate(User.getUser(data(op))));
        return open(new Intent().putExtra("start", "starting").putExtra("userId", op).putExtra("mode", mode)).get();
    }

    private BackendServer.Message last() {
        List<BackendServer.Message> all = backend.messages();
        // Throws IndexOutOfBoundsException when nothing has been pushed, so it is called only
        // where a push is expected.
        return all.get(all.size() - 1);
    }

    private String sent() {
        // For example STATE_CALLING device-operator-1: the state of the newest push, then the
        // device it went to.
        return last().data.get("state") + " " + last().to;
    }

    private void push(Map<String, String> data) {
        // A fresh service is created for each push, and the app is settled so the screen reacts
        // before the caller checks.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage("fcm", data));
        AppHost.settle();
    }

    private void pushState(String state) {
        Map<String, String> data = new HashMap<>();
        // Mode 0 with only a state is how the far side's accept, reject and close reach the open
        // screen in these tests.
        data.put("mode", "0");
        data.put("state", state);
        push(data);
    }

    /** The far party joins the session with the token it was given and publishes. */
    private Session join(String session, String token, boolean video) {
        Session far = new Session.Builder(RuntimeEnvironment.getApplication(), "key", session).build();
        far.setSessionListener(this);
        far.connect(token);
        // videoTrack false makes the far party voice only; farStreams is counted from the streams
        // this session receives, not from what it publishes.
        far.publish(new Publisher.Builder(RuntimeEnvironment.getApplication()).videoTrack(video).build());
        AppHost.settle();
        return far;
    }

    private void idle(int seconds) {
        // Moves the main looper's clock forward by whole seconds, running the call timers due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        AppHost.settle();
    }

    private String started(VideoVoiceActivity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Short names are relative to the app package, for example .screen.activity.MainActivity;
        // null means nothing was started.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    private Map<String, String> callPush(String from, String to, int secondsAgo) {
        Map<String, String> data = new HashMap<>();
        // The date is set secondsAgo before now; a call push 20 s old opens no screen while a
        // fresh one does.
        data.put("date", new DateTime().minusSeconds(secondsAgo).toString());
        data.put("mode", "1");
        data.put("state", "STATE_CALLING");
        // Session and token are the callee's, so join can enter the same session as the far party.
        data.put("session", data(to).getOpentokSessionId());
        data.put("token", data(to).getOpentokToken());
        data.put("fcm", data(from).getFirebaseId());
        // The caller's first and last name joined by a space, which the incoming screen shows.
        data.put("caller", data(from).getFrontname() + " " + data(from).getLastname());
        data.put("user_id", from);
        return data;
    }

    private String points() {
        // The signed-in user's balance, a space, then user 1's, for example 299 651.
        return backend.user(Hawk.get("key_id_user")).get("point").getAsString() + " " + backend.user("1").get("point").getAsString();
    }

    private Intent nextScreen() {
        // Incoming call screens are started from the service, so the intent is read from the
        // application rather than from an activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String dialogText(VideoVoiceActivity screen) {
        return String.join("|", AppHost.texts(screen.vFlDialog));
    }

    @Test
    public void outgoingVideoCallRingsThenRunsAndIsCharged() {
        VideoVoiceActivity screen = call("4", "1", 2);
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).containsAll(List.of("OUTGOING VIDEO CALL", "Sinta Dewi")));
        // Calling also stores a chat record to user 1 whose message is Video Call.
        assertEquals("Video Call", Realm.getDefaultInstance().where(ChatModel.class).equalTo("toUser.uid", "1").findFirst().getMessage());
        Map<String, String> calling = last().data;
        assertEquals("STATE_CALLING device-operator-1", sent());
        assertEquals("Budi Santoso 2", calling.get("caller") + " " + calling.get("mode"));

        join(calling.get("session"), calling.get("token"), true);
        // The far party has received the screen's stream.
        assertEquals(1, farStreams);
        pushState("STATE_ACCEPT");
        idle(2);
        assertEquals(screen.layoutMain, screen.subscriber.getView().getParent());
        // Two seconds after accept the timer reads 1 or 2 seconds, allowing for when the tick
        // lands.
        assertTrue(screen.txtCaller.getText().toString().matches("Sinta Dewi - 00:00:0[12]"));
        // Connecting moves one point at once: 300 and 650 become 299 and 651.
        assertEquals("299 651", points());

        AudioManager audio = screen.audioManager;
        // During the call the voice volume is at its maximum; after close it returns to the 2 set
        // in open.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        screen.btnReject.performClick();
        AppHost.settle();
        assertEquals("STATE_REJECT device-operator-1", sent());
        assertEquals(".screen.activity.MainActivity", started(screen));
        assertTrue(screen.isFinishing());
        close();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void busyOperatorIsSwappedForTheOneOffered() {
        // Calling user 3 ends with the calling push going to operator 1's device and operator 1's
        // name on the screen.
        VideoVoiceActivity screen = call("4", "3", 1);
        assertEquals("STATE_CALLING device-operator-1", sent());
        assertEquals("Sinta Dewi", screen.txtId.getText().toString());
    }

    @Test
    public void callFailsWhenThePushIsRefusedOrTheCalleeIsNoOperator() {
        AppHost.signIn(backend, "4");
        UserData gone = data("1");
        // Only the cached copy gets a device id that the backend refuses, so the push fails.
        gone.setFirebaseId("device-gone");
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealmOrUpdate(User.getUser(gone)));
        VideoVoiceActivity refused = open(new Intent().putExtra("start", "starting").putExtra("userId", "1").putExtra("mode", 1)).get();
        assertEquals("Call Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        ShadowToast.reset();
        // User 5 calling user 4 fails too, and neither attempt leaves any push recorded.
        assertTrue(call("5", "4", 1).isFinishing());
        assertEquals("Call Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.messages().isEmpty());
    }

    @Test
    public void ringingCallEndsOnBackOrWhenTheFarSideRejects() {
        VideoVoiceActivity screen = call("4", "1", 1);
        // Back while ringing only asks; confirming sends the reject to the operator and goes home.
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("End this call?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals("STATE_REJECT device-operator-1", sent());
        assertEquals(".screen.activity.MainActivity", started(screen));
        close();

        screen = call("4", "1", 1);
        pushState("STATE_REJECT");
        assertEquals(".screen.activity.MainActivity", started(screen));
        // When the far side rejects, the screen goes home without pushing anything back, so the
        // last push is still the original call.
        assertEquals("STATE_CALLING device-operator-1", sent());
    }

    @Test
    public void incomingCallOpensOnPushAndIsAnsweredFromTheNotification() {
        AppHost.signIn(backend, "1");
        // A call push 20 seconds old is ignored; only the fresh one starts the screen.
        push(callPush("4", "1", 20));
        assertNull(nextScreen());
        push(callPush("4", "1", 0));
        ActivityController<VideoVoiceActivity> c = open(nextScreen());
        VideoVoiceActivity screen = c.get();
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).containsAll(List.of("INCOMING VOICE CALL", "Budi Santoso")));
        join(data("1").getOpentokSessionId(), data("1").getOpentokTokenLogger(), false);

        // Leaving while ringing posts notification 990 with Answer and Reject actions; the saved
        // intent of the Answer action is delivered to the same screen as a new intent.
        c.userLeaving();
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ringing = shadowOf(nm).getNotification(990);
        assertEquals("Answer Reject", ringing.actions[0].title + " " + ringing.actions[1].title);
        c.newIntent(shadowOf(ringing.actions[0].actionIntent).getSavedIntent());
        AppHost.settle();
        // Answering pushes STATE_ACCEPT to the caller's device.
        assertEquals("STATE_ACCEPT device-user-4", sent());
        idle(2);
        assertTrue(screen.txtCaller.getText().toString().matches("Budi Santoso - 00:00:0[12]"));
        // Taking the call leaves the caller's balance at 300.
        assertEquals("300", backend.user("4").get("point").getAsString());

        screen.btnMic.performClick();
        screen.btnToggleSpeaker.performClick();
        assertEquals(false, screen.publisher.getPublishAudio());
        assertTrue(screen.audioManager.isSpeakerphoneOn());
        // Leaving once connected posts a different notification, 991, saying the call is ongoing.
        c.userLeaving();
        assertEquals("Ongoing call", shadowOf(shadowOf(nm).getNotification(991)).getContentText());
    }

    @Test
    public void callFromAnUnknownUserOrRejectedAsTheScreenOpensNeitherRingsNorConnects() {
        AppHost.signIn(backend, "1");
        // User 99 has no account, and without a start extra the screen is opened as a call to
        // answer; it fails with its own toast, goes home and creates no session.
        VideoVoiceActivity screen = open(new Intent().putExtra("userId", "99").putExtra("mode", 1)).get();
        assertEquals("Call failed", ShadowToast.getTextOfLatestToast());
        assertEquals(".screen.activity.MainActivity", started(screen));
        assertNull(screen.session);
        close();

        push(callPush("4", "1", 0));
        // An actionReject extra at launch rejects at once, so neither a ringtone player nor a
        // session is created.
        screen = open(nextScreen().putExtra("actionReject", true)).get();
        assertEquals("STATE_REJECT device-user-4", sent());
        assertEquals(".screen.activity.MainActivity", started(screen));
        assertNull(screen.ringtonePlayer);
        assertNull(screen.session);
    }

    @Test
    public void secondCallIsDeniedAndTheNotificationRejectsTheFirst() {
        AppHost.signIn(backend, "1");
        push(callPush("4", "1", 0));
        ActivityController<VideoVoiceActivity> c = open(nextScreen());
        VideoVoiceActivity screen = c.get();
        // A second call while one is ringing opens nothing and is closed by a push to the second
        // caller's device.
        push(callPush("2", "1", 0));
        assertNull(nextScreen());
        assertEquals("STATE_CLOSE device-operator-2", sent());
        c.userLeaving();
        Notification ringing = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(990);
        // The second action, Reject, ends the first call with a push to its caller.
        c.newIntent(shadowOf(ringing.actions[1].actionIntent).getSavedIntent());
        AppHost.settle();
        assertEquals("STATE_REJECT device-user-4", sent());
        assertEquals(".screen.activity.MainActivity", started(screen));
    }

    @Test
    public void newUserBecomesExistingAndWithoutPointsGetsTheBuyPointDialog() {
        VideoVoiceActivity screen = call("5", "1", 2);
        join(last().data.get("session"), last().data.get("token"), true);
        pushState("STATE_ACCEPT");
        // Connecting once turns user 5 into an existing user.
        assertEquals("EXISTING_USER", backend.user("5").get("user_type").getAsString());
        // User 5 holds 0 points, so after 61 seconds the screen offers to buy points and nothing
        // has been charged.
        idle(61);
        assertEquals("You have insufficient point to call\nPlease top up your point|BUY POINT", dialogText(screen));
        screen.vFlDialog.findViewById(R.id.btnLeft).performClick();
        AppHost.settle();
        assertEquals("STATE_REJECT device-operator-1", sent());
        Intent home = shadowOf(screen).getNextStartedActivity();
        // Home opens on tab 2, the buy-points page.
        assertEquals(2, home.getIntExtra("moveToTab", 0));
        assertEquals("0 650", points());
    }

    @Test
    public void loveChatAndGiftsDuringACallUntilTheFarSideCloses() {
        VideoVoiceActivity screen = call("4", "1", 2);
        Session far = join(last().data.get("session"), last().data.get("token"), true);
        pushState("STATE_ACCEPT");
        idle(2);
        screen.btnLove2.performClick();
        screen.btnLove2.performClick();
        AppHost.settle();
        assertEquals("2 Love", screen.txtLoveCount.getText().toString());
        // Each love click moves one point: after the call's first point, 299 and 651 become 297
        // and 653.
        assertEquals("297 653", points());
        screen.btnLove2.performClick();
        AppHost.settle();
        // The third click moves nothing at once; ten seconds later one more point has moved,
        // giving 296 and 654.
        assertEquals("297 653", points());
        idle(10);
        assertEquals("296 654", points());

        screen.btnChat2.performClick();
        screen.txtChat.setText("Hi");
        screen.btnSend.performClick();
        far.sendSignal("chat", "{\"date\":\"" + new DateTime() + "\",\"user_id\":\"1\",\"user_id_to\":\"4\",\"message\":\"Hello\"}");
        AppHost.settle();
        // The chat starts with the stored Video Call record, then the sent and received lines in
        // order.
        assertEquals(List.of("Budi", " : Video Call", "Budi", " : Hi", "Sinta", " : Hello"), AppHost.texts(screen.listChat));
        // The gift list offers eight amounts, from 5 up to 10000.
        assertEquals(List.of("5", "10", "50", "100", "500", "1000", "5000", "10000"), AppHost.texts(screen.listGift));

        pushState("STATE_CLOSE");
        // A close push from the far side shows Call Dropped; its OK button still pushes a reject
        // to the operator before going home.
        assertEquals("Call Dropped|OK", dialogText(screen));
        screen.vFlDialog.findViewById(R.id.btnLeft).performClick();
        AppHost.settle();
        assertEquals("STATE_REJECT device-operator-1", sent());
        assertEquals(".screen.activity.MainActivity", started(screen));
    }

    public void onConnected(Session s) {}
    public void onDisconnected(Session s) {}
    /**
     * Called for each stream that a far session created by join receives.
     */
    public void onStreamReceived(Session s, Stream stream) {
        farStreams++;
    }

    public void onStreamDropped(Session s, Stream stream) {}
    public void onError(Session s, OpentokError e) {}
}
