/*
 * Shows a yes/no confirmation in a custom layout before RSA credentials are requested. The
 * positive button does not submit anything itself: it opens an RSACredentialDialog through
 * DialogManager at PROMPT priority, passing the arguments with two extra keys added by getResults.
 * The negative button passes the unchanged arguments to onDialogNegativeClick.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.security.Security;

public class RSAConfirmationDialog extends PromptDialog {
    /**
     * Use this factory so the caller's bundle becomes the fragment arguments, which both buttons
     * read later.
     */
    public static RSAConfirmationDialog newInstance(Bundle args) {
        RSAConfirmationDialog dialog = new RSAConfirmationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inflate custom view using rsa_confirmation.xml
        View v = View.inflate(getContext(), R.layout.rsa_confirmation, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Pass in the custom view
        builder.setView(v)
                .setIcon(R.drawable.ic_product_logo)
                .setTitle(R.string.ui_credential_authentication)

                .setPositiveButton(R.string.ui_credential_save, new DialogInterface.OnClickListener() {
                    // OK button
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // show the RSA credential dialog
                        Bundle bundlePasscodeDialog = PromptDialog.getDialogBundle(RSACredentialDialog.class, getResults());
                        // The credential dialog continues the flow, so this dialog never calls
                        // onDialogPositiveClick.
                        DialogManager.queuePromptDialog(DialogPriority.PROMPT, bundlePasscodeDialog, R.string.ui_notification_authentication_required, R.drawable.ic_notification_auth);
                    }
                })

                .setNegativeButton(R.string.ui_credential_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel passes the arguments as received, without the keys getResults
                        // would add.
                        RSAConfirmationDialog.this.onDialogNegativeClick(getArguments());
                    }
                });

        return builder.create();
    }

    /**
     * Adds keys to the bundle returned by getArguments rather than to a copy, so the credential
     * dialog receives the original inputs and these results in one bundle.
     */
    public Bundle getResults() {
        Bundle results = getArguments();
        results.putBoolean("displayCleartextNotification", false);
        results.putInt("eventId", Security.BIND_EVENT_MOBILITY_DIALOG_CREDS);

        return results;
    }
}
