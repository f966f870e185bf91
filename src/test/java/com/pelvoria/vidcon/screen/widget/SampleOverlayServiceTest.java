package com.pelvoria.vidcon.screen.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.WindowManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SampleOverlayServiceTest {

    private static int overlayViews() {
        Context app = RuntimeEnvironment.getApplication();
        WindowManagerImpl windowManager = (WindowManagerImpl) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size();
    }

    @Test
    public void showsItsOverlayWhileItRunsAndNeverGoesForegroundWithoutANotification() {
        ServiceController<SampleOverlayService> controller = Robolectric.buildService(SampleOverlayService.class).create();
        SampleOverlayService service = controller.get();
        assertSame(service, SampleOverlayService.instance);
        assertEquals(1, overlayViews());

        service.showForeground(7, true);
        assertFalse(service.started);
        assertNull(shadowOf(service).getLastForegroundNotification());

        controller.destroy();
        assertEquals(0, overlayViews());
    }

    @Test
    public void updatesPostUnderANewIdOnceForegroundAndHideLetsItStartAgain() {
        BaseForegroundService service = Robolectric.buildService(BaseForegroundService.class).create().get();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification first = new Notification.Builder(app, "calls").build();
        Notification second = new Notification.Builder(app, "calls").build();

        service.updateForeground(1, first, true);
        assertSame(first, shadowOf(service).getLastForegroundNotification());
        service.updateForeground(2, second, true);
        assertSame(second, shadowOf(manager).getNotification(2));
        service.updateForeground(2, first, true);
        assertSame(second, shadowOf(manager).getNotification(2));

        service.hideForeground(2, true);
        assertTrue(shadowOf(service).isForegroundStopped());
        service.updateForeground(3, first, false);
        assertTrue(service.started);
        assertEquals(3, service.notificationId);
    }
}
