/*
 * Runs the steps that start and stop the VPN client. start broadcasts a connecting state, then
 * runs up to two prompt stages (system VPN consent and an optional extra confirmation) and finally
 * starts native code with the active profile's settings. A prompt stage that queues a dialog
 * returns 2, and start then blocks in waitForStepCompleteSignal until the dialog's click callback
 * calls signalStageComplete. mStageComplete and mStageStatus carry that result between the two
 * threads under this object's monitor. stop ends native code with a disconnect reason and records
 * that reason.
 */
package com.elderia.mobility.client;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.configuration.DeviceID;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.logging.DiagnosticsReportFiles;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.ui.dialog.AdditionalVpnConfirmationDialog;
import com.elderia.mobility.client.ui.dialog.BaseDialog;
import com.elderia.mobility.client.ui.dialog.ConfirmationDialog;
import com.elderia.mobility.client.ui.dialog.DialogManager;
import com.elderia.mobility.client.ui.dialog.DialogPriority;
import com.elderia.mobility.client.ui.status.StatusResult;
import com.elderia.mobility.client.ui.status.StatusResultReceiver;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;
import com.elderia.mobility.client.vnic.knox.Framework;

import java.io.Serializable;

/**
 * API object for Starting and stopping Nomad
 */

public class NmVpnStartStop implements INmVpnStartStop, Serializable {

    /**
     * Status of the last prompt stage, written by the dialog callback and read by the waiting
     * start thread, both under this object's monitor.
     */
    private int mStageStatus = 0;
    /**
     * Set once the current stage's dialog has answered; waitForStepCompleteSignal loops until it
     * is true.
     */
    private boolean mStageComplete = false;

    /**
     * Stops at the first prompt stage whose signalled status NM_SUCCEEDED rejects, and returns
     * that status. The calling thread blocks while a dialog is open, so the click callback must be
     * able to run on another thread, or the wait never ends.
     */
    @Override
    public int start() {
        // Let the UI's know we are trying to start.
        dispatchStatusInfo();

        // 2 means a dialog was queued and its answer is still pending; 0 means the stage needed no
        // dialog and start goes straight on.
        if (stepPrepareVpn() == 2) {
            int ret = waitForStepCompleteSignal();
            if (!NmStatus.NM_SUCCEEDED(ret)) {
                return ret;
            }
        }

        if (stepAdditionalVpnPrompt() == 2) {
            int ret = waitForStepCompleteSignal();
            if (!NmStatus.NM_SUCCEEDED(ret)) {
                return ret;
            }
        }

        // Make sure native code is initialized -- if it wasn't we can
        // initialize at this point
        return stepInitializeNativeCode();
    }

    /**
     * A failure status from native stop is logged and returned, and an exception becomes
     * Integer.MIN_VALUE.
     */
    @Override
    public int stop(int disconnectReason) {
        int status;

        try {

            mStageComplete = false;
            status = Rpc.stop(disconnectReason, ConfigSettings.getStopSubsystemsSetting());

            if (!NmStatus.NM_SUCCEEDED(status)) {
                Log.w(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SERVICE_STOP_ERROR, status);
            }
        } catch (Exception ex) {
            status = Integer.MIN_VALUE;
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SERVICE_STOP_ERROR, ex, status);
        }

        // Runs after success, failure or exception alike.
        Framework.captureLastDisconnectReason(disconnectReason);
        return status;
    }

    // Broadcast the connecting state
    private void dispatchStatusInfo() {
        StatusResultReceiver.sendStateChangeBroadcast(StatusResult.getCurrentStatus(DeviceConnectState.DS_CONNECTING, 0));
    }

    /**
     * Prepare VPN
     * Prepare the VPN service for start. This will prompt the user if needed.
     *
     * @return int status code
     */
    private int stepPrepareVpn()
    {
        // Prompt the user if needed for VPN setup
        initStageStep();

        // VpnService.prepare returns null when the app already holds VPN consent; then no dialog
        // is queued and the stage returns 0.
        Intent intent = VpnService.prepare(SharedApplication.getSharedApplicationContext());
        if (intent != null) {
            // Click type 2 cancels: a disconnected state with reason 151 is broadcast, the reason
            // is recorded, the running service is disconnected, and Integer.MIN_VALUE ends the
            // wait. Any other click type signals 0, and start goes on.
            Bundle bundle = ConfirmationDialog.makeBundle(intent, clickType -> {

                // Cancel the running Service
                if (clickType ==  2) {
                    StatusResultReceiver.sendStateChangeBroadcast(StatusResult.getCurrentStatus(DeviceConnectState.DS_DISCONNECTED, 0, 151, null));
                    Rpc.setLastDisconnectReason(151);
                    NmVpnServiceStandard.disconnect(151);
                    signalStageComplete(Integer.MIN_VALUE);
                } else {
                    signalStageComplete(0);
                }
            });

            // Only queued here; start continues when the click callback signals, not when this
            // call returns.
            DialogManager.queuePromptDialog(DialogPriority.VPN, BaseDialog.getDialogBundle(ConfirmationDialog.class, bundle), R.string.ui_notification_verification_required, R.drawable.ic_notification_auth);
            return 2;
        }
        return 0;
    }

    private int stepAdditionalVpnPrompt() {
        // With the setting off, the stage queues nothing and returns 0.
        if (ConfigSettings.getAdditionalVpnPrompt()) {

            // Prompt the user if needed for VPN setup
            initStageStep();

            Bundle bundle = AdditionalVpnConfirmationDialog.makeBundle(clickType -> {

                // Cancel the running Service
                if (clickType ==  2) {
                    StatusResultReceiver.sendStateChangeBroadcast(StatusResult.getCurrentStatus(DeviceConnectState.DS_DISCONNECTED, 0, 151, null));
                    Rpc.setLastDisconnectReason(151);
                    NmVpnServiceStandard.disconnect(151);
                    signalStageComplete(Integer.MIN_VALUE);
                } else {

                    // Turn off the prompt
                    ConfigSettings.setNoAdditionalVpnPrompt();

                    signalStageComplete(0);
                }
            });

            DialogManager.queuePromptDialog(DialogPriority.VPN, BaseDialog.getDialogBundle(AdditionalVpnConfirmationDialog.class, bundle), R.string.ui_notification_verification_required, R.drawable.ic_notification_auth);
            return 2;

        }

        return 0;
    }

    /**
     * Initialize Native Code
     * This gets Nomad going and sets up Nomad according to the active profile preferences.
     *
     * @return status code
     */
    private int stepInitializeNativeCode()
    {
        int status;

        // make sure a profile is active and has a Nomad server configured -- if not then fail
        if (ProfileManager.isServerConfiguredOnActiveProfile()) {

            try {
                Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_KNOX_SET_MODE,
                        Framework.isKnoxProfileActive() ? "Knox" : "Standard",
                        Framework.isPerAppModeEnabled() ? " Per-App" : "",
                        Framework.isKnoxVpnFrameworkMetaDataEnabled() ? " using metadata" : "");

                // Knox mode is passed to native code before Rpc.start, taken from the same three
                // Framework checks that were just logged.
                Rpc.setKnoxMode(Framework.isKnoxProfileActive(), Framework.isPerAppModeEnabled(), Framework.isKnoxVpnFrameworkMetaDataEnabled());

                status = Rpc.start(DeviceID.getDeviceName(), DiagnosticsReportFiles.getEventLogFolder().getAbsolutePath(), ConfigSettings.getConsoleLogging(),
                        ConfigSettings.getEnableDebugEvents(), ConfigSettings.getEnablePacketCapture());

                // An error status is only logged; it is still returned to the caller.
                if (NmStatus.NM_ERROR(status)) {
                    Log.w(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SERVICE_START_ERROR, status);
                }
            } catch (Exception ex) {
                status = Integer.MIN_VALUE;
                Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SERVICE_START_ERROR, ex, status);
            }

        } else {
            status = -2147483642;
            Log.w(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SERVICE_START_ERROR, status);
        }

        return status;
    }

    /**
     * Runs before each dialog is queued, so a completion left over from an earlier stage cannot
     * end the next wait early.
     */
    synchronized private void initStageStep() {
        mStageComplete = false;
        mStageStatus = Integer.MIN_VALUE;
    }

    synchronized private void signalStageComplete(int status) {
        mStageComplete = true;
        mStageStatus = status;
        // Wakes the thread blocked in waitForStepCompleteSignal, which holds the only wait on this
        // monitor in the class.
        this.notify();
    }

    synchronized private int waitForStepCompleteSignal() {
        // Looping keeps a spurious wakeup from returning early, and wait releases the monitor so
        // that signalStageComplete can enter.
        while (mStageComplete == false) {
            try {
                // Interrupts are swallowed, so the thread keeps waiting until a dialog answers.
                this.wait();
            } catch (InterruptedException e) { }
        }

        return mStageStatus;
    }

}
