/*
 * Checks app start-up under Robolectric. The shared application must set itself up and load its
 * libraries, event-log texts must come from the resources, and config defaults must come from the
 * bundled asset while unparsable settings are skipped. A library that fails to load must reach
 * MainActivity as a dialog. AppProcess resets static state after each test. loadDefaults feeds
 * extra settings to ConfigDefaults on top of the asset's.
 */
package com.elderia.mobility.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.elderia.mobility.client.configuration.ConfigDefaults;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.DiagnosticsReportFiles;
import com.elderia.mobility.client.logging.EventLog;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final AppProcess process = new AppProcess();

    private static void loadDefaults(String settings) {
        // Wraps the given setting elements in the config and subkey elements that
        // loadDefaultSettings parses.
        String xml = "<config><subkey name=\"\">" + settings + "</subkey></config>";
        ConfigDefaults.loadDefaultSettings(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void appStartsWithoutInitializationError() {
        assertTrue(SharedApplication.getSharedApplication() instanceof SharedApplication);
        assertTrue(SharedApplication.isSharedLibrariesLoaded());
        assertNull(SharedApplication.getInitializationError());
    }

    @Test
    public void eventLogGetsTheMessageTextsFromTheResources() throws Exception {
        Log.i(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_IMPORT_FAILED, "custom.cfg");
        ((EventLog) AppProcess.get(Log.class, "mEventLog")).sync();
        File events = new File(DiagnosticsReportFiles.getEventLogFolder(), "events.log");
        String text = new String(Files.readAllBytes(events.toPath()), StandardCharsets.UTF_8);
        // The file text is the failure message, so a mismatch shows what was written.
        assertTrue(text, text.contains(Messages.EV_CONFIG_IMPORT_FAILED.get("custom.cfg")));
    }

    @Test
    public void configDefaultsComeFromTheAssetAndSkipBadSettings() {
        // This value comes from the bundled defaults asset, before any loadDefaults call.
        assertEquals("mobilityxg", ConfigDefaults.getDefaultString("MobilitySharedLibrary", null));
        // A has a value that is not an int, so it is skipped and reads as null. B parses to the
        // Integer 7.
        loadDefaults("<setting name=\"A\" type=\"int_t\" value=\"x\"/><setting name=\"B\" type=\"int_t\" value=\"7\"/>");
        assertNull(ConfigDefaults.getDefault("A", null));
        assertEquals(7, ConfigDefaults.getDefault("B", null));
        // B holds an int, so the string lookup gives back the fallback, as asserted here.
        assertEquals("none", ConfigDefaults.getDefaultString("B", "none"));
    }

    @Test
    public void libraryThatFailsToLoadIsShownByMainActivity() throws Exception {
        SharedApplication app = (SharedApplication) SharedApplication.getSharedApplication();
        // LibraryState is nested and not visible here, so it is reached by name. The test uses
        // constant 0 to load again and constant 1 to restore, so it depends on that declaration
        // order.
        Class<?> state = Class.forName(SharedApplication.class.getName() + "$LibraryState");
        loadDefaults("<setting name=\"MobilitySharedLibrary\" type=\"string_t\" value=\"nosuchengine\"/>");
        AppProcess.set(SharedApplication.class, "libraryState", state.getEnumConstants()[0]);
        // Cleared as after() does, so setup starts from the same state as a new process.
        AppProcess.set(com.elderia.mobility.client.util.NmUiThreadHandler.class, "sHandler", null);
        try {
            // With the unknown library name, setup reports Integer.MIN_VALUE and the libraries
            // stay unloaded.
            assertEquals(Integer.MIN_VALUE, app.setup());
            assertFalse(SharedApplication.isSharedLibrariesLoaded());
            Robolectric.buildActivity(MainActivity.class).setup();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String reason = app.getString(R.string.app_init_failure_shared_libraries);
            // The dialog text is the generic failure string with the library reason formatted in.
            assertEquals(app.getString(R.string.app_init_failure_with_reason, reason),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        } finally {
            // ConfigDefaults and libraryState are not reset by AppProcess, so the finally block
            // puts both back for the tests that follow.
            loadDefaults("<setting name=\"MobilitySharedLibrary\" type=\"string_t\" value=\"mobilityxg\"/>");
            AppProcess.set(SharedApplication.class, "libraryState", state.getEnumConstants()[1]);
        }
    }
}
