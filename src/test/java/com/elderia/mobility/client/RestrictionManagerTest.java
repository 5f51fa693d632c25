/*
 * Checks that app restrictions set by a device-management agent become a single managed connection
 * profile. restrict stores the bundle in the shadow RestrictionsManager, sends the broadcast the
 * OS would send and runs the main looper so the receiver acts on it. The first test follows that
 * profile into the connection list and the settings screen, which must not let it be edited. The
 * second checks how each value is typed, that the profile keeps its UUID, and that a profile
 * without a server is removed.
 */
package com.elderia.mobility.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.profile.ProfileType;
import com.elderia.mobility.client.ui.MainActivity;
import com.elderia.mobility.client.ui.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class RestrictionManagerTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /** The MDM agent sets the app's restrictions and the OS tells the app they changed. */
    private static void restrict(Bundle restrictions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE))
                .setApplicationRestrictions(restrictions);
        // The app only rereads its restrictions on this broadcast; setting them alone changes
        // nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        // Runs the receiver, and whatever it posts, before restrict returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A managed profile named Work with the given server; an empty server is used below to remove
     * it.
     */
    private static Bundle work(String server) {
        Bundle restrictions = new Bundle();
        restrictions.putString("profileName", "Work");
        restrictions.putString("Server", server);
        return restrictions;
    }

    @Test
    public void restrictionsMakeAManagedProfileTheListShowsAndTheUserCannotEdit() {
        restrict(work("vpn.example.test"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the activity finish posted start-up work before the UI is used.
        ShadowLooper.idleMainLooper();
        // Opens the connection list, which should then hold only the managed profile.
        activity.findViewById(R.id.ui_select_connection).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.ui_connection_list);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Work", ((TextView) row.findViewById(R.id.ui_item_connection_name)).getText().toString());

        // The edit button starts SettingsActivity with an intent, which is then launched by hand
        // with that intent.
        row.findViewById(R.id.ui_item_connection_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        // For a managed profile the description cannot be edited and the save action is hidden.
        assertFalse(settings.findViewById(R.id.ui_settings_description).isEnabled());
        assertFalse(shadowOf(settings).getOptionsMenu().findItem(R.id.mi_save).isVisible());

        // An empty restriction bundle removes the managed profile.
        restrict(new Bundle());
        assertTrue(ProfileManager.getInstance().getAllProfiles().isEmpty());
    }

    private static Profile theOnlyProfile() {
        Collection<Profile> profiles = ProfileManager.getInstance().getAllProfiles();
        assertEquals(1, profiles.size());
        return profiles.iterator().next();
    }

    @Test
    public void restrictionValuesAreReadAsDeclaredAndAProfileNeedsAServer() {
        Bundle restrictions = work("vpn.example.test");
        // As asserted below, an empty Username leaves the property unset.
        restrictions.putString("Username", "");
        restrictions.putBoolean("NeverPrompt", true);
        // DebugLoggingEnabled comes in as a string rather than a boolean. As asserted below, it
        // reads as FALSE, not as the text's meaning.
        restrictions.putString("DebugLoggingEnabled", "true");
        restrict(restrictions);
        Profile profile = theOnlyProfile();
        assertEquals(ProfileType.MANAGED, profile.getProfileType());
        assertFalse(profile.hasProperty(ProfileSetting.USERNAME));
        assertEquals(Boolean.TRUE, profile.getProperty(ProfileSetting.NEVER_PROMPT));
        assertEquals(Boolean.FALSE, profile.getProperty(ProfileSetting.DEBUG_LOGGING));
        assertTrue(RestrictionManager.isRestrictionEnabled());

        // A new server updates the same profile, which keeps its UUID.
        restrict(work("other.example.test"));
        assertEquals(profile.getUUID(), theOnlyProfile().getUUID());
        assertEquals("other.example.test", theOnlyProfile().getServerAddressWithoutPort());

        // Without a server there is no profile, and restrictions count as disabled.
        Bundle withoutServer = work("");
        restrict(withoutServer);
        assertTrue(ProfileManager.getInstance().getAllProfiles().isEmpty());
        assertFalse(RestrictionManager.isRestrictionEnabled());

        // Restoring a server brings the profile back with the same UUID it had before it was
        // removed.
        restrict(work("vpn.example.test"));
        assertEquals(profile.getUUID(), theOnlyProfile().getUUID());
    }
}
