/*
 * Checks the gates on editing profiles, using the helpers from ProfileScreensTest to add profiles,
 * write settings and open screens. A configuration lock pushed through the settings file turns
 * away an import that is already under way. After a restart of the list, the same lock removes
 * import and add, and disables editing, saving and deleting. A profile built from managed
 * restrictions shows its name but cannot be edited or deleted. A push that forbids saved passwords
 * drops the stored password and disables the password field.
 */
package com.elderia.mobility.client.ui;

import static com.elderia.mobility.client.ui.ProfileScreensTest.addProfile;
import static com.elderia.mobility.client.ui.ProfileScreensTest.next;
import static com.elderia.mobility.client.ui.ProfileScreensTest.openConnectionList;
import static com.elderia.mobility.client.ui.ProfileScreensTest.editFirst;
import static com.elderia.mobility.client.ui.ProfileScreensTest.writeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.profile.managed.ManagedProfile;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The managed and server-pushed gates on editing profiles. */
@RunWith(RobolectricTestRunner.class)
public class EditGatesTest {

    @Rule
    public final AppProcess process = new AppProcess();

    @Test
    public void pushedConfigChangeLockDisablesEditingSavingDeletingAndImport() throws Exception {
        addProfile("Office", "vpn.example.test");
        MainActivity main = openConnectionList();
        // The import is started before the lock exists, so the lock is only checked when the
        // chosen file comes back.
        shadowOf(main).clickMenuItem(2); // import
        Intent chooser = shadowOf(main).getNextStartedActivity();
        writeSettings("1038=0\n"); // the server locks the configuration meanwhile
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("src/test/resources/certs/ca.pem"))));
        SettingsActivity importer = next(main, SettingsActivity.class);
        // The SettingsActivity started by the result finishes at once, and its toast wraps the
        // managed-by-admin text in the import-failed message.
        assertTrue(importer.isFinishing());
        assertEquals(importer.getString(R.string.ui_connections_import_failed,
                importer.getString(R.string.ui_connections_managed_by_admin)), ShadowToast.getTextOfLatestToast());

        // Opens the list again so that its menu and button are built under the lock.
        main = openConnectionList();
        Menu menu = shadowOf(main).getOptionsMenu();
        // Menu item 2, which started the import above, is no longer in the menu.
        assertNull(menu.findItem(2));
        assertTrue(((FloatingActionButton) main.findViewById(R.id.ui_main_fab)).isOrWillBeHidden());   // no add
        SettingsActivity settings = editFirst();
        assertFalse(settings.findViewById(R.id.ui_settings_server_address).isEnabled());
        menu = shadowOf(settings).getOptionsMenu();
        assertFalse(menu.findItem(R.id.mi_save).isVisible());
        assertFalse(menu.findItem(R.id.mi_delete).isVisible());
    }

    @Test
    public void managedProfileCannotBeEditedOrDeleted() {
        // A managed profile is built from a restrictions Bundle; profileName becomes its
        // description and Server its address.
        Bundle restrictions = new Bundle();
        restrictions.putString("profileName", "Managed");
        restrictions.putString("Server", "mdm.example.test");
        ProfileManager.getInstance().addProfile(new ManagedProfile(restrictions));
        SettingsActivity settings = editFirst();
        assertEquals("Managed", ((android.widget.EditText) settings.findViewById(R.id.ui_settings_description)).getText().toString());
        // The editor shows the managed name but leaves the field disabled, and it hides delete.
        assertFalse(settings.findViewById(R.id.ui_settings_description).isEnabled());
        assertFalse(shadowOf(settings).getOptionsMenu().findItem(R.id.mi_delete).isVisible());
    }

    @Test
    public void passwordIsDroppedAndLockedWhenPushForbidsSavingIt() throws Exception {
        Profile profile = addProfile("Office", "vpn.example.test");
        profile.setPassword("pa55");
        ProfileManager.getInstance().saveProfile(profile);
        // Both keys are written in one settings file before the editor opens, so the editor reads
        // the new rules when it loads.
        writeSettings("1142=0\n1085=0\n");
        SettingsActivity settings = editFirst();
        // Read back from ProfileManager, not from the screen, so the stored password itself has
        // been dropped.
        assertNull(ProfileManager.getInstance().getProfile(profile.getUUID()).getPassword(ProfileSetting.PASSWORD));
        // After the username row is clicked, the password field stays disabled while the username
        // field can still be used.
        settings.findViewById(R.id.ui_connection_username).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(settings.findViewById(R.id.ui_settings_password).isEnabled());
        assertTrue(settings.findViewById(R.id.ui_settings_username).isEnabled());
    }
}
