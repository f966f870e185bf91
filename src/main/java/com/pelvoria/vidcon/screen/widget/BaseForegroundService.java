/*
 * Runs as a sticky, unbindable service that subclasses can move into and out of the foreground,
 * with the notification coming from createNotification. showForeground builds that notification
 * and hands it to updateForeground. The started flag is set there and cleared by hideForeground,
 * and it decides whether the next call runs startForeground or only reposts the notification under
 * a new id.
 */
package com.pelvoria.vidcon.screen.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class BaseForegroundService extends Service {
    protected boolean started = false;
    protected boolean removeOnStop = false;
    protected int notificationId = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void showForeground(int id, boolean removeOnStop) {
        updateForeground(id, createNotification(id), removeOnStop);
    }

    public void updateForeground(int id, Notification notification, boolean removeOnStop) {
        // A null notification changes nothing in either branch, so with the base
        // createNotification returning null, showForeground does nothing.
        if (!started && notification != null) {
            started = true;
            notificationId = id;
            this.removeOnStop = removeOnStop;
            super.startForeground(id, notification);
        } else {
            // Already in the foreground: only post the notification under its new id
            if (notificationId != id && id > 0 && notification != null) {
                notificationId = id;
                NotificationManager mNotificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(id, notification);
            }
        }
    }

    public void hideForeground(int id, boolean removeNotification) {
        // Clearing started lets the next updateForeground call run startForeground again.
        this.started = false;
        super.stopForeground(removeNotification);
    }

    protected Notification createNotification(int id) {
        return null;
    }
}
