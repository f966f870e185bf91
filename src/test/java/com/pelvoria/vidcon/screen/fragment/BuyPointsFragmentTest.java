/*
 * Robolectric tests of the point-purchase page that MainActivity opens when launched with
 * "moveToTab" 2. open() launches straight to that page, and buy(n) clicks the buy button of the
 * n-th row and settles. BillingStore.setPaying decides whether a store purchase completes.
 * tearDown resets it to false before stopping the backend, so one test's setting does not carry
 * into the next. The tests cover locally stored packs shown before the backend list, the login
 * redirect for signed-out users, and crediting points only when the store pays.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.vending.billing.BillingStore;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.model.PointStore;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.LoginActivity;
import com.pelvoria.vidcon.screen.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;
import io.realm.Realm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BuyPointsFragmentTest {
    private BackendServer backend;
    private MainActivity main;

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        Hawk.put("key_first_run", true);
    }

    @After
    public void tearDown() {
        BillingStore.setPaying(false);
        backend.stop();
    }

    private void open() {
        main = AppHost.launch(MainActivity.class, new Intent().putExtra("moveToTab", 2));
    }

    private void buy(int pack) {
        ((RecyclerView) main.findViewById(R.id.listPoint)).getChildAt(pack).findViewById(R.id.btnBuy).performClick();
        AppHost.settle();
    }

    @Test
    public void storedPacksShownAtOnceThenBackendList() {
        PointStore stored = new PointStore();
        stored.setSku("vidcon.point.7");
        stored.setPoint(7);
        stored.setPrice("1000");
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealmOrUpdate(stored));
        // The activity is built and the list read while the test holds the backend object's
        // monitor. The full list is expected only after the lock is released and AppHost.settle()
        // runs, so this first read must show only the Realm pack.
        synchronized (backend) {
            main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("moveToTab", 2)).setup().get();
            // The stored pack with price "1000" is shown as "Rp 1.000", with the thousands grouped
            // by a dot.
            assertEquals(Arrays.asList("7", "Rp 1.000", "BUY"), AppHost.texts(main.findViewById(R.id.listPoint)));
        }
        AppHost.settle();
        // After settling, the backend's four packs replace the stored one entirely, and 1000
        // points shows as "1.000".
        assertEquals(Arrays.asList("100", "Rp 15.000", "BUY", "250", "Rp 35.000", "BUY", "500", "Rp 65.000", "BUY",
                "1.000", "Rp 120.000", "BUY"), AppHost.texts(main.findViewById(R.id.listPoint)));
    }

    @Test
    public void onlySignedInUsersBuy() {
        open();
        buy(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The first tap, while signed out, only redirected to login, so signing in and turning on
        // payment sets up the paid path.
        AppHost.signIn(backend, "1");
        BillingStore.setPaying(true);
        buy(0);
        assertNull(shadowOf(main).getNextStartedActivity());
        // With payment on, the same tap starts no activity and user 1's balance on the backend
        // reads 650.
        assertEquals("650", backend.user("1").get("point").getAsString());
    }

    @Test
    public void purchaseCreditedOnlyWhenStorePays() {
        AppHost.signIn(backend, "4");
        open();
        buy(0);
        // With payment off, the store reports response 1 as a canceled purchase, shown in a toast.
        // User 4's balance stays 300 on the backend and locally.
        assertEquals("Unable to buy item (response: 1:User Canceled)", ShadowToast.getTextOfLatestToast());
        assertEquals("300", backend.user("4").get("point").getAsString());
        assertEquals(300, User.getCurrent().getPoints());

        BillingStore.setPaying(true);
        buy(0);
        // A paid purchase of pack 0 adds 100 points, taking 300 to 400 in both the backend record
        // and User.getCurrent().
        assertEquals("400", backend.user("4").get("point").getAsString());
        assertEquals(400, User.getCurrent().getPoints());
    }
}
