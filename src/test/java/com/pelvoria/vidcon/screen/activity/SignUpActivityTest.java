/*
 * Covers sign-up: a three-step walkthrough overlay, form checks, the OTP dialog that finishes
 * registration, and the terms and sign-in links. signUp fills Ann as first name and secret as
 * password every time, so only the id and last name vary between calls. A correct code read from
 * the backend leads to a stored user whose names the test checks.
 */
package com.pelvoria.vidcon.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    private BackendServer backend;
    private SignUpActivity screen;

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        screen = AppHost.launch(SignUpActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Fills all four fields, clicks Sign Up and settles, so any toast, field error or dialog is in
     * place before the caller checks.
     */
    private void signUp(String id, String lastName) {
        ((EditText) screen.findViewById(R.id.txtEmail)).setText(id);
        ((EditText) screen.findViewById(R.id.txtFirstName)).setText("Ann");
        ((EditText) screen.findViewById(R.id.txtLastName)).setText(lastName);
        ((EditText) screen.findViewById(R.id.txtPass)).setText("secret");
        screen.findViewById(R.id.btnSignUp).performClick();
        AppHost.settle();
    }

    private OTPDialog codeDialog() {
        return (OTPDialog) screen.getSupportFragmentManager().findFragmentByTag("otp_dialog");
    }

    private CharSequence error(int field) {
        return ((TextView) screen.findViewById(field)).getError();
    }

    @Test
    public void walkthroughShowsThreeStepsUntilClosed() {
        View decor = screen.getWindow().getDecorView();
        assertTrue(AppHost.texts(decor).contains("Choose Male if you are a man"));
        // Each click on the overlay content advances one step; after the third step the close
        // button ends it, removing s_content from the window.
        decor.findViewById(R.id.s_content).performClick();
        assertTrue(AppHost.texts(decor).contains("Choose Female if you are a woman"));
        decor.findViewById(R.id.s_content).performClick();
        assertTrue(AppHost.texts(decor).contains("Read the terms, then tap Sign Up"));
        decor.findViewById(R.id.btnClose).performClick();
        assertNull(decor.findViewById(R.id.s_content));
    }

    @Test
    public void numberSignsUpThroughTheCodeDialog() {
        signUp("081299999999", "Lee");
        View dialog = codeDialog().getDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(dialog).contains("Please Insert Validation Code\nwas sent to 081299999999"));
        ((EditText) dialog.findViewById(R.id.txtOTP)).setText(backend.lastCode("081299999999"));
        AppHost.settle();
        JsonObject user = backend.user("081299999999");
        // The backend stores the first name under frontname and the last name under lastname.
        assertEquals("Ann", user.get("frontname").getAsString());
        assertEquals("Lee", user.get("lastname").getAsString());
    }

    @Test
    public void formMistakesAndRefusalsOpenNoDialog() {
        // With id and last name empty both get the required error, while the first name, which
        // signUp fills every time, has none.
        signUp("", "");
        assertEquals("This field is required", error(R.id.txtEmail).toString());
        assertEquals("This field is required", error(R.id.txtLastName).toString());
        assertNull(error(R.id.txtFirstName));
        // Neither a number nor an address, so it is refused with a toast.
        signUp("ann at example", "Lee");
        assertEquals("Invalid email", ShadowToast.getTextOfLatestToast());
        // Already registered on the backend, so sign-up is refused before any code dialog.
        signUp("081200000001", "Lee");
        assertEquals("081200000001 is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(codeDialog());
    }

    @Test
    public void termsOpenTheAgreementAndSignInCloses() {
        // The terms link starts an ACTION_VIEW intent for the agreement page rather than a screen
        // of the app.
        screen.findViewById(R.id.txtTerms).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://app.example/agreement.html", browser.getDataString());
        // Sign in finishes this screen.
        screen.findViewById(R.id.txtSignIn).performClick();
        assertTrue(screen.isFinishing());
    }
}
