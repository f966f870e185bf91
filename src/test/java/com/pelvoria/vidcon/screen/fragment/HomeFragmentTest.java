/*
 * One Robolectric test checking that HomeFragment, pager page 0 of MainActivity, keeps its
 * voice/video tab layout in step with its inner pager. assertPage checks whether a page is visible
 * and that each of its three rows shows that page's action wrapper and hides the other. Clicking
 * the second tab must swap which page is visible. Setting the pager back to item 0 must move the
 * tab selection with it. The backend is started and stopped inside the test itself.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.content.Intent;
import android.view.View;

import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static void assertPage(ListContactFragment page, boolean shown, int action, int hidden) {
        assertEquals(shown, page.getView().getVisibility() == View.VISIBLE);
        // Rows come from ListContactFragmentTest's shared rows helper; the three rows are the
        // operators the backend lists.
        assertEquals(3, ListContactFragmentTest.rows(page).size());
        for (View row : ListContactFragmentTest.rows(page)) {
            assertTrue(row.findViewById(action).getVisibility() == View.VISIBLE);
            assertTrue(row.findViewById(hidden).getVisibility() == View.GONE);
        }
    }

    @Test
    public void voiceAndVideoTabsPageInStepWithThePager() {
        BackendServer backend = AppHost.startBackend();
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the fragment at position 0.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainPager + ":0");
        assertEquals(Arrays.asList("VOICE CALL", "VIDEO CALL"), AppHost.texts(home.tabLayout));
        assertPage(home.voiceFragment, true, R.id.wrap_voice, R.id.wrap_video);
        assertPage(home.videoFragment, false, R.id.wrap_video, R.id.wrap_voice);
        home.tabLayout.getChildAt(1).performClick();
        assertPage(home.voiceFragment, false, R.id.wrap_voice, R.id.wrap_video);
        assertPage(home.videoFragment, true, R.id.wrap_video, R.id.wrap_voice);
        home.pagerMain.setCurrentItem(0);
        // Both tabs are checked, so the test fails if selection stays on tab 1 or both tabs end up
        // selected.
        assertTrue(home.tabLayout.getChildAt(0).isSelected() && !home.tabLayout.getChildAt(1).isSelected());
        backend.stop();
    }
}
