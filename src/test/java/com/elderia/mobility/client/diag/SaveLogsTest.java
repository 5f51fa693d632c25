/*
 * Drives the diagnostics screen's save-logs button from start to finish and checks the archive it
 * writes. The test seeds the RPC settings and two preference values that each carry a Password
 * field. It then opens the diagnostics tab, clicks save, and waits for the button to come back on
 * as the sign that saving has finished. Finally it expects exactly one archive in the diagnostics
 * directory, reads it back through the content provider instead of from the file, and checks the
 * entry names and that passwords were stripped from settings.txt.
 */
package com.elderia.mobility.client.diag;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.logging.DiagnosticsReportFiles;
import com.elderia.mobility.client.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveLogsTest {

    @Rule
    public final AppProcess process = new AppProcess();

    @Test
    public void saveLogsWritesTheArchiveAndServesItThroughTheProvider() throws Exception {
        Connected.settings("1210=support@example.com");
        // The second value puts Password in the middle of the object and a comma inside the
        // password, so the stripping is checked where a plain comma split would cut the value in
        // two.
        SharedApplication.getSharedPreferences().edit()
                .putString("FirstJson", "{\"Password\":\"pw-one\",\"b\":1}")
                .putString("SecondJson", "{\"a\":1,\"Password\":\"pw,zq9\",\"b\":2}").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.diagnostics_view);
        ShadowLooper.idleMainLooper();
        View save = activity.findViewById(R.id.ui_save_logs);
        save.performClick();
        // The button stays disabled while the save runs, and its coming back on is the only
        // completion signal the test waits for.
        assertTrue(!save.isEnabled());
        Connected.waitFor(save::isEnabled, 30);

        String[] archives = new File(DiagnosticsReportFiles.getDiagnosticsPath()).list();
        // The name must be the fixed prefix, fourteen digits and ".zip", and no other file may be
        // in the directory.
        assertTrue(archives.length == 1 && archives[0].matches("SecureAccess_android_\\d{14}\\.zip"));
        Map<String, String> entries = new HashMap<>();
        // Reading through the ContentResolver checks that the archive is served under this
        // authority, with its file name as the last path segment, and not only written to disk.
        Uri uri = Uri.parse("content://com.elderia.mobility.client.diagnostics/" + archives[0]);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(zip.readAllBytes()));
            }
        }
        assertTrue(entries.keySet().containsAll(Arrays.asList("logcat.txt", "routeTable.txt", "eventLog.txt",
                "appinfo.txt", "settings.txt")));
        assertTrue(entries.get("rpcSettings.txt").contains("1210=support@example.com"));
        String settings = entries.get("settings.txt");
        // Each expected value is the original JSON with the Password key and its value removed and
        // the other keys left in order.
        assertTrue(settings.contains("FirstJson={\"b\":1}") && settings.contains("SecondJson={\"a\":1,\"b\":2}"));
    }
}
