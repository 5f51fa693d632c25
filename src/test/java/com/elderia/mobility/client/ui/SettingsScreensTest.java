/*
 * Robolectric UI tests for the settings screens, driven from the bottom navigation of a freshly
 * launched main screen or from the profile editor. The per-app test installs a fake package, picks
 * it in the profile's app filter, saves, and reopens the profile to see the choice again. The
 * client-settings test checks that an over-long device name is refused, that the startup switch
 * needs its override first, and that a pushed setting locks the name field. The diagnostics test
 * clears the event log, enables debug events and toggles one event category. It then checks that a
 * pushed setting disables and clears debug events.
 */
package com.elderia.mobility.client.ui;

import static com.elderia.mobility.client.AppProcess.await;
import static com.elderia.mobility.client.ui.ProfileScreensTest.editProfile;
import static com.elderia.mobility.client.ui.ProfileScreensTest.launchMain;
import static com.elderia.mobility.client.ui.ProfileScreensTest.row;
import static com.elderia.mobility.client.ui.ProfileScreensTest.writeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.logging.EventLog;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /**
     * Each call launches a new main screen, selects the given bottom navigation item and idles the
     * main looper so the fragment switch has run before the caller looks for views. A fresh launch
     * is also how later steps make the screen read settings written in between.
     */
    private static MainActivity tab(int id) {
        MainActivity main = launchMain();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void perAppListIsSavedIntoTheProfile() throws Exception {
        // The app list can only show installed packages, so a minimal package is registered with
        // the shadow package manager before the editor opens.
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        mail.applicationInfo.name = "Mail";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(mail);
        SettingsActivity settings = editProfile("Office", "vpn.example.test");
        settings.findViewById(R.id.ui_connection_filter).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = settings.findViewById(R.id.ui_connection_app_list);
        // The list fills asynchronously. Waiting for exactly one row means the package installed
        // above is the only entry, so row 0 is that package.
        await(() -> list.getAdapter().getItemCount() == 1);
        row(settings, R.id.ui_connection_app_list, 0).performClick();
        settings.findViewById(R.id.ui_connecton_app_exclude).performClick();
        // Backing out of the app list returns to the profile editor, where the save menu item
        // lives. The looper is idled so that transition finishes first.
        settings.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        shadowOf(settings).clickMenuItem(R.id.mi_save);
        Profile saved = ProfileManager.getInstance().getActiveProfile();
        assertEquals(Collections.singletonList("com.example.mail"), saved.getApplicationList());
        assertTrue(saved.getBooleanProperty(ProfileSetting.APPLICATIONS_EXCLUDED));

        // Reopening the first profile shows the stored profile rather than the edited screen, so
        // the checked exclude switch proves the flag was persisted and read back.
        settings = ProfileScreensTest.editFirst(); // shown again as saved
        settings.findViewById(R.id.ui_connection_filter).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((CompoundButton) settings.findViewById(R.id.ui_connecton_app_exclude)).isChecked());
    }

    @Test
    public void clientSettingsSaveValidDeviceNameAndStartupSwitches() throws Exception {
        MainActivity main = tab(R.id.client_settings_view);
        EditText name = main.findViewById(R.id.ui_settings_device_name);
        // The stored name is captured first, so the test can check that a rejected edit leaves
        // both the setting and the field's text at this value.
        String before = ConfigSettings.getDeviceName();
        name.requestFocus();
        // A zero-filled char array of length 64 with each '\0' replaced gives 64 'x' characters.
        // Losing focus is what triggers the save, so the invalid value is checked right after
        // clearFocus.
        name.setText(new String(new char[64]).replace('\0', 'x')); // longer than 63
        name.clearFocus();
        assertEquals(before, ConfigSettings.getDeviceName());
        assertEquals(before, name.getText().toString());
        name.requestFocus();
        name.setText("laptop-7");
        name.clearFocus();
        assertEquals("laptop-7", ConfigSettings.getDeviceName());

        // The startup switch starts disabled. Only after the override checkbox is clicked can a
        // click on it change the stored value.
        assertFalse(main.findViewById(R.id.ui_settings_connect_on_startup).isEnabled());
        main.findViewById(R.id.ui_settings_connect_on_startup_override_default).performClick();
        // The value is read after enabling the override and before the click, so the next
        // assertion can expect exactly its negation.
        boolean connect = ConfigSettings.getConnectOnStartup();
        main.findViewById(R.id.ui_settings_connect_on_startup).performClick();
        assertTrue(ConfigSettings.getConnectOnStartupOverride());
        assertEquals(!connect, ConfigSettings.getConnectOnStartup());

        writeSettings("1195=1\n"); // the server pushes: use the Bluetooth device name
        main = tab(R.id.client_settings_view);
        assertFalse(main.findViewById(R.id.ui_settings_device_name).isEnabled());
    }

    @Test
    public void diagnosticsClearTheLogAndSetDebugEventsAndCategories() throws Exception {
        MainActivity main = tab(R.id.diagnostics_view);
        main.findViewById(R.id.ui_clear_event_log).performClick();
        String cleared = main.getString(R.string.ui_diagnostics_clear_event_log_success);
        // The snackbar is created asynchronously. The wait needs both the view to exist and its
        // text to equal the success string.
        await(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null
                && cleared.equals(((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString()));
        main.findViewById(R.id.ui_enable_debug).performClick();
        assertTrue(ConfigSettings.getEnableDebugEvents());
        main.findViewById(R.id.ui_diagnostics_event_categories_button).performClick();
        ShadowLooper.idleMainLooper();
        // Row 0 of the category list is expected to be the first enum constant, with its label
        // taken from that constant's string resource.
        EventCategories first = EventCategories.values()[0];
        TextView label = row(main, R.id.ui_event_category_list, 0).findViewById(R.id.ui_item_event_category_name);
        assertEquals(main.getString(first.getStringRes()), label.getText().toString());
        CheckBox check = row(main, R.id.ui_event_category_list, 0).findViewById(R.id.ui_item_event_category_check);
        // The checkbox state is captured before the row click. Both the stored setting and the
        // live event logger must then hold its negation.
        boolean was = check.isChecked();
        row(main, R.id.ui_event_category_list, 0).performClick();
        assertEquals(!was, ConfigSettings.getEventSourceEnabled(first));
        assertEquals(!was, ((EventLog) Log.getEventLogger()).getEventSourceEnabled(first));

        writeSettings("20495=0\n"); // the server pushes: debug events off
        // The diagnostics tab is reopened so the screen reads the pushed value. The switch is
        // locked and the stored debug flag is forced off.
        assertFalse(tab(R.id.diagnostics_view).findViewById(R.id.ui_enable_debug).isEnabled());
        assertFalse(ConfigSettings.getEnableDebugEvents());
    }
}
