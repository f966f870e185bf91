/*
 * Exercises password reset by number or address: the form asks the backend for a validation code,
 * an OTP dialog collects it, and a correct code changes the password. The reset and enter helpers
 * fill views and then settle before the caller checks. backend.lastCode exposes the code the
 * server issued for a number.
 */
package com.pelvoria.vidcon.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.dialog.OTPDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResetPassActivityTest {
    private static final String NUMBER = "081300000005";
    private BackendServer backend;
    private ResetPassActivity screen;

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        screen = AppHost.launch(ResetPassActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void reset(String id, String password, String again) {
        text(R.id.txtId).setText(id);
        text(R.id.txtPass).setText(password);
        text(R.id.txtRePass).setText(again);
        screen.findViewById(R.id.btnResetPass).performClick();
        AppHost.settle();
    }

    private TextView text(int id) {
        return screen.findViewById(id);
    }

    private OTPDialog codeDialog() {
        // The dialog is looked up by its fragment tag on each call, so a null result means it has
        // been dismissed.
        return (OTPDialog) screen.getSupportFragmentManager().findFragmentByTag("otp_dialog_reset");
    }

    private void enter(String code) {
        ((EditText) codeDialog().getDialog().findViewById(R.id.txtOTP)).setText(code);
        AppHost.settle();
    }

    @Test
    public void wrongThenRightCodeChangesThePassword() {
        reset(NUMBER, "new1", "new1");
        // The id field is expected to be empty once the code has been requested.
        assertEquals("", text(R.id.txtId).getText().toString());
        View dialog = codeDialog().getDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(dialog).contains("Please Insert Validation Code\nwas sent to " + NUMBER));
        String code = backend.lastCode(NUMBER);
        // Picks a code sure to differ from the issued one: if the real code is 0000 it enters
        // 1111, otherwise 0000.
        enter(code.equals("0000") ? "1111" : "0000");
        assertEquals("Wrong validation code", ShadowToast.getTextOfLatestToast());
        assertNotNull(codeDialog());

        // Resend asks for the reset again, which makes a new code.
        ShadowToast.reset();
        codeDialog().getDialog().findViewById(R.id.btnResend).performClick();
        AppHost.settle();
        // Resending shows no toast, and the new code is read from the backend again rather than
        // reusing the first.
        assertEquals(0, ShadowToast.shownToastCount());
        enter(backend.lastCode(NUMBER));
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertNull(codeDialog());
    }

    @Test
    public void formMistakesAndUnknownAccountsSendNoCode() {
        reset("", "", "");
        assertEquals("This field is required", text(R.id.txtId).getError().toString());
        reset(NUMBER, "new1", "new2");
        assertEquals("Passwords don't match", text(R.id.txtRePass).getError().toString());
        // Neither the empty form nor the mismatch reaches the backend, so no code exists for the
        // number.
        assertNull(backend.lastCode(NUMBER));
        // An address with no account gets a toast naming it and no dialog.
        reset("nobody@example.com", "new1", "new1");
        assertEquals("No account for nobody@example.com", ShadowToast.getTextOfLatestToast());
        assertNull(codeDialog());
    }
}
