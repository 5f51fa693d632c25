/*
 * Robolectric test of the permission request started by the engine during a connect. A pushed
 * setting makes the connect ask for the phone permissions, and the test waits until the activity
 * has asked. It then grants them in the shadow application and hands the result to the activity.
 * It checks that no dialog is left pending and that the granted answer reached the engine, as
 * shown in the written event log.
 */
package com.elderia.mobility.client.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.logging.DiagnosticsReportFiles;
import com.elderia.mobility.client.ui.MainActivity;
import com.elderia.mobility.client.ui.dialog.DialogManager;
import com.elderia.mobility.client.vnic.Vpn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** The engine asks for the phone permissions (an upcall); the user's answer goes back to it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    @Rule
    public final AppProcess process = new AppProcess();

    @Test
    public void engineRequestAsksTheUserAndTheAnswerEndsThePrompt() throws Exception {
        Vpn.settings("permissions=1");   // the server wants the phone permissions
        MainActivity activity = Vpn.connect();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The request is made asynchronously during the connect, so the test waits until the
        // shadow activity records one.
        Vpn.await(() -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Both permissions are expected in one request, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS},
                request.requestedPermissions);
        // Granting them in the shadow application makes later permission checks pass. The callback
        // below only reports the answer.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once the answer is handled, no dialog arguments remain pending.
        assertNull(DialogManager.getPendingDialogArguments());
        assertTrue(PermissionManager.hasAllRequestedPermissions(activity, 7, 1, 0));
        // The engine took the answer: the phone bit and the location services one (on) are granted.
        String events = new String(Files.readAllBytes(new File(DiagnosticsReportFiles.getEventLogFolder(), "events.log").toPath()));
        assertTrue(events, events.contains(" answered: granted 0x5"));
    }
}
