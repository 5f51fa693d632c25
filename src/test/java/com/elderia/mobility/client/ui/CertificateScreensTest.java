package com.elderia.mobility.client.ui;

import static com.elderia.mobility.client.ui.ProfileScreensTest.await;
import static com.elderia.mobility.client.ui.ProfileScreensTest.editProfile;
import static com.elderia.mobility.client.ui.ProfileScreensTest.next;
import static com.elderia.mobility.client.ui.ProfileScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.util.TrustedCertificateStore;
import com.elderia.mobility.client.util.UserCertificateStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CertificateScreensTest {

    @Rule
    public final AppProcess process = new AppProcess();

    static final Uri CA = Uri.fromFile(new File("src/test/resources/certs/ca.pem"));
    static final Uri P12 = Uri.fromFile(new File("src/test/resources/certs/user.p12"));

    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String snackbar(Activity activity) {
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void trustedCertificateIsAddedListedAndDeleted() {
        SettingsActivity settings = editProfile("Office", "vpn.example.test");
        shadowOf(settings.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        settings.findViewById(R.id.ui_connection_trusted_certificates).performClick();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.ui_settings_fab).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(P12));
        assertEquals(settings.getString(R.string.ui_certificate_failed_import), snackbar(settings));

        settings.findViewById(R.id.ui_settings_fab).performClick();
        chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(CA));
        View item = row(settings, R.id.ui_certificate_list, 0);
        assertEquals("Test CA", ((TextView) item.findViewById(R.id.ui_item_certificate_name)).getText().toString());
        assertEquals(1, TrustedCertificateStore.getCertificates().length);

        item.performClick(); // its details, whose "delete" asks to confirm
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        positive();
        assertEquals(0, TrustedCertificateStore.getCertificates().length);
        assertTrue(settings.findViewById(R.id.ui_certificate_empty).isShown());
    }

    /** J10 + J31: the "sdcard" button imports a PKCS#12 file; choosing it sets the profile's certificate. */
    @Test
    public void userCertificateIsImportedAndChosenForTheProfile() throws Exception {
        SettingsActivity settings = editProfile("Office", "vpn.example.test");
        shadowOf(settings.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        settings.findViewById(R.id.ui_connection_certificate).performClick();
        ShadowLooper.idleMainLooper();

        int[] messages = {R.string.ui_certificate_failed_import, R.string.ui_certificate_success_import};
        String[] passwords = {"wrong", "secret"};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(R.id.fab_sdcard_layout).findViewById(android.R.id.button1).performClick();
            Intent importIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
            ActivityController<ImportUserCertificateActivity> controller =
                    Robolectric.buildActivity(ImportUserCertificateActivity.class, importIntent).setup();
            ImportUserCertificateActivity importer = controller.get();
            Intent chooser = shadowOf(importer).getNextStartedActivityForResult().intent;
            controller.pause();
            shadowOf(importer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(P12));
            controller.resume();
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.credential_password_edit_text)).setText(passwords[i]);
            positive();
            assertTrue(importer.isFinishing());
            shadowOf(settings).receiveResult(importIntent, shadowOf(importer).getResultCode(),
                    shadowOf(importer).getResultIntent());
            assertEquals(settings.getString(messages[i]), snackbar(settings));
        }
        assertEquals(1, UserCertificateStore.getCertificates().size());

        View item = row(settings, R.id.ui_certificate_list, 0);
        assertEquals("Test User", ((TextView) item.findViewById(R.id.ui_item_certificate_name)).getText().toString());
        item.performClick(); // chooses it and goes back to the connection settings
        ShadowLooper.idleMainLooper();
        shadowOf(settings).clickMenuItem(R.id.mi_save);
        assertEquals(UserCertificateStore.getCertificates().get(0).getKey(),
                ProfileManager.getInstance().getActiveProfile().getCertificateKey());
    }
}
