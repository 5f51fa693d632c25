/*
 * Launches MainActivity with no profiles and checks its shell: the toolbar, the bottom navigation
 * and the disconnected home with no configured connection. It also checks that each
 * bottom-navigation item shows its own screen.
 */
package com.elderia.mobility.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final AppProcess process = new AppProcess();

    private static MainActivity launch() {
        // setup runs the activity through creation and resume, and idling afterwards lets posted
        // work such as the first screen's setup finish before any view is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void mainScreenShowsShellAndDisconnectedHome() {
        MainActivity activity = launch();
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertTrue(activity.findViewById(R.id.bottom_navigation).isShown());
        assertNotNull(activity.findViewById(R.id.nav_host_container));
        TextView status = activity.findViewById(R.id.status_text);
        assertEquals(activity.getString(R.string.ui_connect_state_disconnected), status.getText().toString());
        TextView name = activity.findViewById(R.id.ui_connection_name);
        assertEquals(activity.getString(R.string.ui_status_not_configured), name.getText().toString());
        // With no profile at all, the select-connection button starts SettingsActivity directly;
        // with profiles it opens the connection list instead, as ProfileScreensTest uses it.
        activity.findViewById(R.id.ui_select_connection).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachBottomNavigationItemOpensItsScreen() {
        MainActivity activity = launch();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        // Each pair is a navigation item and a view shown only on its screen. Home comes last, so
        // the loop also checks that returning to home shows its status text again.
        int[][] tabs = {
                {R.id.details_view, R.id.connect_status},
                {R.id.diagnostics_view, R.id.ui_save_logs},
                {R.id.client_settings_view, R.id.ui_settings_device_name},
                {R.id.about_view, R.id.version_text},
                {R.id.home_view, R.id.status_text}};
        for (int[] tab : tabs) {
            nav.setSelectedItemId(tab[0]);
            ShadowLooper.idleMainLooper();
            assertEquals(tab[0], nav.getSelectedItemId());
            assertTrue(activity.findViewById(tab[1]).isShown());
        }
    }
}
