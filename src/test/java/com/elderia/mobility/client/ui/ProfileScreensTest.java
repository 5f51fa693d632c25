/*
 * Tests the connection list and the profile settings screens: ordering and choosing the active
 * profile, adding with validation, deleting, importing JSON or ZIP configurations, and saving or
 * clearing credentials. Its static helpers are shared with CertificateScreensTest and
 * EditGatesTest. They add profiles straight to ProfileManager, open the list from MainActivity,
 * start the next activity from the intent the last one started, and force RecyclerView layout so
 * rows exist. writeSettings replaces the engine settings file between steps to turn on
 * server-pushed gates.
 */
package com.elderia.mobility.client.ui;

import static com.elderia.mobility.client.AppProcess.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.profile.ProfileType;
import com.elderia.mobility.client.profile.StandardProfile;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /**
     * Holds the JSON and ZIP files written by the import tests, and is removed after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Starts the activity that the given activity started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is taken from the shadow's started-activity queue, so each call uses up one
        // started activity, and its target must be the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Profile addProfile(String name, String address) {
        Profile profile = new StandardProfile();
        profile.setName(name);
        profile.setServerAddress(address);
        ProfileManager.getInstance().addProfile(profile);
        return profile;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Robolectric does not lay out a RecyclerView by itself, and view holders exist only after
     * layout; measuring and laying out at 480 by 800 creates them. A position outside that area
     * would give a null holder.
     */
    static View row(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        ShadowLooper.idleMainLooper();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    static MainActivity openConnectionList() {
        MainActivity main = launchMain();
        main.findViewById(R.id.ui_select_connection).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Returns the settings screen of whichever profile sorts first in the list, which is the new
     * one only when it is the sole profile or sorts ahead of the others.
     */
    static SettingsActivity editProfile(String name, String address) {
        addProfile(name, address);
        return editFirst();
    }

    /** The edit button of the first profile in the connection list. */
    static SettingsActivity editFirst() {
        MainActivity main = openConnectionList();
        row(main, R.id.ui_connection_list, 0).findViewById(R.id.ui_item_connection_edit).performClick();
        return next(main, SettingsActivity.class);
    }

    static void writeSettings(String settings) throws Exception {
        // Files.write replaces the whole file, so each call drops any settings written before it.
        Files.write(new File(AppProcess.ENGINE_SETTINGS).toPath(), settings.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void listChoosesActiveProfileUnlessManagedByAdmin() throws Exception {
        addProfile("Beta", "beta.example.test");
        addProfile("Alpha", "alpha.example.test");
        MainActivity main = openConnectionList();
        TextView first = row(main, R.id.ui_connection_list, 0).findViewById(R.id.ui_item_connection_name);
        // Alpha is listed first although it was added after Beta, so the list is ordered by name,
        // not by when profiles were added.
        assertEquals("Alpha", first.getText().toString());

        row(main, R.id.ui_connection_list, 1).performClick();
        assertEquals("Beta", ProfileManager.getInstance().getActiveProfile().getName());

        // The lock is written while the list is open and takes effect on the next click; the
        // active profile stays Beta and the managed-by-admin snackbar appears.
        writeSettings("1038=0\n");
        row(main, R.id.ui_connection_list, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Beta", ProfileManager.getInstance().getActiveProfile().getName());
        TextView snack = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(main.getString(R.string.ui_connections_managed_by_admin), snack.getText().toString());
    }

    @Test
    public void addProfileIsValidatedSavedAndShownAfterRestart() {
        MainActivity main = launchMain();
        main.findViewById(R.id.ui_select_connection).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        type(settings, R.id.ui_settings_description, "Office");
        settings.getOnBackPressedDispatcher().onBackPressed(); // unsaved: asks before discarding
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(settings.isFinishing());
        // Port 99999 fails validation, so save shows the address error and keeps the screen open;
        // port 443 then saves and the screen finishes.
        type(settings, R.id.ui_settings_server_address, "vpn.example.test:99999");
        shadowOf(settings).clickMenuItem(R.id.mi_save);
        TextInputLayout address = settings.findViewById(R.id.ui_settings_server_address_layout);
        assertEquals(settings.getString(R.string.ui_validation_address_error), address.getError().toString());
        assertFalse(settings.isFinishing());

        type(settings, R.id.ui_settings_server_address, "vpn.example.test:443");
        shadowOf(settings).clickMenuItem(R.id.mi_save);
        assertTrue(settings.isFinishing());

        // Clearing the singleton forces getInstance to build it again, so the name and address
        // shown afterwards must come from what was saved.
        AppProcess.set(ProfileManager.class, "instance", null); // the app's process starts again
        main = launchMain();
        assertEquals("Office", ((TextView) main.findViewById(R.id.ui_connection_name)).getText().toString());
        assertEquals("vpn.example.test:443", ProfileManager.getInstance().getActiveProfile().getServerAddress());
    }

    @Test
    public void deleteProfileFromItsSettingsScreen() {
        Profile profile = addProfile("Gone", "gone.example.test");
        SettingsActivity settings = editFirst();
        shadowOf(settings).clickMenuItem(R.id.mi_delete);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ProfileManager.getInstance().getProfile(profile.getUUID()));
        assertTrue(settings.isFinishing());
    }

    /** Import through the list's menu, the file chooser's result and the VIEW intent it sends. */
    private SettingsActivity importFile(File file) {
        MainActivity main = openConnectionList();
        shadowOf(main).clickMenuItem(2); // ConnectionListView's MENU_IMPORT
        Intent chooser = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The permission is granted before next builds the settings screen, which is where the
        // chosen file is read.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return next(main, SettingsActivity.class);
    }

    @Test
    public void importJsonAndZipConfigurationIntoNewProfile() throws Exception {
        addProfile("Existing", "existing.example.test");
        // DeviceName sits under Settings and the connection fields under Connection; the first
        // goes to the global settings, the others to the new profile.
        String json = "{\"Settings\":{\"DeviceName\":\"phone7\",\"Connection\":{\"Description\":\"Imported\","
                + "\"Server\":\"gw.example.test\",\"Username\":\"alice\"}}}";
        File jsonFile = folder.newFile("conf.json");
        Files.write(jsonFile.toPath(), json.getBytes(StandardCharsets.UTF_8));
        SettingsActivity settings = importFile(jsonFile);
        assertEquals("Imported", ((EditText) settings.findViewById(R.id.ui_settings_description)).getText().toString());
        shadowOf(settings).clickMenuItem(R.id.mi_save);
        // The imported profile is found by type and name only after save; before that it exists
        // only on the screen.
        Profile imported = ProfileManager.getInstance().getProfile(ProfileType.STANDARD, "Imported");
        assertEquals("gw.example.test", imported.getServerAddress());
        assertEquals("alice", imported.getUsername());
        assertEquals("phone7", ConfigSettings.getDeviceName());

        // The archive holds a configuration under the name a.nmcfg and the CA file; the CA is in
        // the trusted store as soon as the screen opens, without saving.
        File zip = folder.newFile("conf.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.nmcfg"));
            out.write(json.replace("Imported", "Zipped").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("ca.pem"));
            out.write(Files.readAllBytes(new File("src/test/resources/certs/ca.pem").toPath()));
        }
        settings = importFile(zip);
        assertEquals("Zipped", ((EditText) settings.findViewById(R.id.ui_settings_description)).getText().toString());
        assertEquals(1, com.elderia.mobility.client.util.TrustedCertificateStore.getCertificates().length);
    }

    @Test
    public void importOfBrokenFileShowsError() throws Exception {
        addProfile("Existing", "existing.example.test");
        File file = folder.newFile("bad.json");
        // A Settings object without Connection is refused, and the error dialog's message names
        // the missing Connection part.
        Files.write(file.toPath(), "{\"Settings\":{}}".getBytes(StandardCharsets.UTF_8));
        importFile(file);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Connection"));
    }

    @Test
    public void credentialsAreSavedAndCleared() throws Exception {
        SettingsActivity settings = editProfile("Creds", "creds.example.test");
        // First the credentials are entered and saved, then cleared and saved; null stands for the
        // cleared password.
        for (String password : new String[] {"pa55", null}) {
            settings.findViewById(R.id.ui_connection_username).performClick();
            ShadowLooper.idleMainLooper();
            if (password != null) {
                type(settings, R.id.ui_settings_username, "bob");
                type(settings, R.id.ui_settings_domain, "corp.example.test");
                type(settings, R.id.ui_settings_password, password);
            } else {
                shadowOf(settings).clickMenuItem(R.id.mi_clear);
                String cleared = settings.getString(R.string.ui_settings_clear_credentials_success);
                // The toast is awaited because the clearing finishes after the menu click returns.
                await(() -> cleared.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            }
            settings.getOnBackPressedDispatcher().onBackPressed();
            ShadowLooper.idleMainLooper();
            shadowOf(settings).clickMenuItem(R.id.mi_save);
            Profile saved = ProfileManager.getInstance().getActiveProfile();
            // User name and domain survive the clear, so clearing drops only the password; a saved
            // password is held in encrypted form and compared after getDecrypted.
            assertEquals("bob", saved.getUsername());
            assertEquals("corp.example.test", saved.getDomain());
            assertEquals(password, password == null ? saved.getPassword(ProfileSetting.PASSWORD)
                    : saved.getPassword(ProfileSetting.PASSWORD).getDecrypted());
            // Each round reopens the profile from the list on a new settings screen, so the second
            // round starts from what the first one saved.
            settings = editFirst();
        }
    }
}
