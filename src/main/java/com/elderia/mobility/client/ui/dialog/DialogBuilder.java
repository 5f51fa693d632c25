/*
 * Turns prompt and status events from native code into queued dialogs, toasts or automatic
 * credential responses. processPromptRequest takes a raw byte payload. A four-byte payload is read
 * as a disconnect reason and shown as a toast. Any other payload is parsed into a PromptBlob whose
 * Bundle goes to processPromptData. That method switches on the "promptType" int, either queuing a
 * dialog through DialogManager or answering without the user through cached certificates, profile
 * credentials and Security.promptResponse. The nested CertCredentialsVerify looks up a certificate
 * store entry from the prompt and the active profile, and records its accessibility in the same
 * bundle that later goes to the dialog or the response.
 */
package com.elderia.mobility.client.ui.dialog;

import android.os.Build;
import android.os.Bundle;

import com.elderia.mobility.client.KeyChainManager;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.ConnectDiagnostics;
import com.elderia.mobility.client.gen.DisconnectReasons;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.PromptStrings;
import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.security.PromptBlob;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.ui.TextUtil;
import com.elderia.mobility.client.ui.ToastReceiver;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.NativeString;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.UserCertificateStore;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Helper class to process prompt and status events and generate
 * appropriate dialogs
 */
public class DialogBuilder {
    /**
     * Four bytes is the size of one int, which is all the short-payload branch of
     * processPromptRequest reads with getInt.
     */
    private static final int DIALOG_PARAMS_LENGTH = 4;

    /**
     * Process a disconnect
     *
     * @param reason disconnect reason
     * @param forceShow whether to show the disconnect dialog
     */
    public static void processDisconnectDialog(int reason, boolean forceShow) {
        // When forceShow is false nothing is queued and the reason is dropped; the dialog built
        // here has only a Confirm label, so it offers one button.
        if (forceShow) {
            Bundle params = new Bundle();
            params.putString("Title", StringUtil.getResourceString(R.string.ui_disconnected));
            params.putString(
                    "BriefProblem",
                    StringUtil.getResourceString(R.string.ui_disconnected_brief)
            );
            // The detail text is filled with both the numeric reason and its native text, so a
            // reason of 5 shows 5 alongside whatever DisconnectReasons maps 5 to.
            params.putString(
                    "DetailProblem",
                    StringUtil.getResourceString(
                            R.string.ui_disconnected_detail,
                            reason,
                            NativeString.getStringByEnum(DisconnectReasons.class, reason))
            );
            params.putString("Confirm", StringUtil.getResourceString(R.string.ui_disconnected_confirm));
            // Queued at PROBLEM priority; the title resource id is reused as the notification
            // text, with the blocked icon.
            DialogManager.queuePromptDialog(
                    DialogPriority.PROBLEM,
                    BaseDialog.getDialogBundle(ProblemDialog.class, params),
                    R.string.ui_disconnected,
                    R.drawable.ic_notification_blocked
            );
        }
    }

    /**
     * Process a diagnostic return code
     *
     * @param diagnostics diagnostic code, 0 when there is nothing to report
     */
    public static void processConnectDiagnosticDialog(int diagnostics) {
        // Zero means nothing to report and queues nothing; any non-zero code, negative ones
        // included, is looked up in ConnectDiagnostics as the brief text.
        if (diagnostics != 0) {
            Bundle params = new Bundle();
            params.putString("Title", StringUtil.getResourceString(R.string.ui_connection_trouble));
            params.putString("BriefProblem",
                    NativeString.getStringByEnum(ConnectDiagnostics.class, diagnostics));
            params.putString(
                    "Confirm", StringUtil.getResourceString(R.string.ui_connection_continue));
            // Adding a Cancel label gives this dialog two choices, continue and disconnect, where
            // the disconnect dialog has only Confirm.
            params.putString(
                    "Cancel", StringUtil.getResourceString(R.string.ui_connection_disconnect));
            DialogManager.queuePromptDialog(DialogPriority.PROBLEM,
                    BaseDialog.getDialogBundle(ProblemDialog.class, params),
                    R.string.ui_connection_trouble, R.drawable.ic_notification_blocked
            );
        }
    }

    /**
     * Receives incoming user prompt requests.
     *
     * @param data contains the binary prompt data
     * @param length length of the binary prompt data
     * @return the result of processing the prompt data, or 0
     */
    public static int processPromptRequest(final byte[] data, final int length) {
        // Stays 0 on the toast path and when parsing throws; only processPromptData changes it, to
        // Integer.MIN_VALUE for an unknown prompt type.
        int result = 0;
        // a payload of this length only carries a disconnect reason to show as a toast
        if (length == DIALOG_PARAMS_LENGTH) {
            final ByteBuffer params = ByteBuffer.wrap(data);
            // Native order matches how the native side laid out the int: on a little-endian device
            // the bytes 01 00 00 00 read as 1, while the default big-endian order would read them
            // as 16777216.
            params.order(ByteOrder.nativeOrder());
            int messageId = params.getInt();
            String text = NativeString.getStringByEnum(DisconnectReasons.class, messageId);
            ToastReceiver.sendToastEvent(text);
        } else {
            // Any exception from parsing or dispatch is logged and swallowed, so the caller gets 0
            // just as for a handled prompt.
            try {
                PromptBlob promptData = parsePrompt(data);
                result = processPromptData(promptData.asBundle());
            } catch (Exception e) {
                Log.e(
                        EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                        Messages.EV_PARSE_NATIVE_TO_JAVA_ERROR, e
                );
            }
        }
        return result;
    }

    /*
     * Answers a password prompt without user interaction.
     */
    private static void processNoninteractivePasswordPrompt(Bundle params) {
        // On success tryProfileCreds has already sent the response itself; only on failure is the
        // eventId set in the same bundle and the bundle sent back through Security.promptResponse.
        if (!DialogHelper.tryProfileCreds(params)) {
            // Cannot prompt non interactive, cancel pending prompt state.
            params.putInt("eventId", Security.BIND_EVENT_NO_DEFAULT_CREDS);
            Security.promptResponse(params);
        }
    }

    /*
     * Answers a certificate prompt without user interaction.
     */
    private static void processNoninteractiveCertPrompt(Bundle params) {
        // Only type 28 is logged as "device"; type 22, the other type routed here, logs as "user".
        boolean isDeviceAuth = (params.getInt("promptType", -1) == 28);
        // Sources are tried in order: a cached store entry through verify, then profile
        // credentials, and only when both fail is the no-credentials response sent. verify also
        // returns true when the response is deferred until the key chain unlocks, so that case
        // logs as cached too.
        if (CertCredentialsVerify.verify(params)) {
            Log.d(
                    EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CERTIFICATE_USING_CACHED,
                    (!isDeviceAuth) ? "user" : "device"
            );
        } else if (DialogHelper.tryProfileCreds(params)) {
            Log.d(
                    EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CERTIFICATE_USING_PROFILE,
                    (!isDeviceAuth) ? "user" : "device"
            );
        } else {
            // cannot prompt in non interactive, cancel the active prompt state.
            Log.d(
                    EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CERTIFICATE_CANNOT_GET_HANDLE,
                    (!isDeviceAuth) ? "user" : "device"
            );
            params.putInt("eventId", Security.BIND_EVENT_NO_DEFAULT_CREDS);
            Security.promptResponse(params);
        }
    }

    /** Returns 0 when the prompt type is handled, Integer.MIN_VALUE otherwise */
    public static int processPromptData(Bundle params) {
        // Never changes from 0; handled types fall through to return 0, while the default case
        // returns Integer.MIN_VALUE directly.
        int result = 0;

        // A bundle without "promptType" reads as -1 and reaches the default case.
        switch (params.getInt("promptType", -1)) {
            case 1:
            case 2:
                DialogManager.queuePromptDialog(
                        DialogPriority.PROMPT,
                        BaseDialog.getDialogBundle(PasswordDialog.class, params),
                        R.string.ui_notification_authentication_required,
                        R.drawable.ic_notification_auth
                );
                break;
            case 16:
                processNoninteractivePasswordPrompt(params);
                break;
            case 25:
            case 27:
                // The boolean result is ignored; what matters is the "certificateAccessible" flag
                // it stores in params before the bundle is handed to the dialog, which happens
                // only when an entry is found.
                CertCredentialsVerify.checkAccessible(params);
                DialogManager.queuePromptDialog(
                        DialogPriority.PROMPT,
                        BaseDialog.getDialogBundle(CertCredentialDialog.class, params),
                        R.string.ui_notification_authentication_required,
                        R.drawable.ic_notification_auth
                );
                break;
            case 28:
            // Types 28 and 22 never show a dialog here; they are answered or cancelled without
            // user interaction.
            case 22:
                processNoninteractiveCertPrompt(params);
                break;
            case 3:
                DialogManager.queuePromptDialog(
                        DialogPriority.PROMPT,
                        BaseDialog.getDialogBundle(LogonNoticeDialog.class, params),
                        R.string.ui_notification_authentication_required,
                        R.drawable.ic_notification_auth
                );
                break;
            case 23:
                // getBoolean yields false when the key is absent, so the credential dialog is the
                // default choice.
                if (params.getBoolean("displayCleartextNotification"))
                    DialogManager.queuePromptDialog(
                            DialogPriority.PROMPT,
                            BaseDialog.getDialogBundle(RSAConfirmationDialog.class, params),
                            R.string.ui_notification_authentication_required,
                            R.drawable.ic_notification_auth
                    );
                else
                    DialogManager.queuePromptDialog(
                            DialogPriority.PROMPT,
                            BaseDialog.getDialogBundle(RSACredentialDialog.class, params),
                            R.string.ui_notification_authentication_required,
                            R.drawable.ic_notification_auth
                    );
                break;
            case 4:
                DialogManager.queuePromptDialog(
                        DialogPriority.PROMPT,
                        BaseDialog.getDialogBundle(RSANextPasscodeDialog.class, params),
                        R.string.ui_notification_authentication_required,
                        R.drawable.ic_notification_auth
                );
                break;
            case 5:
                DialogManager.queuePromptDialog(
                        DialogPriority.PROMPT,
                        BaseDialog.getDialogBundle(RSAPinAcceptedDialog.class, params),
                        R.string.ui_notification_authentication_required,
                        R.drawable.ic_notification_auth
                );
                break;
            case 6:
                DialogManager.queuePromptDialog(
                        DialogPriority.PROMPT,
                        BaseDialog.getDialogBundle(RSANewPinDialog.class, params),
                        R.string.ui_notification_authentication_required,
                        R.drawable.ic_notification_auth
                );
                break;
            case 7:
                DialogManager.queuePromptDialog(
                        DialogPriority.PROMPT,
                        BaseDialog.getDialogBundle(GenericTokenDialog.class, params),
                        R.string.ui_notification_authentication_required,
                        R.drawable.ic_notification_auth
                );
                break;
            case 33:
                DialogManager.queuePromptDialog(
                        DialogPriority.PROMPT,
                        BaseDialog.getDialogBundle(SAMLDialog.class, params),
                        R.string.ui_credential_authentication,
                        R.drawable.ic_notification_auth
                );
                break;
            case 8:
                // A fresh bundle is built rather than reusing params, so only the formatted
                // message reaches the ProblemDialog, queued at PROBLEM priority with a single
                // Confirm label.
                Bundle dialogParams = new Bundle();
                dialogParams.putString(
                        "Title", StringUtil.getResourceString(R.string.ui_credential_authentication)
                );
                // The native template must take a String then an int in that order; a mismatch
                // makes String.format throw, which processPromptRequest catches and logs.
                dialogParams.putString(
                        "BriefProblem",
                        String.format(
                                NativeString.getStringById(
                                        PromptStrings.class, 4277
                                ),
                                params.getString("userName"),
                                params.getInt("daysLeft")
                        )
                );
                dialogParams.putString(
                        "Confirm", StringUtil.getResourceString(R.string.ui_connection_continue));
                DialogManager.queuePromptDialog(
                        DialogPriority.PROBLEM,
                        BaseDialog.getDialogBundle(ProblemDialog.class, dialogParams),
                        R.string.ui_connection_trouble, R.drawable.ic_notification_blocked
                );
                break;
            case 30:
                DialogManager.queuePromptDialog(
                        DialogPriority.PROMPT,
                        BaseDialog.getDialogBundle(UsernameDialog.class, params),
                        R.string.ui_notification_authentication_required,
                        R.drawable.ic_notification_auth
                );
                break;
            case 32:
                    // Devices on API level 29 or later get the V2 biometrics dialog; older ones
                    // get the original.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        DialogManager.queuePromptDialog(
                            DialogPriority.PROMPT,
                            BaseDialog.getDialogBundle(BiometricsDialogV2.class, params),
                            R.string.ui_notification_authentication_required,
                            R.drawable.ic_notification_auth);
                    } else {
                        DialogManager.queuePromptDialog(
                            DialogPriority.PROMPT,
                            BaseDialog.getDialogBundle(BiometricsDialog.class, params),
                            R.string.ui_notification_authentication_required,
                            R.drawable.ic_notification_auth);
                    }
                break;
            case 12:
                DialogManager.queuePromptDialog(
                        DialogPriority.PROMPT,
                        BaseDialog.getDialogBundle(CredentialDialog.class, params),
                        R.string.ui_notification_authentication_required,
                        R.drawable.ic_notification_auth
                );
                break;
            case 17:
                // Type 17 shows nothing new; it asks DialogManager to cancel the pending
                // PROMPT-priority dialog.
                DialogManager.queuePromptCancel(DialogPriority.PROMPT);
                break;
            default:
                // Returning here skips result, so callers can tell an unknown type apart from a
                // handled one.
                return Integer.MIN_VALUE;
        }
        
      return result;
    }

    /*
     * CredentialVerify object for certificate information and authentication.
     */
    private static class CertCredentialsVerify {

        /*
         * Returns the certificate store entry, if available.
         */
        static CertificateStoreEntry getCertificateStoreEntry(Bundle params) {
            // The first source that yields an entry wins: the prompt's "certUrl" alias, the
            // profile's certificate key, the profile's certificate alias in the key chain, then
            // the last user or device thumbprint. It stays null when none match.
            CertificateStoreEntry cacheEntry = null;

            // initialize certificate cache information from prompt event.
            CertificateAlias alias = CertificateAlias.createAliasFromCharArray(
                    params.getCharArray("certUrl")
            );
            // The first two sources build an entry directly and keep it only if exists(); the
            // later two go through lookupEntryInKeyChain and keep any non-null result.
            if (alias.isValid()) {
                CertificateStoreEntry entry = new CertificateStoreEntry(alias.getAlias());
                if (entry.exists()) {
                    cacheEntry = entry;
                }
            }

            if (cacheEntry == null) {
                // initialize certificate cache information from active profile.
                Profile profile = ProfileManager.getInstance().getActiveProfile();
                CertificateAlias certUrl = profile.getCertificateKey();
                if (certUrl.isValid()) {
                    CertificateStoreEntry entry = new CertificateStoreEntry(certUrl.getAlias());
                    if (entry.exists()) {
                        cacheEntry = entry;
                    }
                }

                if (cacheEntry == null) {
                    certUrl = profile.getCertificateAlias();
                    if (certUrl.isValid()) {
                        CertificateStoreEntry entry = UserCertificateStore.lookupEntryInKeyChain(certUrl);
                        if (entry != null) {
                            cacheEntry = entry;
                        }
                    }

                    if (cacheEntry == null) {
                        // A missing "deviceAuth" key counts as false, so the user thumbprint is
                        // used.
                        if (!params.getBoolean("deviceAuth", false)) {
                            certUrl = profile.getLastCertificateThumbprint();
                        } else {
                            certUrl = profile.getLastDeviceCertificateThumbprint();
                        }

                        if (certUrl.isValid()) {
                            CertificateStoreEntry entry = UserCertificateStore
                                    .lookupEntryInKeyChain(certUrl);
                            if (entry != null) {
                                cacheEntry = entry;
                            }
                        }
                    }
                }
            }
            return cacheEntry;
        }

        /*
         * Sets the prompt response data for the available certificate.
         */
        static void sendPromptResponse(CertificateStoreEntry cacheEntry, Bundle params) {
            // set the username character array.
            params.putCharArray("userName", TextUtil.getCharArray(cacheEntry.getUsername(), true));
            // set the certificate url character array.
            params.putCharArray("certUrl", TextUtil.getCharArray(cacheEntry.getKey().getURL(), true));
            // set the event id to dialog credentials.
            params.putInt("eventId", Security.BIND_EVENT_MOBILITY_DIALOG_CREDS);
            // send prompt response.
            Security.promptResponse(params);
        }

        /*
         * Returns true when the certificate is available and the prompt response was
         * sent, or when the response is deferred until the key chain is unlocked.
         */
        static boolean verify(Bundle params) {
            CertificateStoreEntry cacheEntry = getCertificateStoreEntry(params);
            if (cacheEntry != null) {
                UserCertificateStore.CertificateAvailability status = UserCertificateStore.getCertificateAvailability(cacheEntry);
                // The availability is stored in params before the switch, so the bundle records it
                // whatever the status, including statuses that end in returning false.
                params.putSerializable("certificateAccessible", status);
                switch (status) {
                    case AVAILABLE:
                        sendPromptResponse(cacheEntry, params);
                        return true;
                    // Returns true although no response has been sent yet; the listener sends it
                    // once the key chain is unlocked, so callers must not also send a
                    // no-credentials response.
                    case KEYSTORE_LOCKED:
                        Log.d(
                                EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                                Messages.EV_CERTIFICATE_PROMPT_DEFERRED
                        );
                        KeyChainManager.addKeyChainLockListener(cacheEntry, params, new KeyChainManager.KeyChainLockListener() {
                            @Override
                            public void onKeyChainUnlocked(CertificateStoreEntry entry, final Bundle params) {
                                Log.d(
                                        EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                                        Messages.EV_CERTIFICATE_PROMPT_CONTINUE
                                );
                                // The stored status was KEYSTORE_LOCKED and is overwritten with
                                // AVAILABLE; the entry and bundle used are the ones passed to the
                                // callback, not the ones captured from verify.
                                params.putSerializable(
                                        "certificateAccessible",
                                        UserCertificateStore.CertificateAvailability.AVAILABLE
                                );
                                sendPromptResponse(entry, params);
                            }
                        });
                        return true;
                    // Any other availability returns false, letting
                    // processNoninteractiveCertPrompt fall back to profile credentials.
                    default:
                        break;
                }
            }
            return false;
        }

        /* Returns true when certificate is valid and accessible */
        static boolean checkAccessible(Bundle params) {
            // When no entry is found this returns false and leaves "certificateAccessible" unset;
            // otherwise the flag is stored as a boolean.
            boolean result = false;
            CertificateStoreEntry cacheEntry = getCertificateStoreEntry(params);
            if (cacheEntry != null) {
                result = UserCertificateStore.isCertificateAccessible(cacheEntry);
                params.putBoolean("certificateAccessible", result);
            }
            return result;
        }
    }

    /*
     * Parses the prompt into a prompt blob object.
     */
    private static PromptBlob parsePrompt(final byte[] data) {
        // The native call fills a new JniObject from the raw bytes; any exception it raises
        // propagates to processPromptRequest, which logs it.
        JniObject promptObject = Security.processPromptBlob(data, new JniObject());
        return new PromptBlob(promptObject);
    }
}
