/*
 * Robolectric tests that show ContactDialog over a MainActivity for stored user "1" and check
 * where each of its icons leads. show() launches the host, drops the intent started at launch, and
 * waits for the contact image before checking the name and picture. tap() clicks a view inside the
 * dialog and returns the next intent the host started. When logged out, a tap must route to login
 * and close the dialog. With the Hawk login keys set, the chat and call icons must start their
 * screens with the contact's data. A backend is started before each test and stopped after it.
 */
package com.pelvoria.vidcon.screen.dialog;

import android.content.Intent;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.activity.ChatActivity;
import com.pelvoria.vidcon.screen.activity.InitiateCallActivity;
import com.pelvoria.vidcon.screen.activity.LoginActivity;
import com.pelvoria.vidcon.screen.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactDialogTest {
    private BackendServer backend;
    private MainActivity host;
    private ContactDialog dialog;

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        AppHost.grantCallPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void show() {
        host = AppHost.launch(MainActivity.class, new Intent());
        // Consumes the intent MainActivity starts at launch, so getNextStartedActivity in tap()
        // returns only intents caused by dialog taps.
        shadowOf(host).getNextStartedActivity();
        dialog = new ContactDialog();
        // The user is assigned before show(), so the contact is in place before the dialog builds
        // its views.
        dialog.user = AppHost.store(backend, "1");
        dialog.show(host.getSupportFragmentManager(), "contact");
        // Polls the image's visibility rather than sleeping, because the name and drawable checks
        // below need the dialog populated.
        AppHost.waitFor(() -> dialog.imgContact.getVisibility() == View.VISIBLE);
        assertTrue(AppHost.texts(dialog.getDialog().getWindow().getDecorView()).contains("Sinta Dewi"));
        assertNotNull(dialog.imgContact.getDrawable());
    }

    private Intent tap(int id) {
        dialog.getDialog().findViewById(id).performClick();
        AppHost.settle();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void loggedOutActionAsksToLogIn() {
        show();
        Intent next = tap(R.id.imgCall);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The tapped view's id travels as the "action" extra; the default 0 cannot match, since
        // Android resource ids are nonzero.
        assertEquals(R.id.imgCall, next.getIntExtra("action", 0));
        // Routing to login must also dismiss the dialog, so no fragment remains under the
        // "contact" tag.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("contact"));
    }

    @Test
    public void loggedInChatsAndCalls() {
        // Storing user "4" and setting the login flag and id in Hawk makes the dialog treat the
        // session as signed in, without going through login.
        AppHost.store(backend, "4");
        Hawk.put("key_flag_login", true);
        Hawk.put("key_id_user", "4");
        show();
        Intent chat = tap(R.id.imgChat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("userId"));
        // Mode 1 taps imgCall and mode 2 taps imgVid, and only the "mode" extra differs between
        // them. The loop reuses the dialog after the chat tap, so logged-in taps must leave it
        // open.
        for (int mode = 1; mode <= 2; mode++) {
            Intent call = tap(mode == 1 ? R.id.imgCall : R.id.imgVid);
            assertEquals(InitiateCallActivity.class.getName(), call.getComponent().getClassName());
            assertEquals("device-operator-1", call.getStringExtra("fcm"));
            assertEquals("1", call.getStringExtra("userId"));
            assertEquals(mode, call.getIntExtra("mode", 0));
            assertEquals("starting", call.getStringExtra("start"));
            assertEquals(dialog.user.getOpentokSessionId(), call.getStringExtra("session"));
        }
    }
}
