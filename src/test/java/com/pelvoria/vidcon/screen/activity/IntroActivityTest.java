/*
 * Checks that opening the intro stores the first-run flag, and that each of its two links opens
 * its own next screen and closes the intro.
 */
package com.pelvoria.vidcon.screen.activity;

import android.app.Activity;
import android.content.Intent;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void marksTheFirstRunAndLeadsToSignUpOrSignIn() {
        AppHost.startBackend().stop();
        int[] links = {R.id.txtNew, R.id.txtSignIn};
        Class<?>[] screens = {SignUpActivity.class, LoginActivity.class};
        // The two arrays are read by the same index, so txtNew stays paired with SignUpActivity
        // and txtSignIn with LoginActivity; each pass launches a fresh intro because the click
        // finishes the one before.
        for (int i = 0; i < links.length; i++) {
            Activity intro = AppHost.launch(IntroActivity.class, new Intent());
            assertTrue(Hawk.get("key_first_run", false));
            intro.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
            assertTrue(intro.isFinishing());
        }
    }
}
