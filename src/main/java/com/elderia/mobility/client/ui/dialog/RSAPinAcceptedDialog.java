package com.elderia.mobility.client.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.security.Security;

/**
 * Dialog that shows when a system generated pin is accepted
 */
public class RSAPinAcceptedDialog extends PromptDialog {
    /**
     * Creates a new instance of RSAPinAcceptedDialog
     * @param dialogData Information to be sent back when user responds
     * @return New instance of RSAPinAcceptedDialog is returned
     */
    public static RSAPinAcceptedDialog newInstance(Bundle dialogData) {
        // The arguments bundle is kept as is; the save button later changes it in place and passes
        // it on to the next dialog.
        RSAPinAcceptedDialog rpad = new RSAPinAcceptedDialog();
        rpad.setArguments(dialogData);
        return rpad;
    }

    /**
     * Called when creating the dialog. Sets the title and image in the header, shows the inflated layout and sets up
     * buttons that the user can interact with.
     *
     * @param savedInstanceState State information needed to display the dialog
     * @return Returns the created dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the accepted pin layout
        View layout = View.inflate(getContext(), R.layout.rsa_pin_accepted, null);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Only a positive button is set, so this dialog offers a single action and no decline
        // choice.
        builder.setView(layout)
                .setTitle(R.string.ui_credential_authentication)
                .setIcon(R.drawable.ic_product_logo)
                .setPositiveButton(R.string.ui_credential_save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Get our bundle
                        Bundle bundle = getArguments();

                        // Switch dialogs
                        bundle.putInt("eventId", Security.BIND_EVENT_MOBILITY_DIALOG_CREDS);
                        // Only eventId is changed. Every other key from these arguments goes with
                        // RSANextPasscodeDialog, which is queued at PROMPT priority rather than
                        // shown directly.
                        DialogManager.queuePromptDialog(DialogPriority.PROMPT,
                                PromptDialog.getDialogBundle(RSANextPasscodeDialog.class, bundle),
                                R.string.ui_notification_authentication_required, R.drawable.ic_notification_auth);
                    }
                });

        return builder.create();
    }
}
