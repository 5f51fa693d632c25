/*
 * Plays a second app that calls MobilityVpnService. install signs a package with a fixed
 * certificate, can add that certificate's SHA-1 to TrustedApplications' trusted set and makes
 * binder calls appear to come from the package's uid. bindableService creates the service and
 * registers its binder for bindService. runVpnService then starts the VPN service from the request
 * a connect queued.
 */
package com.elderia.mobility.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.IBinder;
import android.util.Base64;

import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.util.HexDump;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowVpnService;

import java.security.MessageDigest;
import java.util.Set;

/**
 * Plays the other app that calls MobilityVpnService: a package under its own uid, signed with its
 * own (self-signed) certificate, whose binder calls reach the service from that uid.
 */
public final class PartnerApp {

    public static final String PACKAGE = "com.example.partner";
    /**
     * The uid that install maps to PACKAGE and sets as the calling uid.
     */
    public static final int UID = 10077;
    /**
     * The certificate bytes that sign the package. Their SHA-1 is the entry install adds to or
     * removes from the trusted signers.
     */
    private static final byte[] CERT = Base64.decode("MIIBezCCASGgAwIBAgIUfRv9XAe4JYW8BHQK9jy7KgZT/+gwCgYIKoZIzj0EAwIwEjEQMA4GA1UEAwwHUGFydG5lcjAgFw0yNjEyMTQyMTQyMjhaGA8yMTI2MTEyMDIxNDIyOFowEjEQMA4GA1UEAwwHUGFydG5lcjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABIr0btjOqPCOlRxaR/cilSyDg3t8ABVdqr1qHZg+Bwk8wBAInY4SmurRIbVHOZsjh9+8/ImnvPzO7dLdF/VA+hmjUzBRMB0GA1UdDgQWBBTmJ1RGuHzkzf5eeYrdTVI94rjC9TAfBgNVHSMEGDAWgBTmJ1RGuHzkzf5eeYrdTVI94rjC9TAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIQCqzMIdbDT5zKU6vB0ewHRIiQlz7PnhApSWaoOTVoDHyQIgZyjO4Sw2uOmJi8vfXlQMtCFuA1xmG02OZTfH3z3s0N4=", Base64.DEFAULT);

    /**
     * Installs the caller and makes the binder calls come from its uid. Trusted: its signer's SHA-1
     * is one of the app's trusted signers, as a partner's release certificate would be.
     */
    @SuppressWarnings("unchecked")
    public static void install(boolean trusted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The live set is changed in place. AppProcess does not reset it, so a trusted install
        // stays in effect for later tests until install(false) removes it.
        Set<String> signers = (Set<String>) AppProcess.get(TrustedApplications.class, "mTrustedSignatures");
        // The hex SHA-1 of the certificate must be formatted exactly as the trusted set stores its
        // entries, or no match is found.
        String sha1 = HexDump.toHex(MessageDigest.getInstance("SHA1").digest(CERT));
        if (trusted) {
            signers.add(sha1);
        } else {
            signers.remove(sha1);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signingInfo = new SigningInfo();
        // The certificate is attached through SigningInfo, which is where the package manager
        // reports signatures.
        shadowOf(info.signingInfo).setSignatures(new Signature[]{new Signature(CERT)});
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(UID, PACKAGE);
        // From here on, binder calls in the test look as if they came from UID, which the package
        // manager maps to PACKAGE.
        ShadowBinder.setCallingUid(UID);
    }

    /** Creates MobilityVpnService as the OS does for a bind, and hands its binder to bindService. */
    public static IBinder bindableService() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created and bound with an empty intent, as a bind from the OS would do.
        IBinder binder = Robolectric.buildService(MobilityVpnService.class).create().get().onBind(new Intent());
        // Registers the binder, so a bindService call for MobilityVpnService inside the app gets
        // this same binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MobilityVpnService.class), binder);
        return binder;
    }

    /** Runs the VPN service start request that connect sent; the user gave VPN consent before. */
    public static ServiceController<NmVpnServiceStandard> runVpnService() {
        Intent request;
        // Skips other started services until the VPN service's request turns up. If the queue runs
        // out first, request becomes null and the loop throws.
        do {
            request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!request.getComponent().getClassName().equals(NmVpnServiceStandard.class.getName()));
        // Creates the service with the queued intent and delivers one start command, with flags 0
        // and start id 1.
        return Robolectric.buildService(NmVpnServiceStandard.class, request).create().startCommand(0, 1);
    }

    /** VPN consent was given and the extra VPN prompt was answered, as after a first connect. */
    public static void consentGiven() {
        // A null prepare result makes VpnService.prepare report that consent was already given.
        ShadowVpnService.setPrepareResult(null);
        ConfigSettings.setNoAdditionalVpnPrompt();
    }
}
