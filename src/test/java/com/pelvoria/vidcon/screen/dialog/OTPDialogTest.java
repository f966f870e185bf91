/*
 * Robolectric tests of the code-entry dialog that SignUpActivity opens after a sign-up submit.
 * setUp starts a backend, runs the Firebase service's token refresh, fills and submits the sign-up
 * form, then keeps the decor view of the fragment tagged "otp_dialog". enter() types a code and
 * settles, pass() advances the main looper clock, and counter() reads the countdown text. The
 * tests cover a wrong code followed by the right one, the resend countdown and its restart, and a
 * stopped backend during both resend and code check.
 */
package com.pelvoria.vidcon.screen.dialog;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.MainActivity;
import com.pelvoria.vidcon.screen.activity.SignUpActivity;
import com.pelvoria.vidcon.util.service.RegisterFirebaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OTPDialogTest {
    private static final String EMAIL = "ann@example.com";
    private BackendServer backend;
    private SignUpActivity screen;
    private View dialog;

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        // The token is refreshed before sign-up so a token exists for the later check that the
        // backend stored FirebaseInstanceId's token.
        Robolectric.setupService(RegisterFirebaseService.class).onTokenRefresh();
        screen = AppHost.launch(SignUpActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.txtEmail)).setText(EMAIL);
        ((EditText) screen.findViewById(R.id.txtFirstName)).setText("Ann");
        ((EditText) screen.findViewById(R.id.txtLastName)).setText("Lee");
        ((EditText) screen.findViewById(R.id.txtPass)).setText("secret");
        screen.findViewById(R.id.btnSignUp).performClick();
        AppHost.settle();
        // The dialog's views live in its own window, not the activity's hierarchy, so they are
        // reached through that window's decor view.
        dialog = ((OTPDialog) screen.getSupportFragmentManager().findFragmentByTag("otp_dialog"))
                .getDialog().getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void enter(String code) {
        ((EditText) dialog.findViewById(R.id.txtOTP)).setText(code);
        AppHost.settle();
    }

    private void pass(int seconds) {
        // idleFor advances the main looper's clock and runs tasks that fall due, which drives the
        // countdown without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String counter() {
        return ((TextView) dialog.findViewById(R.id.txtCounter)).getText().toString();
    }

    @Test
    public void wrongThenRightCodeSignsTheUserIn() {
        assertTrue(AppHost.texts(dialog).contains("Please Insert Validation Code\nwas sent to " + EMAIL));
        String code = backend.lastCode(EMAIL);
        // Picks a code that cannot match: a real code of "0000" gets "1111", and any other gets
        // "0000".
        enter(code.equals("0000") ? "1111" : "0000");
        assertEquals("Wrong validation code", ShadowToast.getTextOfLatestToast());
        // The false default means a missing key reads as not logged in.
        assertFalse(Hawk.get("key_flag_login", false));

        enter(code);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(true, Hawk.get("key_flag_login"));
        assertEquals("USER", Hawk.get("key_role_user"));
        String uid = Hawk.get("key_id_user");
        // The uid saved in Hawk must locate a local User whose email is the one entered at
        // sign-up.
        assertEquals(EMAIL, Realm.getDefaultInstance().where(User.class).equalTo("uid", uid).findFirst().getEmail());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), backend.user(uid).get("firebaseId").getAsString());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("otp_dialog"));
    }

    @Test
    public void resendOpensAtZeroAndRestartsTheCount() {
        View resend = dialog.findViewById(R.id.btnResend);
        // One second in, the counter reads 00:59, so it starts from 60 seconds. Resend stays
        // disabled until 00:00 is reached after 60 seconds in all.
        pass(1);
        assertEquals("00:59", counter());
        assertFalse(resend.isEnabled());
        pass(59);
        assertEquals("00:00", counter());
        assertTrue(resend.isEnabled());

        resend.performClick();
        AppHost.settle();
        // A resend restarts the count: one more second reads 00:59 again, with the button
        // disabled.
        pass(1);
        assertEquals("00:59", counter());
        assertFalse(resend.isEnabled());
        // The code fetched after the resend is the newest one, and it must still sign the user in.
        enter(backend.lastCode(EMAIL));
        assertEquals(true, Hawk.get("key_flag_login"));
    }

    @Test
    public void failedResendOrCodeCheckLeavesTheDialogOpen() {
        // The full countdown runs out first, so resend is enabled before the backend goes down.
        pass(60);
        backend.stop();
        dialog.findViewById(R.id.btnResend).performClick();
        AppHost.settle();
        // Advances the clock so the failed request's toast has been posted before it is read.
        pass(5);
        assertEquals("Resend OTP Failed", ShadowToast.getTextOfLatestToast());
        // A failed resend must not restart the countdown: the counter stays at 00:00 and the
        // button stays enabled.
        assertEquals("00:00", counter());
        assertTrue(dialog.findViewById(R.id.btnResend).isEnabled());
        enter("1234");
        assertEquals("Register Failed", ShadowToast.getTextOfLatestToast());
        // A failed code check starts no activity and keeps the dialog under its tag.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("otp_dialog"));
    }
}
