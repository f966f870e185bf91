/*
 * Drives the call setup screen in both directions. Dialling sends a calling push to the callee and
 * plays a looping dial tone. Ringing stores the caller and plays a looping ring tone. Pushes or
 * taps then accept, reject, time out or fail the call. Incoming pushes are fed through the app's
 * messaging service, and outgoing ones are read back from the backend replacement. open replaces
 * the controller that tearDown destroys.
 */
package com.pelvoria.vidcon.screen.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;

import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InitiateCallActivityTest {
    private BackendServer backend;
    private ActivityController<InitiateCallActivity> controller;
    private InitiateCallActivity screen;

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        AppHost.grantCallPermissions();
        // Maps each raw resource's file descriptor to its start offset as text, so assertTone can
        // tell which sound the player was given.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        // Gives every media source a 1000 ms length and no preparation delay, so the tones can be
        // prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppHost.store(backend, "4");
        Hawk.put("key_flag_login", true);
        Hawk.put("key_id_user", "4");
    }

    @After
    public void tearDown() {
        controller.destroy();
        backend.stop();
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(InitiateCallActivity.class, intent).setup();
        screen = controller.get();
        AppHost.settle();
    }

    private void dial(String uid, String fcm) {
        User callee = AppHost.store(backend, uid);
        // On the outgoing side, the start extra marks this side as the one starting the call, and
        // the callee's stored session and token are passed in mode 2.
        open(new Intent().putExtra("start", "starting").putExtra("fcm", fcm).putExtra("userId", uid)
                .putExtra("caller", callee.getFullName()).putExtra("mode", 2).putExtra("urlImageTo", callee.getPicUrl())
                .putExtra("session", callee.getOpentokSessionId()).putExtra("token", callee.getOpentokToken()));
    }

    private void ring(String fcm) {
        // On the incoming side, user 2 rings in mode 1 from the given push id, with no start
        // extra.
        open(new Intent().putExtra("fcm", fcm).putExtra("userId", "2").putExtra("caller", "Rina Putri")
                .putExtra("mode", 1).putExtra("session", "session-2").putExtra("token", "token-2"));
    }

    private void push(Map<String, String> data) {
        // The data is delivered as a push received by the app's messaging service, and the screen
        // is then given time to react.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage("fcm", data));
        AppHost.settle();
    }

    private Map<String, String> sent(int last) {
        List<BackendServer.Message> messages = backend.messages();
        // The argument counts from the end, so sent(1) is the most recent message. Only its
        // recipient and state are compared.
        BackendServer.Message message = messages.get(messages.size() - last);
        return Map.of("to", message.to, "state", message.data.get("state"));
    }

    private void assertTone(int sound, boolean looping) {
        // The expected data source is the raw resource's offset, matching the transform installed
        // in setUp.
        long offset = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(sound).getStartOffset();
        assertEquals(DataSource.toDataSource(String.valueOf(offset)), shadowOf(screen.player).getDataSource());
        assertTrue(screen.player.isPlaying());
        assertEquals(looping, screen.player.isLooping());
    }

    private void assertGoneTo(Class<?> next) {
        assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void diallingRingsTheCalleeAndOpensTheCallOnAccept() {
        dial("1", "device-operator-1");
        // The photo counts as loaded once it has become a TransitionDrawable.
        AppHost.waitFor(() -> screen.imgFoto.getDrawable() instanceof TransitionDrawable);
        assertEquals("Sinta Dewi\nsinta@vidcon.example", screen.txtId.getText().toString());
        assertTone(R.raw.dial_sound, true);
        BackendServer.Message calling = backend.messages().get(0);
        assertEquals("device-operator-1", calling.to);
        assertEquals("STATE_CALLING", calling.data.get("state"));
        // The calling push carries the caller's own push id, device-user-4, so the callee can
        // answer back.
        assertEquals("device-user-4", calling.data.get("fcm"));
        assertEquals("2", calling.data.get("mode"));
        push(Map.of("mode", "2", "state", "STATE_ACCEPT"));
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        // The call screen receives the same session and token the calling push carried, plus the
        // start marker and the callee's id.
        assertEquals(calling.data.get("session"), call.getStringExtra("session"));
        assertEquals(calling.data.get("token"), call.getStringExtra("token"));
        assertEquals("starting", call.getStringExtra("start"));
        assertEquals("1", call.getStringExtra("userId"));
    }

    @Test
    public void busyOperatorOffersAnotherWhoIsDialled() {
        dial("3", "device-operator-3");
        // Dialling busy user 3 ends with a calling push to operator 1, whose name then shows
        // instead.
        assertEquals(Map.of("to", "device-operator-1", "state", "STATE_CALLING"), sent(1));
        assertEquals("Sinta Dewi\nsinta@vidcon.example", screen.txtId.getText().toString());
    }

    @Test
    public void failedCheckMissingPushIdOrNoUserFailsTheCall() {
        dial("5", "device-user-5");
        assertEquals("Call Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(backend.messages().isEmpty());
        // open replaces the controller field, so the previous screen is destroyed here; tearDown
        // destroys only the last one.
        controller.destroy();
        dial("1", null);
        // A missing push id gives a differently cased toast and leaves to the main screen, with no
        // player or timeout task left behind.
        assertTrue(ShadowToast.showedToast("Call failed"));
        assertGoneTo(MainActivity.class);
        assertNull(screen.player);
        assertNull(screen.timeoutTask);
        controller.destroy();
        // A signed-in id with no stored user makes the ringing screen leave to the main screen.
        Hawk.put("key_id_user", "99");
        ring("device-operator-2");
        assertGoneTo(MainActivity.class);
    }

    @Test
    public void rejectionEndsWithTheEndTone() {
        dial("1", "device-operator-1");
        push(Map.of("mode", "2", "state", "STATE_REJECT"));
        // The end tone plays once, without looping.
        assertTone(R.raw.end_sound, false);
        assertGoneTo(MainActivity.class);
    }

    @Test
    public void noAnswerRejects() {
        dial("1", "device-operator-1");
        // The timeout runs at once instead of being waited out, and the callee then receives a
        // reject.
        screen.timeoutTask.run();
        AppHost.settle();
        assertEquals(Map.of("to", "device-operator-1", "state", "STATE_REJECT"), sent(1));
        assertGoneTo(MainActivity.class);
    }

    @Test
    public void ringingSavesTheCallerAndAcceptOpensTheCall() {
        ring("device-operator-2");
        User caller = Realm.getDefaultInstance().where(User.class).equalTo("uid", "2").findFirst();
        assertEquals("device-operator-2", caller.getFirebaseId());
        // The stored full name is compared after trimming.
        assertEquals("Rina Putri", caller.getFullName().trim());
        assertTone(R.raw.incoming_sound, true);
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // Plugging in a headset (state 1) turns the speaker off, and unplugging it (state 0) turns
        // the speaker back on.
        screen.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        AppHost.settle();
        assertFalse(audio.isSpeakerphoneOn());
        screen.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        AppHost.settle();
        assertTrue(audio.isSpeakerphoneOn());
        screen.btnAccept.performClick();
        AppHost.settle();
        assertEquals(Map.of("to", "device-operator-2", "state", "STATE_ACCEPT"), sent(1));
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("token-2", call.getStringExtra("token"));
        // The answering side gets no start extra, unlike the dialling side.
        assertNull(call.getStringExtra("start"));
    }

    @Test
    public void acceptThatCannotBeDeliveredFails() {
        // The backend cannot deliver to this push id, so accepting fails with a toast and a
        // finish, and no call screen opens.
        ring("device-gone");
        screen.btnAccept.performClick();
        AppHost.settle();
        assertEquals("Call Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void leavingTheRingingScreenOffersAnswerAndReject() {
        ring("device-operator-2");
        // Leaving while the screen rings posts notification 990 with Answer and Reject actions.
        // Replaying the Reject action's saved intent as a new intent then rejects the call.
        controller.userLeaving();
        Notification notification = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(990);
        assertEquals("Answer", notification.actions[0].title);
        assertEquals("Reject", notification.actions[1].title);
        controller.newIntent(shadowOf(notification.actions[1].actionIntent).getSavedIntent());
        AppHost.settle();
        assertEquals(Map.of("to", "device-operator-2", "state", "STATE_REJECT"), sent(1));
        assertGoneTo(MainActivity.class);
    }

    @Test
    public void anotherCallerIsAnsweredClose() {
        ring("device-operator-2");
        // A second caller, user 3, rings with a date one minute old. That caller is sent a close,
        // and the current ringing screen stays open.
        push(Map.of("mode", "2", "state", "STATE_CALLING", "fcm", "device-operator-3", "user_id", "3",
                "date", new DateTime().minusMinutes(1).toString()));
        assertEquals(Map.of("to", "device-operator-3", "state", "STATE_CLOSE"), sent(1));
        assertFalse(screen.isFinishing());
    }
}
