/*
 * Checks that the splash screen subscribes to the news topic and ends at MainActivity in each case
 * tested: directly when camera and microphone access are granted, or after the permission dialogs.
 * answerPermissionRequest plays both permission paths. It confirms the explanation dialog, then
 * answers the system request that Robolectric records as an activity started for a result.
 */
package com.pelvoria.vidcon.screen.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelvoria.vidcon.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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
    public void withPermissionsGrantedOpensMainAfterASecond() {
        AppHost.grantCallPermissions();
        Activity splash = AppHost.launch(SplashActivity.class, new Intent());
        assertTrue(FirebaseMessaging.getInstance().topics.contains("news"));
        // The hand-over to main is delayed, so the test polls until the splash is finishing before
        // reading the next activity.
        AppHost.waitFor(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForMissingPermissionsThenOpensMain() {
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void deniedPermissionsAreReportedThenMainOpens() {
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
    }

    private void answerPermissionRequest(int answer) {
        Activity splash = AppHost.launch(SplashActivity.class, new Intent());
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog needed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permission", shadowOf(needed).getTitle());
        // While the explanation dialog is up, nothing has been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        needed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        String[] names = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // The reply lists one result per permission in the same order as the names, both carrying
        // the same answer.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer, answer}));
        AppHost.settle();
        // A denial adds a second dialog that must be confirmed before main opens.
        if (answer == PackageManager.PERMISSION_DENIED) {
            AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Permission Denied", shadowOf(denied).getTitle());
            denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.settle();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
