/*
 * Exercises profile input validation, persistence and comparison. The first test runs the
 * TextValidator rules against strings that should pass or fail. The second saves a StandardProfile
 * through the ProfileManager singleton, then clears the singleton's instance field so the next
 * getInstance must build a fresh manager from storage, and checks each field read back; it deletes
 * the profile and reloads again. The third checks how an edited copy compares with the original
 * and which edits need a reload.
 */
package com.elderia.mobility.client.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.ui.validation.TextValidator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    @Rule
    public final AppProcess process = new AppProcess();

    @Test
    public void serverAddressRuleAcceptsHostsAndAddressesWithValidPorts() {
        // Accepted forms: a host name, a host with a port, IPv4 with a port, bracketed IPv6 with a
        // port, and bare IPv6; ports 1 and 65535 are the accepted edges.
        for (String good : new String[] {"vpn.example.test", "vpn.example.test:443", "192.0.2.1:1", "[2001:db8::1]:65535", "2001:db8::1"}) {
            assertTrue(good, TextValidator.ADDRESS_PLUS_PORT_RULE.isValid(good));
        }
        // Rejected: empty input, an embedded space, ports 0 and 65536 just outside the range, a
        // non-numeric port, and a host starting with a hyphen.
        for (String bad : new String[] {"", "vpn example", "vpn.example.test:0", "vpn.example.test:65536", "vpn.example.test:x", "-vpn.test"}) {
            assertFalse(bad, TextValidator.ADDRESS_PLUS_PORT_RULE.isValid(bad));
        }
        assertFalse(TextValidator.NOT_EMPTY_RULE.isValid(""));
        // The suffix rule accepts empty input and a hyphen followed by a domain, but not a lone
        // hyphen.
        assertTrue(TextValidator.SERVER_CERT_SUFFIX_RULE.isValid("-example.test"));
        assertTrue(TextValidator.SERVER_CERT_SUFFIX_RULE.isValid(""));
        assertFalse(TextValidator.SERVER_CERT_SUFFIX_RULE.isValid("-"));
    }

    @Test
    public void savedProfileIsReadBackAfterRestartAndDeletedFromStorage() {
        StandardProfile profile = new StandardProfile();
        profile.setName("Office");
        profile.setServerAddress("vpn.example.test:443");
        profile.setUsername("bob");
        profile.setPassword("pa55");
        profile.setApplicationList(Arrays.asList("com.example.mail"), true);
        assertEquals(0, ProfileManager.getInstance().addProfile(profile));
        // Adding the same profile again does not return 0; the test expects exactly this code.
        assertEquals(-2147483645, ProfileManager.getInstance().addProfile(profile));

        // Nulling the static instance by reflection acts like a restart, so the reads below come
        // from storage and not from cached objects.
        AppProcess.set(ProfileManager.class, "instance", null);
        Profile read = ProfileManager.getInstance().getProfile(profile.getUUID());
        assertEquals(StandardProfile.class, read.getClass());
        assertEquals("Office", read.getName());
        assertEquals("vpn.example.test", read.getServerAddressWithoutPort());
        assertEquals("bob", read.getUsername());
        // The password is read back through an accessor that yields a decrypted value, so the
        // stored form must give back the original "pa55".
        assertEquals("pa55", read.getPassword(ProfileSetting.PASSWORD).getDecrypted());
        assertEquals(Arrays.asList("com.example.mail"), read.getApplicationList());
        assertTrue(read.getBooleanProperty(ProfileSetting.APPLICATIONS_EXCLUDED));
        // The only saved profile is expected to have become the active one.
        assertTrue(ProfileManager.getInstance().isActiveProfile(read));

        ProfileManager.getInstance().deleteProfile(read);
        AppProcess.set(ProfileManager.class, "instance", null);
        assertNull(ProfileManager.getInstance().getProfile(profile.getUUID()));
        // Deleting the active profile also clears the active selection after the reload.
        assertNull(ProfileManager.getInstance().getActiveProfile());
    }

    @Test
    public void editedCopyIsComparedWithTheStoredProfile() {
        StandardProfile profile = new StandardProfile();
        profile.setServerAddress("vpn.example.test");
        Profile copy = Profile.copyOf(profile);
        assertTrue(profile.compareSettings(copy));
        copy.setName("Renamed");
        // A name change alone makes the settings differ but, as the next line expects, needs no
        // reload; changing the server address does.
        assertFalse(profile.compareSettings(copy));
        assertFalse(profile.settingsChangesRequireReload(copy));
        copy.setServerAddress("other.example.test");
        assertTrue(profile.settingsChangesRequireReload(copy));
        Profile restored = new Profile(ProfileType.STANDARD, null);
        // A round trip through a Bundle into a fresh STANDARD Profile must keep every setting that
        // compareSettings looks at.
        restored.fromBundle(copy.getAsBundle());
        assertTrue(copy.compareSettings(restored));
    }
}
