/*
 * Checks two JSON parsers: one turns a diagnostic test list into TestConfig objects, and one reads
 * bandwidth test settings into a BandwidthConfig. Each test feeds valid input and checks the
 * resulting fields. It then loops over malformed inputs and expects a ConfigException for every
 * one, using the input itself as the assertion message so a failing case names itself.
 */
package com.elderia.mobility.client.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.elderia.locality.cldiag.ClDiagCategories;
import com.elderia.locality.cldiag.ClDiagTests;
import com.elderia.locality.cldiag.config.Parser;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.configuration.locality.BandwidthConfig;
import com.elderia.mobility.client.configuration.locality.BandwidthParser;
import com.elderia.mobility.client.configuration.locality.ConfigException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The pushed test lists (A_DIAG_BuiltinTests / CustomTests) and bandwidth settings as parsed. */
@RunWith(RobolectricTestRunner.class)
public class TestConfigParsersTest {

    @Rule
    public final AppProcess process = new AppProcess();

    @Test
    public void testListsParseIntoConfigsAndRejectBadEntries() throws Exception {
        List<TestConfig> tests = Parser.parseBuiltinTests("[{\"description\":\"Ping\",\"description-code\":"
                + "\"CLDIAG_SUMMARY_PING_PASS\",\"test\":\"ping\",\"category\":\"internet\",\"host\":\"127.0.0.1\"}]");
        assertEquals(1, tests.size());
        assertEquals(ClDiagTests.DT_PING, tests.get(0).getTest());
        assertEquals(ClDiagCategories.TC_INTERNET, tests.get(0).getCategory());
        assertEquals("127.0.0.1", tests.get(0).getParam("host"));
        assertEquals("Ping", tests.get(0).getConfigDescription());
        // The localized text comes from description-code, not from description, which is why it
        // differs from "Ping".
        assertEquals("Ping replies received", tests.get(0).getLocalizedDescription());
        assertTrue(Parser.parseBuiltinTests("[]").isEmpty());
        // An unknown category name does not fail the parse and maps to TC_UNDEFINED, whereas a
        // missing category (below) is rejected.
        assertEquals(ClDiagCategories.TC_UNDEFINED, Parser.parseBuiltinTests("[{\"description\":\"x\","
                + "\"test\":\"ping\",\"category\":\"space\"}]").get(0).getCategory());

        // Rejected in order: non-JSON text, an object instead of an array, null, an entry without
        // a category, an entry without a description, and an unknown test name.
        String[] bad = {"not json", "{\"test\":\"ping\"}", null,
                "[{\"description\":\"no category\",\"test\":\"ping\"}]",
                "[{\"test\":\"ping\",\"category\":\"internet\"}]",
                "[{\"description\":\"x\",\"test\":\"telnet\",\"category\":\"internet\"}]"};
        for (String definitions : bad) {
            assertThrows(definitions, ConfigException.class, () -> Parser.parseBuiltinTests(definitions));
        }
    }

    @Test
    public void bandwidthSettingsTakeNumbersOrNumericStringsAndNeedTheServer() throws Exception {
        // latencyIterations is given as a string and the size and time limits as numbers, and both
        // forms must be accepted.
        BandwidthConfig config = BandwidthParser.parse("{\"serverURL\":\"https://127.0.0.1:1\","
                + "\"latencyIterations\":\"3\",\"maxReceiveMB\":2,\"maxReceiveSeconds\":5,\"maxSendMB\":1}");
        assertEquals(3, config.getLatencyIterations());
        // Megabytes are turned into bytes by multiplying by 1024 twice, so 2 becomes 2097152.
        assertEquals(2L * 1024 * 1024, config.getMaxReceiveSize());
        assertTrue(config.isLatencyEnabled() && config.isDownloadEnabled());
        // The input gives maxSendMB but no maxSendSeconds, and the test expects upload to be off
        // while download, which has both, is on.
        assertFalse(config.isUploadEnabled());
        // With no such keys in the input, trusted certificates are required and the token is null.
        assertTrue(config.isRequireTrustedCert());
        assertNull(config.getToken());
        // Rejected: an empty string, settings without serverURL, and a non-numeric string in a
        // numeric field.
        for (String bad : new String[] {"", "{\"token\":\"t\"}", "{\"serverURL\":\"https://h\",\"maxSendMB\":\"two\"}"}) {
            assertThrows(bad, ConfigException.class, () -> BandwidthParser.parse(bad));
        }
    }
}
