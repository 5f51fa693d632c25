package com.elderia.mobility.client.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.security.PromptError;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.ui.TextUtil;
import com.elderia.mobility.client.ui.validation.TextValidator;
import com.elderia.mobility.client.ui.validation.ValidationButton;
import com.elderia.mobility.client.util.StringUtil;

/**
 * Authentication prompt dialog to handle RSA auth.  Requires username, passcode.
 */
public class RSACredentialDialog extends PromptDialog {
    private static final String KEY_FOB_AUTHENTICATOR = "Key fob, standard card, PINPad";

    private TextInputLayout mUserNameLayout;
    private TextInputEditText mUserNameText;

    private TextInputLayout mPasscodeLayout;
    private TextInputEditText mPasscodeText;
    private TextValidator mPasscodeValidator;

    private TextView mErrorText;

    public static RSACredentialDialog newInstance(Bundle args) {
        RSACredentialDialog dialog = new RSACredentialDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inflate custom view using rsa_credential.xml
        View v = View.inflate(getContext(), R.layout.rsa_credential, null);

        // Create a strongly-typed reference to built arguments
        final Bundle dialogInputs = getArguments();
         // get error text view and hide it
        mErrorText = v.findViewById(R.id.rsa_credential_error_text);
        mErrorText.setVisibility(View.GONE);

        /*
         When you click on the error text, it toggles between showing 2 or 1000 lines; the boolean is used to
         track whether the TextView is currently expanded.
         */
        mErrorText.setOnClickListener(new View.OnClickListener() {
            boolean mExpanded = false;
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                if(mExpanded == true){
                    textView.setMaxLines(2);
                    mExpanded = false;
                } else {
                    textView.setMaxLines(1000);
                    mExpanded = true;
                }

            }
        });
        // Only a missing "AuthenticationError" key builds a message from the prompt status. The
        // empty string that getResults stores when no error was shown keeps the error text hidden.
        String error = getAuthError(dialogInputs);
        if (!StringUtil.isEmpty(error)) {
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(error);
        }

        // get username edit text and set to default
        mUserNameLayout = v.findViewById(R.id.rsa_username_layout);
        mUserNameText = v.findViewById(R.id.rsa_username);

            char[] userName = dialogInputs.getCharArray("userName");
            if (userName != null) {
                mUserNameText.setText(new String(userName).trim());
                // The lock is set only when a user name is supplied. A missing
                // "allowIdentityChange" reads false and locks the prefilled name; with no user
                // name the field stays editable.
                mUserNameText.setEnabled(dialogInputs.getBoolean("allowIdentityChange"));
            }
            // Trim whitespace when focus leaves the field
            mUserNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        TextInputEditText textField = (TextInputEditText)v;
                        String text = textField.getEditableText().toString();
                        textField.setText(text.trim());
                    }
                }
            });

        // get passcode edit text and set to default
        mPasscodeLayout = v.findViewById(R.id.rsa_passcode_layout);
        mPasscodeText = v.findViewById(R.id.rsa_passcode);
            char[] passcode = dialogInputs.getCharArray("passcode");
            if (passcode != null) {
                mPasscodeText.setText(passcode, 0, passcode.length);
            }

            // Lose focus to show error on screen
            mPasscodeText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The passcode validator exists only after the dialog has been shown, so focus
                    // changes before that skip validation.
                    if (!hasFocus && mPasscodeValidator != null) {
                        TextInputEditText edit = (TextInputEditText)v;
                        mPasscodeValidator.validate(edit.getEditableText());
                    }
                }
            });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Pass in the custom view
        builder.setView(v)
                .setIcon(R.drawable.ic_product_logo)
                .setTitle(R.string.ui_credential_authentication)

                .setPositiveButton(R.string.ui_credential_save, new DialogInterface.OnClickListener() {
                    // OK button
                    public void onClick(DialogInterface dialog, int whichButton) {
                        RSACredentialDialog.this.onDialogPositiveClick(getResults());
                    }
                })

                .setNegativeButton(R.string.ui_credential_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        RSACredentialDialog.this.onDialogNegativeClick(getArguments());
                    }
                });

        AlertDialog dialog = builder.create();

        /*
         * Manage validation
         *
         * We wait until the dialog window has been created and attached before
         * adding validation since we need way to disable/enable the positive button
         */
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // set up text validation for dialog
                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                ValidationButton button = new ValidationButton(positiveButton);
                new TextValidator(mUserNameText, mUserNameLayout, button, TextValidator.NOT_EMPTY_RULE);
                // The validator is kept so the focus listener above can run it; both validators
                // drive the same positive button.
                mPasscodeValidator = new TextValidator(mPasscodeText, mPasscodeLayout, button, TextValidator.NOT_EMPTY_RULE);
            }
        });



        return dialog;
    }

    public Bundle getResults() {
        final char[] authType = KEY_FOB_AUTHENTICATOR.toCharArray();
        char[] authTypeBuf = new char[authType.length+1];
        System.arraycopy(authType, 0, authTypeBuf, 0, authType.length);

        // Overwrites keys in the arguments Bundle itself rather than a copy, so a later dialog
        // built from these arguments starts from the entered values.
        Bundle results = getArguments();
        // Stores the text shown now, which is "" when no error was displayed, so the next
        // getAuthError shows nothing instead of rebuilding a message.
        results.putString("AuthenticationError", mErrorText.getText().toString());
        results.putCharArray("userName", TextUtil.getCharArray(mUserNameText.getText(), true));
        results.putCharArray("passcode", TextUtil.getCharArray(mPasscodeText.getText(), true));
        results.putInt("eventId", Security.BIND_EVENT_OTP_DIALOG_CREDS);
        results.putCharArray("SecurIDAuthenticator", authTypeBuf);

        return results;
    }

    /*
    Default authentication error in the case there is no error message
     */
    protected String getAuthError(Bundle b) {
        // If the key is absent, the missing ints read as 0, and PromptError is given an empty
        // password array.
        String err = b.getString("AuthenticationError");

        //return any error string found, if none can be found, the error is built from the prompt status values
        return (err != null)? err : new PromptError(b.getInt("promptType"),
                b.getInt("nStatus"),
                b.getInt("dwExtendedError"),
                b.getCharArray("userName"),
                new char[0]).getMessage();
    }
}
