package com.elderia.mobility.client.ui.task;

import android.content.Context;
import android.security.KeyChain;

import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.TaskRunner;
import com.elderia.mobility.client.util.UserCertificateStore;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class ResolveKeyChainCertificateTask extends TaskRunner<ArrayList<ResolveKeyChainCertificateTask.KeyChainEntry>> {

    public ResolveKeyChainCertificateTask(Context context, CertificateResolver resolver, CertificateAlias... aliases) {
        super(() -> fetchKeyChain(context, aliases));
        // NORM_PRIORITY is 5, so this runs at priority 9, one below Thread.MAX_PRIORITY.
        setPriority(Thread.NORM_PRIORITY + 4);
        // The list built by fetchKeyChain is handed to resolveKeyChainEntries, which reports each
        // entry to the resolver.
        setPost((results) -> resolveKeyChainEntries(resolver, results));
    }

    private static ArrayList<KeyChainEntry> fetchKeyChain(Context context, CertificateAlias... aliases) {
        final ArrayList<KeyChainEntry> resolvedKeyChainEntries = new ArrayList<>();

        for (CertificateAlias alias : aliases) {
            // Invalid aliases are skipped without producing an entry.
            if (alias.isValid()) {
                /* Only aliases not yet matched to a stored certificate are looked up in the KeyChain */
                if (UserCertificateStore.getEntryForKeyChainAlias(alias) == null) {
                    try {
                        final PrivateKey privateKey = KeyChain.getPrivateKey(context, alias.getAlias());

                        if (privateKey != null) {
                            /* A bit of a hack. We know for a fact that the alias filter will have
                             * the top cert at the entry with the alias
                             * */
                            X509Certificate[] certificateChain = KeyChain.getCertificateChain(context, alias.getAlias());

                            // A null or empty chain yields no entry; only element 0
                            // of a chain with one or more certificates is kept.
                            if (certificateChain != null && certificateChain.length > 0) {
                                resolvedKeyChainEntries.add(new KeyChainEntry(certificateChain[0], alias));
                            }
                        }
                    } catch (Exception e) {
                        // A failure for one alias is only printed, so the remaining aliases are
                        // still looked up.
                        e.printStackTrace();
                    }
                }
            }
        }
        return resolvedKeyChainEntries;
    }

    private static void resolveKeyChainEntries(CertificateResolver resolver, ArrayList<KeyChainEntry> results) {
        // The resolver is called once per entry, in alias order; an empty list calls nothing.
        for (KeyChainEntry entry : results) {
            resolver.onKeyChainResolved(entry.alias, entry.certificate);
        }
    }

    public interface CertificateResolver {
        void onKeyChainResolved(CertificateAlias alias, X509Certificate certificate);
    }

    static class KeyChainEntry {
        X509Certificate certificate;
        CertificateAlias alias;

        KeyChainEntry(X509Certificate certificate, CertificateAlias alias) {
            this.certificate = certificate;
            this.alias = alias;
        }
    }
}
