/*
 * Robolectric tests that drive the login fragment's Facebook and Google buttons, inside
 * LoginActivity and on MainActivity's profile tab, against a BackendServer started for each test.
 * Before a tap, a test puts a pipe-separated name|email|gender account, with gender optional, into
 * the system property signin.account. It then waits until Hawk's key_flag_login turns true or an
 * expected toast appears. Each outcome is checked in the fragment's userParams map, in the
 * backend's stored user, in Hawk and User.getCurrent(), and in the activity started next.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.LoginActivity;
import com.pelvoria.vidcon.screen.activity.MainActivity;
import com.pelvoria.vidcon.util.service.RegisterFirebaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        // Each test gets its own backend, and tearDown stops it.
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        // The account property is cleared so that a test which sets none starts with no account.
        // The cancelled-sign-in test relies on this when its first Facebook tap must end in Login
        // Cancel.
        System.clearProperty("signin.account");
        backend.stop();
    }

    /** Taps Google, plays the sign-in screen the fragment started and hands its result back. */
    private static void google(Activity host) {
        host.findViewById(R.id.wrap_google).performClick();
        // The Google button starts a separate sign-in screen instead of finishing in place. Its
        // Intent is therefore taken from the host's started-activity queue and built into a real
        // SignInHubActivity.
        Intent started = shadowOf(host).getNextStartedActivity();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, started).setup().get();
        // The hub's result code and data go back through receiveResult, as a real return from the
        // sign-in screen would. This is the only way the outcome reaches the host.
        shadowOf(host).receiveResult(started, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    }

    /**
     * The fragment's tag depends on its host: LoginFragment on LoginActivity and login_fragment on
     * MainActivity's profile tab. The cast fails if the tag finds nothing of that type.
     */
    private static Map<String, String> params(FragmentActivity host, String tag) {
        return ((LoginFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).userParams;
    }

    /** The showcase overlay shown last. */
    private static View top(ViewGroup decor) {
        // The newest overlay is the decor's last child. After one showcase hint closes and the
        // next opens, this still returns the hint on screen.
        return decor.getChildAt(decor.getChildCount() - 1);
    }

    private static void assertNobodySignedIn(Activity screen, String toast) {
        AppHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Settling after the toast lets any queued work run, so a late sign-in or a late activity
        // start would still fail the two checks below.
        AppHost.settle();
        assertFalse(Hawk.get("key_flag_login", false));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void facebookSignsInNewAccountAndMainOpens() {
        // A token refresh runs before launch so FirebaseInstanceId has a token. The sign-in must
        // then store that token as the new user's firebaseId.
        Robolectric.setupService(RegisterFirebaseService.class).onTokenRefresh();
        LoginActivity screen = AppHost.launch(LoginActivity.class, new Intent());
        // The double space tests the name split. The first word becomes firstname and the rest
        // becomes lastname with single spaces, so the full name reads as the three words with
        // single spaces.
        System.setProperty("signin.account", "Sari Ayu  Lestari|sari@mail.example|female");
        screen.findViewById(R.id.wrap_fb).performClick();
        AppHost.waitFor(() -> Hawk.get("key_flag_login", false));

        Map<String, String> sent = params(screen, "LoginFragment");
        assertEquals("FACEBOOK", sent.get("type"));
        assertEquals("Sari/Ayu Lestari/female", sent.get("firstname") + "/" + sent.get("lastname") + "/" + sent.get("gender"));
        // The backend assigned the new uid, so it is found by e-mail first. The uid then looks up
        // the stored firebaseId and is compared with the id kept in Hawk.
        String uid = backend.user("sari@mail.example").get("uid").getAsString();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), backend.user(uid).get("firebaseId").getAsString());
        assertEquals(uid, Hawk.get("key_id_user"));
        assertEquals("Sari Ayu Lestari", User.getCurrent().getFullName());
        assertEquals(MainActivity.class, AppHost.follow(screen).getClass());
    }

    @Test
    public void googleKnownAccountSignsInWithoutGender() {
        LoginActivity screen = AppHost.launch(LoginActivity.class, new Intent());
        // The account has no gender field and is still signed in without being asked for one. The
        // stored id is the existing uid 4.
        System.setProperty("signin.account", "Budi Santoso|budi@mail.example");
        google(screen);
        AppHost.waitFor(() -> Hawk.get("key_flag_login", false));
        assertEquals("GOOGLE", params(screen, "LoginFragment").get("type"));
        assertEquals("4", Hawk.get("key_id_user"));
        assertEquals(MainActivity.class, AppHost.follow(screen).getClass());
    }

    @Test
    public void profilePageSignsInWithGoogleGender() {
        AppHost.grantCallPermissions();
        // Tab 3 shows the profile page, which hosts the login fragment under the tag
        // login_fragment. Call permissions are granted before launch.
        MainActivity main = AppHost.launch(MainActivity.class, new Intent().putExtra("moveToTab", 3));
        System.setProperty("signin.account", "Rina Ayu|rina@mail.example|female");
        google(main);
        AppHost.waitFor(() -> Hawk.get("key_flag_login", false));
        AppHost.settle();
        assertEquals("female", params(main, "login_fragment").get("gender"));
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("Rina Ayu"));
    }

    @Test
    public void showcaseOnlyWhileLoggedOut() {
        // The showcase is shown only when the login flag is false at launch. Closing it with
        // btnClose removes its text from the whole decor view.
        Hawk.put("key_flag_login", true);
        LoginActivity screen = AppHost.launch(LoginActivity.class, new Intent());
        assertFalse(AppHost.texts(screen.getWindow().getDecorView()).contains("Sign in with Facebook or Google"));
        Hawk.put("key_flag_login", false);
        screen = AppHost.launch(LoginActivity.class, new Intent());
        View decor = screen.getWindow().getDecorView();
        assertTrue(AppHost.texts(decor).contains("Sign in with Facebook or Google"));
        decor.findViewById(R.id.btnClose).performClick();
        assertFalse(AppHost.texts(decor).contains("Sign in with Facebook or Google"));
    }

    @Test
    public void cancelledOrFailedSignInSignsNobodyIn() {
        LoginActivity screen = AppHost.launch(LoginActivity.class, new Intent());
        screen.findViewById(R.id.wrap_fb).performClick();
        // With no account property, Facebook ends in Login Cancel and Google ends in Login Failed.
        assertNobodySignedIn(screen, "Login Cancel");
        google(screen);
        assertNobodySignedIn(screen, "Login Failed");

        System.setProperty("signin.account", "Budi Santoso|budi@mail.example|male");
        screen.findViewById(R.id.wrap_google).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, started).setup().get();
        // The hub has already produced its result with an account. Clearing the property before
        // that result is delivered leaves the step after it without an account, and the expected
        // toast is Authentication failed.
        System.clearProperty("signin.account");
        shadowOf(screen).receiveResult(started, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        assertNobodySignedIn(screen, "Authentication failed.");
    }

    @Test
    public void unknownGenderIsAskedInGenderDialog() {
        LoginActivity screen = AppHost.launch(LoginActivity.class, new Intent());
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        System.setProperty("signin.account", "Tono|tono@mail.example");
        screen.findViewById(R.id.wrap_fb).performClick();
        // An account without gender shows a gender form with btnLogin instead of signing in. Two
        // hints are then stacked on top of it.
        AppHost.waitFor(() -> screen.findViewById(R.id.btnLogin) != null);
        assertTrue(AppHost.texts(top(decor)).contains("Tell us your gender"));
        // Tapping the hint's content advances to the second hint, and btnClose on that hint
        // removes it.
        top(decor).findViewById(R.id.s_content).performClick();
        AppHost.settle();
        assertTrue(AppHost.texts(top(decor)).contains("Then tap Login"));
        top(decor).findViewById(R.id.btnClose).performClick();
        AppHost.settle();
        assertFalse(AppHost.texts(decor).contains("Then tap Login"));
        // Cancel removes the form and sends nothing, so the backend has no user for that e-mail.
        screen.findViewById(R.id.btnCancel).performClick();
        AppHost.settle();
        assertNull(screen.findViewById(R.id.btnLogin));
        assertNull(backend.user("tono@mail.example"));

        System.setProperty("signin.account", "Wati Sri|wati@mail.example");
        screen.findViewById(R.id.wrap_fb).performClick();
        AppHost.waitFor(() -> screen.findViewById(R.id.btnLogin) != null);
        // The same form for a second account: choosing female and tapping Login signs in, hides
        // l_fl_gender and sends the chosen gender.
        screen.findViewById(R.id.radioFemale).performClick();
        screen.findViewById(R.id.btnLogin).performClick();
        AppHost.waitFor(() -> Hawk.get("key_flag_login", false));
        assertEquals(View.GONE, screen.findViewById(R.id.l_fl_gender).getVisibility());
        assertEquals("female", params(screen, "LoginFragment").get("gender"));
        assertEquals(backend.user("wati@mail.example").get("uid").getAsString(), Hawk.get("key_id_user"));
    }
}
