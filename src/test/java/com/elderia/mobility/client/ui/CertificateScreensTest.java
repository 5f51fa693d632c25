package com.elderia.mobility.client.ui;

import static com.elderia.mobility.client.ui.ProfileScreensTest.await;
import static com.elderia.mobility.client.ui.ProfileScreensTest.editProfile;
import static com.elderia.mobility.client.ui.ProfileScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserManager;
import android.security.KeyChain;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.ui.dialog.DialogBuilder;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.TrustedCertificateStore;
import com.elderia.mobility.client.util.UserCertificateStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;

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

    @Test
    public void certificatePromptWaitsForTheKeyChainToUnlock() throws Exception {
        ProfileScreensTest.launchMain();
        CertificateStoreEntry entry = UserCertificateStore.installCertificate(
                new FileInputStream(P12.getPath()), "secret", CertificateStoreEntry.READWRITE);
        UserManager users = RuntimeEnvironment.getApplication().getSystemService(UserManager.class);
        shadowOf(users).setUserUnlocked(false);
        Bundle prompt = new Bundle(); // a user certificate prompt from the engine (Rpc)
        prompt.putInt("promptType", 22);
        prompt.putCharArray("certUrl", entry.getKey().getURL().toCharArray());
        assertEquals(0, DialogBuilder.processPromptData(prompt));
        assertEquals(UserCertificateStore.CertificateAvailability.KEYSTORE_LOCKED,
                prompt.getSerializable("certificateAccessible"));

        shadowOf(users).setUserUnlocked(true);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // KeyChainManager's retry
        await(() -> prompt.getSerializable("certificateAccessible")
                == UserCertificateStore.CertificateAvailability.AVAILABLE);
        assertEquals(Security.BIND_EVENT_MOBILITY_DIALOG_CREDS, prompt.getInt("eventId"));
        assertEquals(entry.getKey().getURL(), new String(prompt.getCharArray("certUrl")).trim()); // NUL-terminated for the engine
    }

    @Test
    public void privateKeyChooserAsksTheKeyChainAndCancelsThePromptWithoutAKey() throws Exception {
        Bundle prompt = new Bundle();
        prompt.putInt("promptType", 22);
        Intent intent = PrivateKeyChooserActivity.getIntent(RuntimeEnvironment.getApplication(), prompt, "work-cert");
        PrivateKeyChooserActivity chooser = Robolectric.buildActivity(PrivateKeyChooserActivity.class, intent).setup().get();
        Intent keyChain = shadowOf(chooser).getNextStartedActivity();
        assertEquals("com.android.keychain.CHOOSER", keyChain.getAction());
        assertEquals("work-cert", keyChain.getStringExtra(KeyChain.EXTRA_ALIAS));
        assertTrue(chooser.isFinishing());

        IBinder response = keyChain.getExtras().getBinder("response");
        Object callback = Class.forName("android.security.IKeyChainAliasCallback$Stub")
                .getMethod("asInterface", IBinder.class).invoke(null, response);
        Thread binder = new Thread(() -> { // the system answers on a binder thread
            try {
                callback.getClass().getMethod("alias", String.class).invoke(callback, "work-cert");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        binder.start();
        binder.join(5000);
        assertEquals(Security.BIND_EVENT_DLG_USER_DISCONNECT, prompt.getInt("eventId"));
    }
}
