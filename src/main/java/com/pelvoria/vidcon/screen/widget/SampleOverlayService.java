/*
 * Keeps a static handle to the running service in instance and owns one OverlayWindow. The window
 * is built in onCreate and destroyed in onDestroy, when instance also goes back to null.
 */
package com.pelvoria.vidcon.screen.widget;

import android.app.Notification;

public class SampleOverlayService extends BaseForegroundService {
    public static SampleOverlayService instance;
    private OverlayWindow overlay;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        overlay = new OverlayWindow(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        if (overlay != null) {
            overlay.destroy();
        }
    }

    @Override
    protected Notification createNotification(int id) {
        return null;
    }
}
