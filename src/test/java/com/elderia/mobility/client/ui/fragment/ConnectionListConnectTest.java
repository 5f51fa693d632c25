/*
 * Robolectric test of connecting through the connection list's long-press popup menu. It adds a
 * second profile, opens the list from the main screen, long-presses that profile's row and fires
 * the popup's connect item. It then accepts the consent dialog and waits for the main screen to
 * show the new connection as connected.
 */
package com.elderia.mobility.client.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.StandardProfile;
import com.elderia.mobility.client.ui.MainActivity;
import com.elderia.mobility.client.vnic.Vpn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionListConnectTest {

    @Rule
    public final AppProcess process = new AppProcess();

    @Test
    public void popupConnectMakesTheConnectionActiveAndConnects() {
        MainActivity activity = Vpn.home(true);
        StandardProfile lab = new StandardProfile();
        lab.setName("Lab");
        lab.setServerAddress("127.0.0.3");
        ProfileManager.getInstance().addProfile(lab);
        activity.findViewById(R.id.ui_select_connection).performClick();
        Vpn.await(() -> activity.findViewById(R.id.ui_connection_list) != null);
        RecyclerView list = activity.findViewById(R.id.ui_connection_list);
        // Robolectric does not lay out views by itself, so the list is measured and laid out by
        // hand; otherwise it would have no child rows to search.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = null;
        // Every visible row is scanned and the last one whose text contains "Lab" is kept. If none
        // matched, row stays null and the long click fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Vpn.text(list.getChildAt(i)).contains("Lab")) {
                row = list.getChildAt(i);
            }
        }
        row.performLongClick();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        // The popup is reached through the list fragment, which is the primary navigation fragment
        // of the nav host's child fragment manager.
        ConnectionListView view = (ConnectionListView) host.getChildFragmentManager().getPrimaryNavigationFragment();
        view.mPopupMenu.getMenu().performIdentifierAction(R.id.mi_connect, 0);
        Vpn.startService();
        // The connect only finishes after the positive button of the dialog shown during connect
        // is pressed.
        Vpn.click(Vpn.dialog(), Dialog.BUTTON_POSITIVE);
        Vpn.awaitStatus(activity, R.string.ui_connect_state_connected);
        assertEquals("Lab", Vpn.text(activity.findViewById(R.id.ui_connection_name)).trim());
    }
}
