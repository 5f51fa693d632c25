/*
 * Exercises MesCfg's put and get calls with the active profile's UUID string as the last argument,
 * after Vpn.home(true), and checks what each read returns.
 */
package com.elderia.mobility.client.configuration;

import static org.junit.Assert.assertEquals;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.vnic.Vpn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's config store (upcalls): writes, sized string reads, and the fall-back to the current profile. */
@RunWith(RobolectricTestRunner.class)
public class MesCfgTest {

    @Rule
    public final AppProcess process = new AppProcess();

    @Test
    public void engineWritesAndReadsItsSettings() {
        Vpn.home(true);
        String profile = ProfileManager.getInstance().getActiveProfile().getUUID().toString();
        assertEquals(0, MesCfg.mescfgPutStringEx("gateway.example", "LastServer", "State", 2, profile));
        int[] length = {0};
        // A read whose length array holds 0 returns a status other than 0 and no value. The next
        // read passes the same length array and succeeds with the stored string.
        assertEquals(-2147483641, MesCfg.mescfgGetString(new String[1], length, "LastServer", "State", 2, profile));
        String[] value = new String[1];
        assertEquals(0, MesCfg.mescfgGetString(value, length, "LastServer", "State", 2, profile));
        assertEquals("gateway.example", value[0]);

        assertEquals(0, MesCfg.mescfgPutDwordEx(42, "Retries", "", 1, profile));
        long[] dword = new long[1];
        // The read passes 3 where the write passed 1 and still finds 42, so that argument does not
        // decide which stored value is returned here.
        assertEquals(0, MesCfg.mescfgGetDwordEx(dword, "Retries", "", 3, profile));
        assertEquals(42, dword[0]);
    }
}
