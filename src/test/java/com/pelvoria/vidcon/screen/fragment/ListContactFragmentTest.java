/*
 * Robolectric tests of the operator list shown on the voice and video pages inside HomeFragment.
 * open(page) launches MainActivity and returns the voice page for 1 and the video page otherwise.
 * rows() walks a view tree depth-first and collects views with the layoutItem id; HomeFragmentTest
 * uses it too. Each test signs in as a different backend user, or stays signed out. The tests
 * check row order, the busy operator's marking, the reload text and pull-to-refresh, and the
 * login, no-points, operator and call branches of a row tap. pull() fakes a downward swipe with
 * three touch events.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.LoginActivity;
import com.pelvoria.vidcon.screen.activity.MainActivity;
import com.pelvoria.vidcon.screen.activity.VideoVoiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListContactFragmentTest {

    private BackendServer backend;
    private MainActivity main;

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        AppHost.grantCallPermissions();
        Hawk.put("key_first_run", true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ListContactFragment open(int page) {
        main = AppHost.launch(MainActivity.class, new Intent());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainPager + ":0");
        // Any page other than 1 yields the video page, so open(2) returns it.
        return page == 1 ? home.voiceFragment : home.videoFragment;
    }

    private static List<View> rows(View view, List<View> found) {
        // A view is checked before its children, so rows come out in layout order; a matching view
        // nested inside a row would also be collected.
        if (view.getId() == R.id.layoutItem) found.add(view);
        // The instanceof test sits in the loop condition, so leaf views skip the loop entirely.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    static List<View> rows(ListContactFragment list) {
        return rows(list.listContact, new ArrayList<>());
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.txtName)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsOperatorsInServerOrderWithTheBusyOneBlurred() {
        AppHost.signIn(backend, "4");
        ListContactFragment list = open(1);
        List<View> rows = rows(list);
        assertEquals(3, rows.size());
        assertEquals("Sinta Dewi", name(rows.get(0)));
        assertEquals("Maya Sari", name(rows.get(2)));
        assertTrue(shown(rows.get(0), R.id.imgContact) && !shown(rows.get(0), R.id.imgOnCall));
        // The third operator is busy: its blurred image and on-call marker show, and its plain
        // image is hidden.
        assertTrue(shown(rows.get(2), R.id.imgContactBlur) && shown(rows.get(2), R.id.imgOnCall));
        assertTrue(!shown(rows.get(2), R.id.imgContact));
        // The local copy of user "3" must keep the ordering value 3, the order the server sent.
        assertEquals(3, Realm.getDefaultInstance().where(User.class).equalTo("uid", "3").findFirst().getOrdering());
        // A holder bound while the list has pending changes has no adapter position yet.
        RecyclerView.Adapter adapter = list.adapter;
        // The holder is created and bound outside the RecyclerView at position 1, and must still
        // show the second row's name, so binding goes by the position argument.
        RecyclerView.ViewHolder fresh = adapter.onCreateViewHolder(list.listContact, 0);
        adapter.onBindViewHolder(fresh, 1);
        assertEquals(name(rows.get(1)), name(fresh.itemView));
    }

    @Test
    public void anOperatorSeesOnlyItselfAndStartsNoCall() {
        // Signed in as operator "1", the video page lists only that operator.
        AppHost.signIn(backend, "1");
        List<View> rows = rows(open(2));
        assertEquals(1, rows.size());
        assertEquals("Sinta Dewi", name(rows.get(0)));
        // The dialog count is taken before the tap because the shown-dialog list keeps earlier
        // dialogs; an unchanged count means the tap opened none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        rows.get(0).performClick();
        AppHost.settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFailedLoadOffersReloadThenTheTextAndThePullReload() throws Exception {
        // The backend is stopped before launch so the first load fails and the reload text
        // appears.
        backend.stop();
        ListContactFragment list = open(1);
        assertEquals(View.VISIBLE, list.txtReload.getVisibility());
        assertEquals("Click here for reload", list.txtReload.getText().toString());
        backend = AppHost.startBackend();
        list.txtReload.performClick();
        AppHost.settle();
        assertEquals(View.GONE, list.txtReload.getVisibility());
        assertEquals(3, rows(list).size());
        // Marking operator 3 available on the server and then pulling must clear the on-call
        // marker on the third row.
        RetrofitClient.createApiService(ApiVidCon.class).setOperatorAvailability("3", "AVAILABLE").execute();
        pull(list.swipeRefreshLayout);
        AppHost.settle();
        assertTrue(!shown(rows(list).get(2), R.id.imgOnCall));
        backend.stop();
        // A pull while the backend is down keeps the rows already loaded and does not show the
        // reload text.
        pull(list.swipeRefreshLayout);
        AppHost.settle();
        assertEquals(View.GONE, list.txtReload.getVisibility());
        assertEquals(3, rows(list).size());
    }

    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        // Each step is {action, y}: down at y 10, then move and up at y 400, all at x 100 and one
        // timestamp, a 390px downward drag.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) step[0], 100, step[1], 0));
        }
    }

    @Test
    public void aTapLoggedOutAsksTheHostForLogin() {
        open(1);
        // The row is found from the window's decor view and tapped without settling, and the login
        // intent must already be recorded.
        rows(main.getWindow().getDecorView(), new ArrayList<>()).get(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapWithNoPointsOffersBuyPointWhichOpensTheBuyPage() throws Exception {
        // Deducting 300 points from user 4 on the server before sign-in sets up the no-points
        // case.
        RetrofitClient.createApiService(ApiVidCon.class).deductPoint("4", "1", "300").execute();
        AppHost.signIn(backend, "4");
        rows(open(1)).get(0).performClick();
        AppHost.settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(dialog).get(0).startsWith("You have insufficient point"));
        // The left button switches the pager to the buy page at position 2 instead of starting an
        // activity.
        dialog.findViewById(R.id.btnLeft).performClick();
        AppHost.settle();
        BuyPointsFragment buy = (BuyPointsFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainPager + ":2");
        assertEquals(View.VISIBLE, buy.getView().getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aTapByANewUserOpensTheCallWithTheOperatorsSession() {
        AppHost.signIn(backend, "5");
        // New user "5" taps the second video row, which must start the call screen for operator
        // "2" in mode 2. It must also copy operator 2's session id and token from the backend onto
        // the current local user.
        rows(open(2)).get(1).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoVoiceActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("2", call.getStringExtra("userId"));
        assertEquals(2, call.getIntExtra("mode", 0));
        User me = User.getCurrent();
        assertEquals(backend.user("2").get("opentokSessionId").getAsString(), me.getOpentokSessionId());
        assertEquals(backend.user("2").get("opentokTokenLogger").getAsString(), me.getOpentokToken());
    }
}
