package com.pelvoria.vidcon;

import android.app.Activity;
import android.content.Intent;

import com.pelvoria.vidcon.screen.activity.SplashActivity;
import com.pelvoria.vidcon.util.service.RegisterFirebaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start command (see README): the app in Robolectric, its host, with the backend replacement.
 * Hands the app its push token as the push service does on a first start, opens the launcher
 * screen as a user's tap would, follows the screens it opens, and prints what
 * the last one shows; its picture goes to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The qualifiers fix a 360 by 640 dp screen at xhdpi, so the picture is 720 by 1280 px.
     */
    @Test
    public void start() throws Exception {
        BackendServer backend = AppHost.startBackend();
        // Granted before any screen starts, so permission checks made during start-up find them
        // granted.
        AppHost.grantCallPermissions();
        // On a first start the push service hands the app its device token.
        Robolectric.buildService(RegisterFirebaseService.class).create().get().onTokenRefresh();
        Activity screen = AppHost.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Follows each started screen until one opens nothing within waitForNext's window; the
        // last one reached is reported.
        for (Activity next; (next = waitForNext(screen)) != null; ) {
            screen = next;
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Title: " + screen.getTitle());
        for (String text : AppHost.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        System.out.println("Picture: " + AppHost.screenshot(screen, "start").getAbsolutePath());
        backend.stop();
    }

    /** The screen opens the next one after its own work; a quiet second means it stays. */
    private static Activity waitForNext(Activity screen) {
        // The 3 s check comes only between settles, and each settle may take up to 10 s, so the
        // real wait can be longer.
        long end = System.currentTimeMillis() + 3000;
        Activity next;
        // follow is tried before settling, so a screen that has already started another is
        // followed at once.
        while ((next = AppHost.follow(screen)) == null && System.currentTimeMillis() < end) {
            AppHost.settle();
        }
        return next;
    }
}
