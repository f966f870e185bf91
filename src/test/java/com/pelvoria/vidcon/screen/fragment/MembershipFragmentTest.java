/*
 * Robolectric tests for the membership tab, tab 1 of MainActivity. They cover the benefit list,
 * the tab indicators and the buy flow. Each test signs in backend user 4 by copying it into Realm
 * and setting Hawk's id and role, then launches with the login flag the test needs. A tab tap
 * while logged out starts LoginActivity. While logged in, it opens a confirmation dialog, and
 * confirming shows a thank-you dialog and sets one Hawk membership flag. Helpers tell dialogs
 * apart by comparing the newest dialog with txtMessage before and after each tap.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.http.model.UserData;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.LoginActivity;
import com.pelvoria.vidcon.screen.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;
import io.realm.Realm;
import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics and a fixed 360x640dp xhdpi screen give views real measured widths. The
 * thank-you dialog's width check depends on this.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MembershipFragmentTest {
    private static final String LOREM = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod"
            + " tempor incididunt ut labore et dolore magna aliqua.";
    private BackendServer backend;
    private MainActivity main;

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        UserData data = new Gson().fromJson(backend.user("4"), UserData.class);
        // Putting the backend's user 4 into Realm and Hawk makes the tab see a signed-in USER
        // without going through login.
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealmOrUpdate(User.getUser(data, true)));
        Hawk.put("key_id_user", "4");
        Hawk.put("key_role_user", "USER");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void open(boolean signedIn) {
        Hawk.put("key_flag_login", signedIn);
        main = AppHost.launch(MainActivity.class, new Intent().putExtra("moveToTab", 1));
    }

    /**
     * Returns the dialog a tab tap opened, or null when the newest message dialog is the same one
     * as before the tap.
     */
    private Dialog tap(int tab) {
        Dialog before = latest();
        ((TabLayout) main.findViewById(R.id.tabMembership)).getChildAt(tab).performClick();
        AppHost.settle();
        return latest() == before ? null : latest();
    }

    private static Dialog confirm(Dialog dialog) {
        dialog.findViewById(R.id.btnRight).performClick();
        AppHost.settle();
        // Returns null when the confirmation is still the newest message dialog, as when the
        // purchase fails.
        return latest() == dialog ? null : latest();
    }

    private static Dialog latest() {
        Dialog shown = null;
        // Dialogs without txtMessage are skipped. Scanning to the end keeps the last message
        // dialog that was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.txtMessage) != null) shown = d;
        return shown;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    @Test
    public void tabWhileLoggedOutOpensLoginWithTabAsAction() {
        open(false);
        assertEquals(Arrays.asList("1.", LOREM, "2.", LOREM, "3.", LOREM), AppHost.texts(main.findViewById(R.id.listBenefit)));
        TabLayout tabs = main.findViewById(R.id.tabMembership);
        assertEquals(View.VISIBLE, tabs.getChildAt(0).findViewById(R.id.viewIndicator).getVisibility());
        assertEquals(View.INVISIBLE, tabs.getChildAt(1).findViewById(R.id.viewIndicator).getVisibility());

        // Logged out, a tab tap still moves the indicator but opens no dialog. It starts
        // LoginActivity with the tapped tab index, 1, as the action extra.
        assertNull(tap(1));
        assertEquals(View.INVISIBLE, tabs.getChildAt(0).findViewById(R.id.viewIndicator).getVisibility());
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.viewIndicator).getVisibility());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("action", -1));
    }

    @Test
    public void confirmBuysMembershipExclusivelyAndThanks() {
        open(true);
        Dialog confirmation = tap(1);
        assertEquals("You will charged Rp150.000 to buy Silver Member", message(confirmation));
        // Only the product name is set in a different typeface. There must be exactly one span,
        // and it must start where Silver Member starts.
        Spanned text = (Spanned) ((TextView) confirmation.findViewById(R.id.txtMessage)).getText();
        CalligraphyTypefaceSpan[] bold = text.getSpans(0, text.length(), CalligraphyTypefaceSpan.class);
        assertEquals(1, bold.length);
        assertEquals(text.toString().indexOf("Silver Member"), text.getSpanStart(bold[0]));

        Dialog thanks = confirm(confirmation);
        assertFalse(confirmation.isShowing());
        assertEquals(Arrays.asList("THANK YOU!", "Your Silver Member Active Now", "OK"),
                AppHost.texts(thanks.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.imgMessage).getVisibility());
        // The message must fill the dialog's content layout. The fixed screen size makes these
        // widths real.
        assertEquals(thanks.findViewById(R.id.layoutContentDialog).getWidth(), thanks.findViewById(R.id.txtMessage).getWidth());
        // Buying on tab 1 is stored as flag_platinum.
        assertTrue(Hawk.get("flag_platinum", false));

        assertNull(tap(1));
        assertEquals("You already a platinum member", ShadowToast.getTextOfLatestToast());
        // Buying tab 0 sets flag_gold and clears flag_platinum, so only one membership flag is set
        // at a time. Re-tapping an owned tab shows a toast instead of a dialog.
        confirm(tap(0));
        assertTrue(Hawk.get("flag_gold", false));
        assertFalse(Hawk.get("flag_platinum", false));
        assertNull(tap(0));
        assertEquals("You already a gold member", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedMembershipIsNotGranted() {
        open(true);
        // After launch the stored id becomes 42, and the purchase fails for that user. The
        // confirmation stays open, a toast reports the failure and flag_gold stays unset.
        Hawk.put("key_id_user", "42");
        Dialog confirmation = tap(0);
        assertNull(confirm(confirmation));
        assertEquals("Failed to buy membership", ShadowToast.getTextOfLatestToast());
        assertTrue(confirmation.isShowing());
        assertFalse(Hawk.get("flag_gold", false));
    }
}
