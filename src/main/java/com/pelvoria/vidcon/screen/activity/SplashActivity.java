/*
 * Shows the splash layout and subscribes the device to the Firebase Cloud Messaging topic "news".
 * It then waits one second on a background thread and, back on the UI thread, runs the permission
 * check and launches MainActivity whether or not permissions were granted. Back presses do nothing
 * while it shows.
 */
package com.pelvoria.vidcon.screen.activity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public int getContentLayoutId() {
        return -1;
    }

    @Override
    public void setupViews() {
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        // The wait runs off the UI thread so the splash keeps drawing; the finally block still
        // launches the next screen if the sleep is interrupted.
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            checkPermissions(new PermissionCallback() {
                                @Override
                                public void onPermissionResult(boolean granted) {
                                    // granted is not checked, so both outcomes launch
                                    // MainActivity.
                                    launchScreen(MainActivity.class, true, null);
                                }
                            });
                        }
                    });
                }
            }
        };
        timer.start();
    }

    /**
     * The empty body does not call super, so back does not close the splash.
     */
    @Override
    public void onBackPressed() {

    }
}
