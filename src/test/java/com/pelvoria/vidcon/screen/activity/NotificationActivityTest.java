/*
 * Checks user 4's conversation list: one row per other party, newest first, with that pair's
 * latest message and a relative time, reordered live when a push arrives, and opening the chat for
 * a tapped row. Messages are seeded through ChatActivityTest helpers before the activity is built.
 * column and texts read one view id across every row of listNotif, and texts joins the row texts
 * with a bar.
 */
package com.pelvoria.vidcon.screen.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.util.service.MessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationActivityTest {
    /**
     * Set up per test instance, so every test gets its own backend, stopped in tearDown after the
     * activity is destroyed.
     */
    private final BackendServer backend = AppHost.startBackend();
    private ActivityController<NotificationActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
        backend.stop();
    }

    private static Date minutesAgo(int minutes) {
        // The long factor keeps the product from overflowing int for large inputs; 200 minutes
        // gives 12,000,000 ms before now.
        return new Date(System.currentTimeMillis() - minutes * 60000L);
    }

    private <V extends View> List<V> column(int id) {
        return ChatActivityTest.views(controller.get().listNotif, id, new ArrayList<>());
    }

    private String texts(int id) {
        return column(id).stream().map(v -> ((TextView) v).getText()).collect(Collectors.joining("|"));
    }

    @Test
    public void listsConversationsNewestFirstAndOpensChat() {
        AppHost.store(backend, "1");
        AppHost.store(backend, "2");
        AppHost.store(backend, "3");
        ChatActivityTest.signIn(backend, "4");
        ChatActivityTest.message("1", "4", "Hi Budi", 1, minutesAgo(200));
        ChatActivityTest.message("4", "1", "Video Call", 2, minutesAgo(120));
        ChatActivityTest.message("4", "2", "See you", 1, minutesAgo(5));
        // This one is between users 1 and 2, so it must not show in user 4's list even though it
        // is the newest message.
        ChatActivityTest.message("1", "2", "Not ours", 1, minutesAgo(1));
        controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        // Rows are read only after every photo view holds a BitmapDrawable, that is, once the
        // pictures have been loaded into them.
        AppHost.waitFor(() -> column(R.id.imgFoto).stream()
                .allMatch(v -> ((ImageView) v).getDrawable() instanceof BitmapDrawable));
        // User 2's conversation leads because its last message is 5 minutes old against 120 for
        // user 1; each row shows the latest message of its pair, not the first.
        assertEquals("Rina Putri|Sinta Dewi", texts(R.id.txtName));
        assertEquals("See you|Video Call", texts(R.id.txtRecent));
        assertEquals("5 minutes ago|2 hours ago", texts(R.id.txtTime));
        // Only the second row, whose latest message was stored with 2 instead of 1 as its fourth
        // argument, is expected in this colour.
        assertEquals(0xffee1d23, ((TextView) column(R.id.txtRecent).get(1)).getCurrentTextColor());

        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // A mode 3 push from user 1 to user 4 moves user 1's row to the top with the new text and
        // just now, once the main looper has run.
        service.onMessageReceived(new RemoteMessage("fcm", Map.of("mode", "3", "user_id", "1",
                "user_name", "Sinta Dewi", "user_id_to", "4", "message", "Are you free?")));
        shadowOf(getMainLooper()).idle();
        assertEquals("Sinta Dewi|Rina Putri", texts(R.id.txtName));
        assertEquals("Are you free?|See you", texts(R.id.txtRecent));
        assertEquals("just now|5 minutes ago", texts(R.id.txtTime));

        // After the reorder, row index 1 belongs to user 2, so the chat opens with userId 2.
        column(R.id.layoutItem).get(1).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userId"));
    }
}
