/*
 * Asks the user for the next passcode and returns it through the PromptDialog callbacks.
 * onCreateDialog fills the field from the "secret" argument if one is present. Save hands
 * getResults to onDialogPositiveClick, and cancel hands back the untouched arguments. Validation
 * is attached only once the dialog is shown, because the positive button it drives exists only
 * then. getResults writes the typed passcode back into the same argument bundle under "secret".
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.ui.TextUtil;
import com.elderia.mobility.client.ui.validation.TextValidator;
import com.elderia.mobility.client.ui.validation.ValidationButton;

public class RSANextPasscodeDialog extends PromptDialog {

    private TextInputLayout mPassCodeLayout;
    private TextInputEditText mPassCodeText;

    /**
     * The argument bundle set here is the only input that onCreateDialog and getResults read.
     */
    public static RSANextPasscodeDialog newInstance(Bundle args) {
        RSANextPasscodeDialog dialog = new RSANextPasscodeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments to be set, as newInstance does; with a null bundle the getCharArray
        // call below would throw.
        Bundle dialogInputs = getArguments();

        View v = View.inflate(getContext(), R.layout.rsa_next_passcode, null);

        mPassCodeLayout = v.findViewById(R.id.rsa_next_passcode_layout);
        mPassCodeText = v.findViewById(R.id.rsa_next_passcode);

            // With no "secret" the field starts empty. The char-array overload of setText fills
            // the field without building a String here.
            char[] passcode = dialogInputs.getCharArray("secret");
            if (passcode != null) {
                mPassCodeText.setText(passcode, 0, passcode.length);
            }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Pass in the custom view
        builder.setView(v)
                .setIcon(R.drawable.ic_product_logo)
                .setTitle(R.string.ui_credential_authentication)

                .setPositiveButton(R.string.ui_credential_save, new DialogInterface.OnClickListener() {
                    // OK button
                    public void onClick(DialogInterface dialog, int whichButton) {
                        RSANextPasscodeDialog.this.onDialogPositiveClick(getResults());
                    }
                })

                .setNegativeButton(R.string.ui_credential_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        RSANextPasscodeDialog.this.onDialogNegativeClick(getArguments());
                    }
                });

        // Kept as a local so the show listener can be added before the dialog is returned.
        final AlertDialog dialog = builder.create();

        // make a validated button - disabled until all fields are not empty
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // set up text validation for dialog
                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                // getButton only returns the positive button after the dialog is shown, which is
                // why this setup runs in onShow and not in onCreateDialog.
                ValidationButton button = new ValidationButton(positiveButton);
                // This binds the passcode field to the positive button using only the not-empty
                // rule.
                new TextValidator(mPassCodeText, mPassCodeLayout, button, TextValidator.NOT_EMPTY_RULE);
            }
        });

        return dialog;
    }

    public Bundle getResults() {
        // Overwrites "secret" in the argument bundle, replacing any prefilled value with what is
        // now in the field.
        Bundle results = getArguments();
        results.putCharArray("secret", TextUtil.getCharArray(mPassCodeText.getText(), true));
        results.putInt("eventId", Security.BIND_EVENT_UNKNOWN);
        return results;
    }
}
