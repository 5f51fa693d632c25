/*
 * Exercises certificate handling through the connection settings screens: importing trusted and
 * user certificates, listing them, refusing bad or in-use ones, and choosing one for a profile.
 * The engine's certificate prompt is checked too, both while waiting for the key store to unlock
 * and when it is answered through the system KeyChain chooser. Profile and list helpers come from
 * ProfileScreensTest. Dialogs and snackbars appear only after the main looper runs, so each click
 * is followed by an idle before the result is read. The KeyChain tests bind a proxy
 * IKeyChainService that installKeyChain registers, and answer the chooser's callback the way
 * answerChooser does.
 */
package com.elderia.mobility.client.ui;

import static com.elderia.mobility.client.AppProcess.await;
import static com.elderia.mobility.client.ui.ProfileScreensTest.addProfile;
import static com.elderia.mobility.client.ui.ProfileScreensTest.editProfile;
import static com.elderia.mobility.client.ui.ProfileScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;
import android.security.IKeyChainAliasCallback;
import android.security.IKeyChainService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserManager;
import android.security.KeyChain;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.ui.dialog.DialogBuilder;
import com.elderia.mobility.client.util.CertificateAlias;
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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUserManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

@RunWith(RobolectricTestRunner.class)
public class CertificateScreensTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /**
     * Relative paths are resolved against the test process's working directory, and both files are
     * reused across these tests and ProfileScreensTest.
     */
    static final Uri CA = Uri.fromFile(new File("src/test/resources/certs/ca.pem"));
    static final Uri P12 = Uri.fromFile(new File("src/test/resources/certs/user.p12"));

    /**
     * Acts on the most recently shown dialog only, so it has to be called right after the step
     * that opened the dialog it means to confirm.
     */
    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles first, so that a snackbar posted by the preceding click or result is on screen before
     * its text view is looked up.
     */
    private static String snackbar(Activity activity) {
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void trustedCertificateIsAddedListedAndDeleted() {
        SettingsActivity settings = editProfile("Office", "vpn.example.test");
        // Read access is granted before any file result arrives, because the import reads the
        // chosen file when the result is handled.
        shadowOf(settings.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        settings.findViewById(R.id.ui_connection_trusted_certificates).performClick();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.ui_settings_fab).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        // A PKCS#12 file offered as a trusted certificate is rejected with the failed-import
        // snackbar, and the store is left empty.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(P12));
        assertEquals(settings.getString(R.string.ui_certificate_failed_import), snackbar(settings));

        settings.findViewById(R.id.ui_settings_fab).performClick();
        chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(CA));
        // The row is read only after the PEM result is handled, and the store must then hold
        // exactly one certificate named Test CA.
        View item = row(settings, R.id.ui_certificate_list, 0);
        assertEquals("Test CA", ((TextView) item.findViewById(R.id.ui_item_certificate_name)).getText().toString());
        assertEquals(1, TrustedCertificateStore.getCertificates().length);

        item.performClick(); // its details, whose "delete" asks to confirm
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The details dialog's negative button is its delete action, which opens a confirmation;
        // positive() accepts it, after which the store is empty and the list's empty view is
        // showing.
        positive();
        assertEquals(0, TrustedCertificateStore.getCertificates().length);
        assertTrue(settings.findViewById(R.id.ui_certificate_empty).isShown());
    }

    /** The "sdcard" button imports a PKCS#12 file; choosing it sets the profile's certificate. */
    @Test
    public void userCertificateIsImportedAndChosenForTheProfile() throws Exception {
        SettingsActivity settings = editProfile("Office", "vpn.example.test");
        shadowOf(settings.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        settings.findViewById(R.id.ui_connection_certificate).performClick();
        ShadowLooper.idleMainLooper();

        // Both arrays are indexed together: the wrong password must produce the failed-import
        // snackbar, and the right one the success snackbar.
        int[] messages = {R.string.ui_certificate_failed_import, R.string.ui_certificate_success_import};
        String[] passwords = {"wrong", "secret"};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(R.id.fab_sdcard_layout).findViewById(android.R.id.button1).performClick();
            Intent importIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
            // The intent that settings started for a result is replayed into a real
            // ImportUserCertificateActivity, which immediately starts its own file chooser for a
            // result.
            ActivityController<ImportUserCertificateActivity> controller =
                    Robolectric.buildActivity(ImportUserCertificateActivity.class, importIntent).setup();
            ImportUserCertificateActivity importer = controller.get();
            Intent chooser = shadowOf(importer).getNextStartedActivityForResult().intent;
            // The pause, result and resume order mirrors Android, where a returning result is
            // delivered before the activity resumes; the password dialog appears only once the
            // looper has run.
            controller.pause();
            shadowOf(importer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(P12));
            controller.resume();
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.credential_password_edit_text)).setText(passwords[i]);
            positive();
            // Once the password is confirmed, the importer finishes; its result code and intent
            // are passed back to settings under the intent settings first started, so settings
            // shows the outcome.
            assertTrue(importer.isFinishing());
            shadowOf(settings).receiveResult(importIntent, shadowOf(importer).getResultCode(),
                    shadowOf(importer).getResultIntent());
            assertEquals(settings.getString(messages[i]), snackbar(settings));
        }
        // Only one certificate is stored, so the attempt with the wrong password left nothing
        // behind.
        assertEquals(1, UserCertificateStore.getCertificates().size());

        View item = row(settings, R.id.ui_certificate_list, 0);
        assertEquals("Test User", ((TextView) item.findViewById(R.id.ui_item_certificate_name)).getText().toString());
        item.performClick(); // chooses it and goes back to the connection settings
        ShadowLooper.idleMainLooper();
        shadowOf(settings).clickMenuItem(R.id.mi_save);
        // Choosing takes effect only after saving; the profile then holds the key of the single
        // stored entry.
        assertEquals(UserCertificateStore.getCertificates().get(0).getKey(),
                ProfileManager.getInstance().getActiveProfile().getCertificateKey());
    }

    @Test
    public void userCertificateOfAnotherProfileIsNotDeleted() throws Exception {
        // The certificate is installed straight into the store with write access and assigned to a
        // second profile, so it is in use by a profile other than the one being edited.
        CertificateStoreEntry entry = UserCertificateStore.installCertificate(
                new FileInputStream(P12.getPath()), "secret", CertificateStoreEntry.READWRITE);
        Profile other = addProfile("Other", "other.example.test");
        other.setCertificateKey(entry.getKey());
        ProfileManager.getInstance().saveProfile(other);
        SettingsActivity settings = editProfile("Office", "vpn.example.test");
        settings.findViewById(R.id.ui_connection_certificate).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = settings.findViewById(R.id.ui_certificate_list);
        // The list is awaited because it fills after the screen opens; reading the row earlier
        // would find no item.
        await(() -> list.getAdapter().getItemCount() == 1);
        row(settings, R.id.ui_certificate_list, 0).findViewById(R.id.ui_item_certificate_details).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Deleting is refused before any confirmation appears, and the entry stays in the store.
        assertEquals(settings.getString(R.string.ui_certficiate_failed_delete_others_using), snackbar(settings));
        assertEquals(1, UserCertificateStore.getCertificates().size());
    }

    @Test
    public void certificatePromptWaitsForTheKeyChainToUnlock() throws Exception {
        ProfileScreensTest.launchMain();
        CertificateStoreEntry entry = UserCertificateStore.installCertificate(
                new FileInputStream(P12.getPath()), "secret", CertificateStoreEntry.READWRITE);
        UserManager users = RuntimeEnvironment.getApplication().getSystemService(UserManager.class);
        // The user is marked locked after the certificate is installed, so the prompt finds the
        // entry but cannot use the key store yet.
        shadowOf(users).setUserUnlocked(false);
        Bundle prompt = new Bundle(); // a user certificate prompt from the engine (Rpc)
        prompt.putInt("promptType", 22);
        prompt.putCharArray("certUrl", entry.getKey().getURL().toCharArray());
        // The call returns 0 while the store is locked, and it records the state in the same
        // Bundle; that Bundle is later updated in place, which is why the test keeps reading the
        // prompt object.
        assertEquals(0, DialogBuilder.processPromptData(prompt));
        assertEquals(UserCertificateStore.CertificateAvailability.KEYSTORE_LOCKED,
                prompt.getSerializable("certificateAccessible"));

        shadowOf(users).setUserUnlocked(true);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // KeyChainManager's retry
        // Unlocking alone does not answer the prompt; after the retry has run, the bundle's
        // eventId is set to the credentials event and the availability becomes AVAILABLE.
        await(() -> prompt.getInt("eventId") == Security.BIND_EVENT_MOBILITY_DIALOG_CREDS);
        assertEquals(UserCertificateStore.CertificateAvailability.AVAILABLE, prompt.getSerializable("certificateAccessible"));
        assertEquals(entry.getKey().getURL(), new String(prompt.getCharArray("certUrl")).trim()); // NUL-terminated for the engine
    }

    /**
     * Stands in for the system's KeyChain service (com.android.keychain), which Robolectric does not
     * have: it holds the user certificate of user.p12 under the alias "work-cert".
     */
    private static void installKeyChain() throws Exception {
        // The certificate chain of the PKCS#12 file's first alias supplies the encoded certificate
        // the proxy hands out.
        KeyStore p12 = KeyStore.getInstance("PKCS12");
        p12.load(new FileInputStream(P12.getPath()), "secret".toCharArray());
        Certificate[] chain = p12.getCertificateChain(p12.aliases().nextElement());
        byte[] ca = Files.readAllBytes(new File(CA.getPath()).toPath());
        // The proxy answers only when its first argument is the alias work-cert: getCertificate
        // returns the user certificate, getCaCertificates returns the CA parsed from ca.pem and
        // encoded again, and every other method or alias gets null.
        IKeyChainService service = (IKeyChainService) Proxy.newProxyInstance(IKeyChainService.class.getClassLoader(),
                new Class<?>[] {IKeyChainService.class}, (proxy, method, args) ->
                        !"work-cert".equals(args[0]) ? null
                                : method.getName().equals("getCertificate") ? chain[0].getEncoded()
                                : method.getName().equals("getCaCertificates") ? CertificateFactory.getInstance("X.509")
                                        .generateCertificate(new ByteArrayInputStream(ca)).getEncoded() : null);
        ComponentName component = new ComponentName("com.android.keychain", "com.android.keychain.KeyChainService");
        PackageInfo system = new PackageInfo();
        system.packageName = component.getPackageName();
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        // The component is registered as a system package, a service and an intent filter on the
        // IKeyChainService name, so resolving that interface's intent finds it; the user is also
        // set running and unlocked, the state the unlock test shows the prompt waits for.
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        ServiceInfo info = new ServiceInfo();
        info.packageName = system.packageName;
        info.name = component.getClassName();
        info.applicationInfo = system.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UserManager.class)).setUserState(
                android.os.Process.myUserHandle(), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(system);
        packages.addOrUpdateService(info);
        packages.addIntentFilterForService(component, new IntentFilter(IKeyChainService.class.getName()));
        // Binding to the component yields this Binder, whose queryLocalInterface hands back the
        // proxy directly, so calls made through the interface go to the proxy without any
        // transaction.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(component,
                new Binder() {
                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        return service;
                    }
                });
    }

    /** The system chooser answers on a binder thread; KeyChain is bound through the main looper. */
    private static void answerChooser(Intent chooser, String alias) throws Exception {
        // The chooser intent carries the callback as the response binder, which is turned back
        // into an IKeyChainAliasCallback.
        IKeyChainAliasCallback callback = IKeyChainAliasCallback.Stub.asInterface(chooser.getExtras().getBinder("response"));
        Thread binder = new Thread(() -> {
            try {
                callback.alias(alias);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
        });
        binder.start();
        // The caller waits until the callback thread has ended, so assertions that follow see the
        // prompt bundle as the callback left it.
        await(() -> !binder.isAlive());
    }

    @Test
    public void privateKeyChooserAnswersThePromptWithTheChosenKeyOrCancelsIt() throws Exception {
        installKeyChain();
        // The null alias is tried first, as the user cancelling the chooser; a new prompt and a
        // new activity are built for each alias.
        for (String alias : new String[] {null, "work-cert"}) {
            Bundle prompt = new Bundle();
            prompt.putInt("promptType", 22);
            Intent intent = PrivateKeyChooserActivity.getIntent(RuntimeEnvironment.getApplication(), prompt, "work-cert");
            PrivateKeyChooserActivity activity = Robolectric.buildActivity(PrivateKeyChooserActivity.class, intent).setup().get();
            // The activity opens the system chooser with work-cert preselected and is already
            // finishing, so the answer reaches the prompt only through the callback.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.android.keychain.CHOOSER", chooser.getAction());
            assertEquals("work-cert", chooser.getStringExtra(KeyChain.EXTRA_ALIAS));
            assertTrue(activity.isFinishing());
            answerChooser(chooser, alias);
            if (alias == null) {
                // A cancelled choice sets the disconnect event in the bundle; a chosen alias sets
                // the credentials event and the URL of the store entry mapped to that alias,
                // compared after trimming as in the unlock test.
                assertEquals(Security.BIND_EVENT_DLG_USER_DISCONNECT, prompt.getInt("eventId"));
            } else {
                assertEquals(Security.BIND_EVENT_MOBILITY_DIALOG_CREDS, prompt.getInt("eventId"));
                CertificateStoreEntry entry = UserCertificateStore.getEntryForKeyChainAlias(
                        CertificateAlias.createAliasFromString("work-cert"));
                assertEquals(entry.getKey().getURL(), new String(prompt.getCharArray("certUrl")).trim());
                assertEquals("Test User", entry.getIssuedTo());
            }
        }
    }
}
