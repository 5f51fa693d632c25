/*
 * Shows a change-password prompt. onCreateDialog fills a form from the argument Bundle: the error
 * text, a domain-qualified user name, and the old, new and confirm passwords. The Save button
 * passes getResults to PromptDialog's onDialogPositiveClick, which sends it through
 * Security.promptResponse, clears the pending dialog and dismisses. Cancel passes the unedited
 * arguments to onDialogNegativeClick instead. Validators attached once the dialog is shown tie the
 * Save button to the three password fields being non-empty and to the confirmation matching the
 * new password.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.security.PromptError;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.ui.TextUtil;
import com.elderia.mobility.client.ui.validation.TextEqualsRule;
import com.elderia.mobility.client.ui.validation.TextValidator;
import com.elderia.mobility.client.ui.validation.ValidationButton;
import com.elderia.mobility.client.util.StringUtil;

/**
 * Class to represent an alert dialog used for changing a user's password
 */
public class PasswordDialog extends PromptDialog {
    /**
     * Shows the authentication error; it stays hidden when getAuthError yields an empty string.
     */
    private TextView mErrorText;
    private TextView mUsernameText;
    private TextInputEditText mOldPasswordText;
    private TextInputEditText mNewPasswordText;
    private TextInputEditText mConfirmNewPasswordText;
    /**
     * Each layout is passed with its matching edit text to a TextValidator when the dialog is
     * shown.
     */
    private TextInputLayout mOldPasswordLayout;
    private TextInputLayout mNewPasswordLayout;
    private TextInputLayout mConfirmNewPasswordLayout;

    /**
     * Arguments must be present, because onCreateDialog and getResults call methods on
     * getArguments() without a null check.
     */
    public static PasswordDialog newInstance(Bundle args) {
        PasswordDialog fragment = new PasswordDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /** {@inheritDoc} */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set up dialog
        super.onCreate(savedInstanceState);
        View myView = View.inflate(getContext(), R.layout.password, null);
        Bundle args = getArguments();

        // Set error fields
        mErrorText = myView.findViewById(R.id.credential_error_text);
        mErrorText.setVisibility(View.GONE);
        // Tapping the error toggles between two lines and 1000 lines; the listener's own mExpanded
        // flag starts false, so the first tap expands it.
        mErrorText.setOnClickListener(
            new View.OnClickListener() {
                boolean mExpanded = false;
                @Override
                public void onClick(View view) {
                    TextView myTextView = (TextView) view;
                    if (mExpanded) {
                        myTextView.setMaxLines(2);
                        mExpanded = false;
                    } else {
                        myTextView.setMaxLines(1000);
                        mExpanded = true;
                    }
                }
            });

        // Uses a stored AuthenticationError string if the key is present, otherwise a message
        // built from the prompt codes; only a non-empty result makes the error row visible.
        final String authError = getAuthError(getArguments());
        if (StringUtil.isEmpty(authError) == false) {
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(authError);
        }

        // Set up editable user name and domain name field
        mUsernameText = myView.findViewById(R.id.credential_username_text);
        // With domain "CORP" and user "alice" the field shows "CORP\alice". A null or empty domain
        // shows the bare user name, and a null user name leaves the field as inflated.
        final char[] userName = args.getCharArray("userName");
        final char[] domain = args.getCharArray("domain");
        if (null != userName) {
            if (null != domain && domain.length > 0) {
                String username = new String(domain) + "\\" + new String(userName);
                mUsernameText.setText(username);
            } else {
                mUsernameText.setText(userName, 0, userName.length);
            }
        }

        // Set up old password field
        mOldPasswordLayout = myView.findViewById(R.id.credential_old_password_edit_layout);
        mOldPasswordText = myView.findViewById(R.id.credential_old_password_edit_text);
        final char[] oldPassword = args.getCharArray("oldPassword");
        // Each prefill is skipped when the argument is absent or the view is not found, so the
        // field starts empty unless the caller supplied a value.
        if ((null != oldPassword) && (null != mOldPasswordText)) {
            mOldPasswordText.setText(oldPassword, 0, oldPassword.length);
        }

        // Set up new password edit field
        mNewPasswordLayout = myView.findViewById(R.id.credential_new_password_edit_layout);
        mNewPasswordText = myView.findViewById(R.id.credential_new_password_edit_text);
        final char[] newPassword = args.getCharArray("newPassword");
        if ((null != newPassword) && (null != mNewPasswordText)) {
            mNewPasswordText.setText(newPassword, 0, newPassword.length);
        }

        // Set up new confirm new password edit field
        mConfirmNewPasswordLayout =
            myView.findViewById(R.id.credential_confirm_new_password_edit_layout);
        mConfirmNewPasswordText = myView.findViewById(R.id.credential_confirm_new_password_edit_text);
        final char[] confirmPassword = args.getCharArray("confirmPassword");
        if ((null != confirmPassword) && (null != mConfirmNewPasswordText)) {
            mConfirmNewPasswordText.setText(confirmPassword, 0, confirmPassword.length);
        }

        // Build alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.ui_change_password)
            .setIcon(R.drawable.ic_product_logo)
            .setView(myView)
            .setPositiveButton(R.string.ui_credential_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getResults runs at click time, so it captures whatever the fields hold when
                    // Save is tapped.
                    onDialogPositiveClick(getResults());
                }
            }).setNegativeButton(R.string.ui_credential_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel sends the original arguments, not the edited fields.
                            onDialogNegativeClick(getArguments());
                        }
                    });

        // Override OK button behavior to disable OK button if fields are invalid
        AlertDialog dialog = builder.create();
        // An AlertDialog's buttons exist only once it is shown, so the Save button can be wrapped
        // only here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog mydialog = (AlertDialog) dialog;
                ValidationButton okButton =
                    new ValidationButton(mydialog.getButton(DialogInterface.BUTTON_POSITIVE));

                new TextValidator(mOldPasswordText, mOldPasswordLayout, okButton,
                    TextValidator.NOT_EMPTY_RULE);

                new TextValidator(mNewPasswordText, mNewPasswordLayout, okButton,
                    TextValidator.NOT_EMPTY_RULE);

                // The confirmation field has two rules: it must not be empty, and it must equal
                // the new password's text. The mismatch message is taken from resources.
                new TextValidator(mConfirmNewPasswordText, mConfirmNewPasswordLayout, okButton,
                    TextValidator.NOT_EMPTY_RULE,
                    new TextEqualsRule(mNewPasswordText,
                        StringUtil.getResourceString(R.string.ui_validation_password_match_error)));
            }
        });

        return dialog;
    }

    /**
     * Get the results of the dialog.
     *
     * @return The results of the dialog
     */
    public Bundle getResults() {
        // Writes into the argument Bundle itself and returns it, so the caller receives the
        // original keys plus the edited values.
        Bundle args = getArguments();
        args.putCharArray("userName", TextUtil.getCharArray(mUsernameText.getText(), true));
        args.putCharArray("domain", new char[1]);
        args.putCharArray("oldPassword", TextUtil.getCharArray(mOldPasswordText.getText(), true));
        args.putCharArray("newPassword", TextUtil.getCharArray(mNewPasswordText.getText(), true));
        args.putCharArray("confirmPassword", TextUtil.getCharArray(mConfirmNewPasswordText.getText(), true));
        // Saves the shown error text under the key getAuthError checks first, so a Bundle reused
        // for another prompt shows this text instead of rebuilding it from the prompt codes.
        args.putString("AuthenticationError", mErrorText.getText().toString());
        // Marks the response as a new-password event for Security.promptResponse.
        args.putInt("eventId", Security.BIND_EVENT_NEW_NTLM_PASSWORD);
        return args;
    }

    /**
     * Return an authentication error.
     *
     * @param args The data needed for the error
     *
     * @return A Localized error String
     */
    protected String getAuthError(Bundle args) {
        // A stored string wins even if it is empty. Only an absent key falls back to PromptError,
        // which builds the message from the prompt type, status, extended error, user name and
        // domain.
        String authenticationError = args.getString("AuthenticationError");
        if(authenticationError == null) {
            PromptError promptError =
                new PromptError(args.getInt("promptType"),
                                args.getInt("nStatus"),
                                args.getInt("dwExtendedError"),
                                args.getCharArray("userName"),
                                args.getCharArray("domain"));
            authenticationError = promptError.getMessage();
        }
        return authenticationError;
    }
}
