/*
 * Drives the chat screen against the backend replacement as signed-in user 4. The screen shows the
 * stored history with one user, sends messages as pushes through the backend and marks them sent.
 * A tapped call entry becomes a call back, a point purchase or nothing, depending on role, points
 * and user type. Messages are stored straight into Realm, and rows are found by view id. Static
 * call state is reset after each test so a call set up in one test does not leak into the next.
 */
package com.pelvoria.vidcon.screen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.model.ChatModel;
import com.pelvoria.vidcon.model.User;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatActivityTest {
    private BackendServer backend;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Realm realm = Realm.getDefaultInstance();

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        AppHost.store(backend, "1");
        AppHost.store(backend, "5");
        signIn(backend, "4");
    }

    @After
    public void tearDown() {
        // Every controller opened is destroyed, not only the last, so no screen outlives its test.
        for (ActivityController<?> c : opened) c.destroy();
        VideoVoiceActivity.isActive = false;
        VideoCallActivity.activeCallId = null;
        backend.stop();
    }

    public static void signIn(BackendServer backend, String uid) {
        AppHost.store(backend, uid);
        Hawk.put("key_flag_login", true);
        Hawk.put("key_id_user", uid);
        // Unlike AppHost.signIn, the role is fixed to USER instead of being taken from the
        // backend's user data.
        Hawk.put("key_role_user", "USER");
    }

    /**
     * Both users must already be stored; a uid with no stored user leaves that side of the message
     * null.
     */
    static void message(String from, String to, String text, int type, Date time) {
        Realm realm = Realm.getDefaultInstance();
        ChatModel chat = new ChatModel();
        chat.setFromUser(realm.where(User.class).equalTo("uid", from).findFirst());
        chat.setToUser(realm.where(User.class).equalTo("uid", to).findFirst());
        chat.setMessage(text);
        chat.setType(type);
        chat.setTime(time);
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(chat));
    }

    /**
     * Hours count from today's midnight, so today(-14) is 10:00 yesterday and today(0) is midnight
     * today.
     */
    private static Date today(int hours) {
        return new DateTime().withTimeAtStartOfDay().plusHours(hours).toDate();
    }

    private ChatActivity open(String userId) {
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", userId)).setup();
        opened.add(c);
        AppHost.settle();
        return c.get();
    }

    private List<String> texts(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    static <V extends View> List<V> views(View view, int id, List<V> found) {
        // Searches depth-first and includes the given view itself. The cast is unchecked, so the
        // caller's type must match every view carrying that id.
        if (view.getId() == id) found.add((V) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), id, found);
        }
        return found;
    }

    private List<TextView> rows(ChatActivity chat) {
        return views(chat.listChat, R.id.txtMessage, new ArrayList<>());
    }

    private void tap(ChatActivity chat, int position) {
        // The message text is climbed up to its nearest ancestor with a click listener, and that
        // ancestor is the view tapped.
        View item = rows(chat).get(position);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private ChatModel stored(String text) {
        return realm.where(ChatModel.class).equalTo("message", text).findFirst();
    }

    private void send(ChatActivity chat, String text) {
        chat.txtChat.setText(text);
        chat.btnSend.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsHistoryAndSendsMessage() {
        message("1", "4", "Hi Budi", 1, today(-14));
        message("4", "1", "Video Call", 2, today(-13));
        // The three messages fall at 10:00 and 11:00 yesterday and at 00:00 today, so the list
        // shows two date headers in dd/dd/yyyy form. The message between users 1 and 2 must not
        // appear.
        message("1", "4", "Voice Call", 2, today(0));
        message("1", "2", "Not ours", 1, today(0));
        ChatActivity chat = open("1");
        assertEquals("Sinta Dewi", chat.txtUserName.getText().toString());
        AppHost.waitFor(() -> chat.imgUser.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, chat.layoutBackCall.getVisibility());
        List<String> shown = texts(chat);
        assertEquals(2, shown.stream().filter(t -> t.matches("\\d\\d/\\d\\d/\\d{4}")).count());
        assertTrue(shown.indexOf("Hi Budi") < shown.indexOf("Video Call"));
        // Rows follow time order: row 0 is the text, row 1 is the call entry user 4 sent, and row
        // 2 is the call entry user 1 sent, each with its own text colour.
        assertEquals(0xffee1d23, rows(chat).get(1).getCurrentTextColor());
        assertEquals(0xff40b4e5, rows(chat).get(2).getCurrentTextColor());
        assertEquals(0xff6e6d72, rows(chat).get(0).getCurrentTextColor());
        assertFalse(shown.contains("Not ours"));

        // The empty send adds nothing, so three history rows plus one new message make four.
        send(chat, "");
        send(chat, "See you soon");
        assertEquals(4, rows(chat).size());
        assertTrue(texts(chat).contains("See you soon"));
        AppHost.waitFor(() -> stored("See you soon").isSent());
        assertEquals(1, backend.messages().size());
        BackendServer.Message push = backend.messages().get(0);
        // The push goes to user 1's device and carries mode 3, sender 4, recipient 1 and the text.
        assertEquals("device-operator-1", push.to);
        assertEquals(Arrays.asList("3", "4", "1", "See you soon"), Arrays.asList(push.data.get("mode"),
                push.data.get("user_id"), push.data.get("user_id_to"), push.data.get("message")));
    }

    @Test
    public void quickSendsAreEachMarkedSentAndAnEditInsertsNoRow() throws Exception {
        ChatActivity chat = open("1");
        // The two sends run with no looper run between them, and both must still end up marked
        // sent.
        chat.txtChat.setText("One");
        chat.btnSend.performClick();
        chat.txtChat.setText("Two");
        chat.btnSend.performClick();
        AppHost.settle();
        assertTrue(stored("One").isSent() && stored("Two").isSent());
        int[] inserts = {0};
        // The adapter field is private, so it is reached by reflection in order to count insert
        // notifications.
        Field adapter = ChatActivity.class.getDeclaredField("chatAdapter");
        adapter.setAccessible(true);
        ((RecyclerView.Adapter<?>) adapter.get(chat)).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserts[0]++;
            }
        });
        // Changing an existing message must update its row, not add one: there is no insert and
        // there are still two rows.
        realm.executeTransaction(r -> stored("One").setSent(false));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, inserts[0]);
        assertEquals(2, rows(chat).size());
    }

    @Test
    public void failedPushLeavesMessageUnsent() {
        ChatActivity chat = open("5");
        // The push to user 5 fails. The row is still shown, but the message stays unsent and the
        // backend records no push.
        send(chat, "Anyone there?");
        AppHost.settle();
        assertEquals(1, rows(chat).size());
        assertFalse(stored("Anyone there?").isSent());
        assertTrue(backend.messages().isEmpty());
    }

    /**
     * Each call stores one more call entry from 4 to 1 and opens a new chat screen with user 1,
     * then taps its first row under the given role, points and user type.
     */
    private Activity tapCall(String role, long points, String type) {
        Hawk.put("key_role_user", role);
        realm.executeTransaction(r -> {
            User.getCurrent().setPoints(points);
            User.getCurrent().setUser_type(type);
        });
        message("4", "1", "Voice Call", 2, today(0));
        ChatActivity chat = open("1");
        tap(chat, 0);
        return chat;
    }

    @Test
    public void tappedCallEntryCallsBackUnderTheRules() {
        // An operator's tap does nothing: the screen stays open and starts nothing.
        Activity chat = tapCall("OPERATOR", 0, "EXISTING_USER");
        assertFalse(chat.isFinishing());
        assertNull(shadowOf(chat).getNextStartedActivity());

        // A user who has no points and is not new is offered the point purchase, which opens the
        // main screen on tab 2 and closes the chat.
        chat = tapCall("USER", 0, "EXISTING_USER");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView buy = dialog.findViewById(R.id.btnLeft);
        assertEquals("BUY POINT", buy.getText().toString());
        buy.performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("moveToTab", -1));
        assertTrue(chat.isFinishing());

        // A new user calls back even with no points, opening the call screen in mode 1 toward user
        // 1.
        chat = tapCall("USER", 0, "NEW_USER");
        next = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoVoiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("mode", 0));
        assertEquals("1", next.getStringExtra("userId"));

        // When signed out, the tap closes the chat even with 300 points.
        Hawk.put("key_flag_login", false);
        assertTrue(tapCall("USER", 300, "EXISTING_USER").isFinishing());
    }

    @Test
    public void duringCallShowsBackToCallBarWithCallTime() {
        VideoVoiceActivity.isActive = true;
        // The call id carries user 1 and the call time so far, 02:30, so one second of looper time
        // later the bar's counter reads 02:31.
        VideoCallActivity.activeCallId = "1|02:30";
        message("1", "4", "Voice Call", 2, today(0));
        ChatActivity chat = open("1");
        assertEquals(View.VISIBLE, chat.layoutBackCall.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("02:31", chat.txtCounter.getText().toString());
        // During a call, tapping the entry only closes the chat and starts no new screen.
        tap(chat, 0);
        assertTrue(chat.isFinishing());
        assertNull(shadowOf(chat).getNextStartedActivity());
    }
}
