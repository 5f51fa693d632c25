/*
 * Robolectric tests for the user and trusted certificate stores, using fixture files under the
 * test resources. Each round-trip test installs one certificate, checks the entry's properties and
 * that it shows up only in its own store, then deletes it and checks that every lookup comes back
 * empty. The refusal test shows that a wrong PKCS#12 password and bytes that are not a certificate
 * both throw and store nothing. JUnit builds a new instance per test, so each test gets its own
 * AppProcess rule.
 */
package com.elderia.mobility.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elderia.mobility.client.AppProcess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CertificateStoreTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /**
     * Relative path, resolved against the working directory the tests run from.
     */
    private static final String CERTS = "src/test/resources/certs/";

    @Test
    public void userCertificateRoundTripsThroughTheStores() throws Exception {
        // The PKCS#12 file is opened with its password and stored writable. The returned entry is
        // kept for the lookups and for the delete below.
        CertificateStoreEntry entry = UserCertificateStore.installCertificate(
                new FileInputStream(CERTS + "user.p12"), "secret", CertificateStoreEntry.READWRITE);
        List<CertificateStoreEntry> list = UserCertificateStore.getCertificates();
        assertEquals(1, list.size());
        assertEquals(entry.getKey(), list.get(0).getKey());
        assertEquals("Test User", list.get(0).getIssuedTo());
        assertTrue(list.get(0).hasPrivateKey());
        assertFalse(list.get(0).isReadOnly());
        assertNotNull(UserCertificateStore.getPrivateKey(entry));
        assertEquals(UserCertificateStore.CertificateAvailability.AVAILABLE,
                UserCertificateStore.getCertificateAvailability(entry));
        // A user certificate must not also appear among the trusted ones.
        assertEquals(0, TrustedCertificateStore.getCertificates().length);

        assertTrue(UserCertificateStore.deleteCertificate(entry));
        assertTrue(UserCertificateStore.getCertificates().isEmpty());
        // After the delete, the old entry object reports that it is gone, and its private key can
        // no longer be fetched.
        assertFalse(entry.exists());
        assertNull(UserCertificateStore.getPrivateKey(entry));
    }

    @Test
    public void wrongPasswordAndNonCertificatesAreRefused() throws Exception {
        try {
            // The real file with a wrong password has to fail with IOException. Reaching fail()
            // means it was accepted.
            UserCertificateStore.installCertificate(new FileInputStream(CERTS + "user.p12"), "wrong",
                    CertificateStoreEntry.READWRITE);
            fail();
        } catch (IOException expected) {
            // the PKCS#12 file cannot be opened
        }
        try {
            // Plain text bytes must be rejected with CertificateException before anything is
            // stored.
            TrustedCertificateStore.installCertificate(new ByteArrayInputStream("not a certificate".getBytes()),
                    CertificateStoreEntry.READWRITE);
            fail();
        } catch (CertificateException expected) {
            // nothing stored
        }
        // Both failures leave both stores empty, so a refused install leaves no partial entry
        // behind.
        assertTrue(UserCertificateStore.getCertificates().isEmpty());
        assertEquals(0, TrustedCertificateStore.getCertificates().length);
    }

    @Test
    public void trustedCertificateRoundTripsThroughTheStores() throws Exception {
        CertificateStoreEntry entry = TrustedCertificateStore.installCertificate(
                new FileInputStream(CERTS + "ca.pem"), CertificateStoreEntry.READONLY);
        CertificateStoreEntry[] list = TrustedCertificateStore.getCertificates();
        assertEquals(1, list.length);
        assertTrue(list[0].isReadOnly());
        assertFalse(list[0].hasPrivateKey());
        // getName() gives the RFC 2253 form of the subject, here the single CN.
        assertEquals("CN=Test CA", TrustedCertificateStore.getCertificate(entry.getKey()).getSubjectX500Principal().getName());
        assertTrue(UserCertificateStore.getCertificates().isEmpty());

        assertTrue(TrustedCertificateStore.deleteCertificate(entry));
        assertEquals(0, TrustedCertificateStore.getCertificates().length);
        // Looking up the deleted entry's key returns null rather than throwing.
        assertNull(TrustedCertificateStore.getCertificate(entry.getKey()));
    }
}
