/*
 * Drives the main screen through its tabs, toolbar and page callbacks, with a backend started
 * before and stopped after every test. Each test launches its own MainActivity and checks either
 * the views shown or the next activity it starts, read through the Robolectric shadow. The profile
 * test also reads the Hawk store to see what logout leaves behind.
 */
package com.pelvoria.vidcon.screen.activity;

import android.content.Intent;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsFourPagesWithTabsAndTheOperators() {
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        List<String> texts = AppHost.texts(main.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("HOME", "MEMBER", "BUY", "PROFILE", "Sinta Dewi", "Rina Putri", "Maya Sari")));
        assertTrue(main.findViewById(R.id.listContact).isShown());
    }

    @Test
    public void theIntroOpensOverTheFirstStartOnly() {
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        // On a first start main hands over to the intro; launching the intro once stores the
        // first-run flag, as IntroActivityTest asserts, so the second main launch starts nothing.
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppHost.launch(IntroActivity.class, new Intent());
        main = AppHost.launch(MainActivity.class, new Intent());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theBarsMessagesItemOpensTheConversationList() {
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        View bar = main.findViewById(R.id.toolbar);
        assertTrue(AppHost.texts(bar).contains("Messages"));
        bar.findViewById(R.id.action_messages).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moveToTabTwoOpensBuyPoints() {
        // The moveToTab extra picks the page by index: 2 is the buy-points page, whose listPoint
        // shows while the contact list is hidden.
        MainActivity main = AppHost.launch(MainActivity.class, new Intent().putExtra("moveToTab", 2));
        assertTrue(main.findViewById(R.id.listPoint).isShown());
        assertFalse(main.findViewById(R.id.listContact).isShown());
    }

    @Test
    public void pageListenersLeadToLoginAndBuyPoints() {
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        main.onLoginRequired();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onPointsClicked();
        assertTrue(main.findViewById(R.id.listPoint).isShown());
    }

    @Test
    public void signingInOnTheProfilePageShowsTheUserAndLogoutClearsTheKeys() {
        // Tab 3 is the profile page; before anyone signs in it shows l_frame rather than the
        // profile layout.
        MainActivity main = AppHost.launch(MainActivity.class, new Intent().putExtra("moveToTab", 3));
        assertTrue(main.findViewById(R.id.l_frame).isShown());
        AppHost.signIn(backend, "4");
        main.onUserLoggedIn();
        assertTrue(main.findViewById(R.id.layoutProfile).isShown());
        // User 4's balance appears as 300 TOM once onUserLoggedIn refreshes the page after the
        // backend sign-in.
        assertTrue(AppHost.texts(main.findViewById(R.id.layoutProfile)).contains("300 TOM"));

        // flag_gold is set here so the check below can see logout turn it back to false.
        Hawk.put("flag_gold", true);
        main.logout();
        // Each default is the opposite of the expected value, so a key that logout removed instead
        // of overwriting would fail these checks.
        assertFalse(Hawk.get("key_flag_login", true));
        assertFalse(Hawk.get("flag_gold", true));
        assertEquals("", Hawk.get("key_id_user", "x"));
        assertEquals("", Hawk.get("key_role_user", "x"));
    }
}
