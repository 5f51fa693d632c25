/*
 * Tests CustomConfig's import routes: JSON from a stream into a Profile, a ZIP whose entries are
 * read in order, and an asset lookup, with an AppProcess rule around each test. json wraps a
 * Connection body in the Settings and Connection nesting. zip builds an in-memory archive from
 * name and content pairs, so every input is stated inline.
 */
package com.elderia.mobility.client.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.StandardProfile;
import com.elderia.mobility.client.util.UserCertificateStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CustomConfigTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /**
     * For a body "Server":"x" the stream holds {"Settings":{"Connection":{"Server":"x"}}}.
     */
    private static ByteArrayInputStream json(String connection) {
        return new ByteArrayInputStream(("{\"Settings\":{\"Connection\":{" + connection + "}}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Arguments alternate entry name and content, so an odd count throws
     * ArrayIndexOutOfBoundsException. Content that starts with src/ is read from that path
     * relative to the working directory; anything else is written as UTF-8 text. Closing the
     * ZipOutputStream writes the central directory before toByteArray.
     */
    private static ZipInputStream zip(String... namesAndFiles) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndFiles.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndFiles[i]));
                String file = namesAndFiles[i + 1];
                out.write(file.startsWith("src/") ? Files.readAllBytes(Paths.get(file)) : file.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void jsonWithoutSettingsOrConnectionIsRefused() {
        // The inputs lack Settings, lack Connection, or are not JSON at all. fail throws
        // AssertionError, which is not a RuntimeException, so the catch never swallows an accepted
        // input.
        for (String bad : new String[] {"{}", "{\"Settings\":{}}", "not json"}) {
            try {
                CustomConfig.importFromJSON(new ByteArrayInputStream(bad.getBytes(StandardCharsets.UTF_8)),
                        new StandardProfile(), new Bundle());
                fail(bad);
            } catch (RuntimeException expected) {
                // SettingsActivity shows its message in the import error dialog
            }
        }
    }

    @Test
    public void jsonWithoutServerGivesNoValidProfileAndAppListNeedsBothTags() {
        Profile profile = new StandardProfile();
        // Without a Server the import returns false, yet the Description still becomes the profile
        // name. An ApplicationsList without ApplicationsExcluded leaves the list null.
        assertFalse(CustomConfig.importFromJSON(json("\"Description\":\"No server\",\"ApplicationsList\":\"[\\\"a.b\\\"]\""),
                profile, new Bundle()));
        assertEquals("No server", profile.getName());
        assertNull(profile.getApplicationList());
        // The same profile is reused. With both tags present, the JSON-array string is parsed into
        // the single entry a.b.
        assertTrue(CustomConfig.importFromJSON(json("\"Server\":\"vpn.example.test\",\"ApplicationsList\":\"[\\\"a.b\\\"]\","
                + "\"ApplicationsExcluded\":false"), profile, new Bundle()));
        assertEquals(Collections.singletonList("a.b"), profile.getApplicationList());
    }

    @Test
    public void zipNeedsItsKeyFileBeforeTheCertificate() throws Exception {
        String connection = "{\"Settings\":{\"Connection\":{\"Server\":\"vpn.example.test\"}}}";
        Profile profile = new StandardProfile();
        // With the .p12 entry before its .key entry, the import still returns true, but no
        // certificate is stored and the profile's key is invalid. The next import differs only in
        // entry order.
        assertTrue(CustomConfig.importFromZip(zip("a.p12", "src/test/resources/certs/user.p12", "b.key", "secret\n",
                "c.json", connection), profile, new Bundle()));
        assertFalse(profile.getCertificateKey().isValid());
        assertTrue(UserCertificateStore.getCertificates().isEmpty());

        assertTrue(CustomConfig.importFromZip(zip("b.key", "secret\n", "a.p12", "src/test/resources/certs/user.p12",
                "c.json", connection), profile, new Bundle()));
        // Key file first, the certificate lands in UserCertificateStore and the profile holds its
        // key.
        assertEquals(UserCertificateStore.getCertificates().get(0).getKey(), profile.getCertificateKey());
    }

    @Test
    public void plainJsonIsNoZipAndAMissingAssetIsNoFailure() {
        Profile profile = new StandardProfile();
        // A ZipInputStream over plain JSON yields no entries, so the import returns false and
        // leaves the profile invalid.
        assertFalse(CustomConfig.importFromZip(new ZipInputStream(json("\"Server\":\"vpn.example.test\"")), profile, new Bundle()));
        assertFalse(profile.isValid());
        assertTrue(CustomConfig.importFromAssets(RuntimeEnvironment.getApplication(), Asset.CUSTOM_CFG));
    }
}
