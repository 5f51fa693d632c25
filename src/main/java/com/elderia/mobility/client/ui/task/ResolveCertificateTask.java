/*
 * Runs a TaskRunner whose work wraps the given alias in a CertificateStoreEntry and returns the
 * certificate that UserCertificateStore holds for it.
 */
package com.elderia.mobility.client.ui.task;

import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.TaskRunner;
import com.elderia.mobility.client.util.UserCertificateStore;

import java.security.cert.X509Certificate;

public class ResolveCertificateTask extends TaskRunner<X509Certificate> {

    public ResolveCertificateTask(CertificateAlias alias) {
        super(() -> {
            final CertificateStoreEntry userCert = new CertificateStoreEntry(alias);

            try {
                return UserCertificateStore.getCertificate(userCert);
            } catch (Exception ignored) {
            }
            // Reached only when the lookup throws, so any failure gives the task a null result
            // instead of an exception.
            return null;
        });
    }
}
