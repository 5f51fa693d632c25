/*
 * Asks for username, domain and password, prefilled from the argument bundle, and can show an
 * authentication error and a save-password checkbox. Save passes getResults to
 * onDialogPositiveClick of PromptDialog, and Cancel passes the unchanged arguments to
 * onDialogNegativeClick. getResults writes the edited values back into that same arguments bundle
 * and tags it with the credentials event id. Validators are attached in the show listener because
 * the positive button only exists once the dialog is shown. Until then the username focus listener
 * skips validation.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.security.PromptError;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.ui.TextUtil;
import com.elderia.mobility.client.ui.validation.DomainUsernameChecker;
import com.elderia.mobility.client.ui.validation.TextValidator;
import com.elderia.mobility.client.ui.validation.ValidationButton;
import com.elderia.mobility.client.util.StringUtil;

public class CredentialDialog extends PromptDialog
{
    private TextInputLayout     mUsernameLayout;
    private TextInputEditText   mUsernameText;
    private TextInputLayout     mDomainLayout;
    private TextInputEditText   mDomainText;
    private TextInputEditText   mPasswordText;
    private TextView            mErrorText;
    private CheckBox            mPasswordCheckBox;
    /**
     * Null until the dialog is shown, which is why the focus listener checks it before use.
     */
    private TextValidator       mUsernameValidator;
    private ValidationButton    mValidationButton;

    /**
     * The bundle needs the char arrays userName, domain and password, along with flags such as
     * allowIdentityChange, allowSavePassword and savePassword; missing arrays become empty and
     * missing flags read as false.
     */
    public static PromptDialog newInstance(Bundle bundle)
    {
        CredentialDialog dialog = new CredentialDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle args)
    {
        super.onCreateDialog(args);

        View view = View.inflate(getContext(), R.layout.credential, null);

        Bundle bundle = getArguments();

        // Credentials travel as char arrays; a missing array becomes an empty one so that new
        // String and setText below never get null.
        char[] username = bundle.getCharArray("userName");
        if (username == null)
        {
            username = new char[0];
        }

        char[] domain = bundle.getCharArray("domain");
        if (domain == null)
        {
            domain = new char[0];
        }

        char[] password = bundle.getCharArray("password");
        if (password == null)
        {
            password = new char[0];
        }

        mErrorText = view.findViewById(R.id.credential_error_text);
        // Hidden by default and shown only when getAuthError returns a non-empty message.
        mErrorText.setVisibility(View.GONE);
        String error = getAuthError(bundle);
        if (!StringUtil.isEmpty(error))
        {
            mErrorText.setText(error);
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setOnClickListener(new View.OnClickListener()
            {
                // Per-listener state that starts collapsed, matching the two-line display the
                // first tap undoes.
                boolean mExpanded = false;

                @Override
                public void onClick(View v)
                {
                    // Toggle whether to display the full error (multiline) or truncated (two lines)
                    TextView errText = (TextView) v;
                    if (mExpanded)
                    {
                        errText.setMaxLines(2);
                        mExpanded = false;
                    }
                    else
                    {
                        // A limit of 1000 lines lets any realistic error message show in full.
                        errText.setMaxLines(1000);
                        mExpanded = true;
                    }
                }
            });
        }

        mUsernameLayout = view.findViewById(R.id.credential_username_edit_layout);
        mUsernameText = view.findViewById(R.id.credential_username_edit_text);
        mUsernameText.setText(new String(username).trim());
        // Username and domain can be edited only when allowIdentityChange is true; if the key is
        // missing, getBoolean returns false and both fields are locked.
        mUsernameText.setEnabled(bundle.getBoolean("allowIdentityChange"));
        mUsernameText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override public void onFocusChange(View v, boolean hasFocus)
            {
                // On losing focus, the username is trimmed in place and re-validated, but only
                // after onShow has created the validator.
                if(!hasFocus){
                    TextInputEditText edit = (TextInputEditText) v;
                    edit.setText(edit.getEditableText().toString().trim());
                    if(null != mUsernameValidator){
                        mUsernameValidator.validate(edit.getEditableText());
                    }
                }
            }
        });

        mDomainLayout = view.findViewById(R.id.credential_domain_view);
        mDomainText = view.findViewById(R.id.credential_domain_edit_text);
        mDomainText.setText(new String(domain).trim());
        mDomainText.setEnabled(bundle.getBoolean("allowIdentityChange"));

        TextInputLayout passwordLayout = view.findViewById(R.id.credential_password_edit_layout);
        mPasswordText = view.findViewById(R.id.credential_password_edit_text);
        // Sets the password straight from the char array, without building a String from it.
        mPasswordText.setText(password, 0, password.length);

        // When the username is locked, focus goes to the password, the only field the user can
        // usually change.
        if (!mUsernameText.isEnabled())
        {
            mPasswordText.requestFocus();
        }

        // A pushed custom logon prompt, when non-empty, replaces the password field's hint.
        String customPrompt = PushedSetting.GetCustomLogonPrompt();
        if (!StringUtil.isEmpty(customPrompt))
        {
            passwordLayout.setHint(customPrompt);
        }

        mPasswordCheckBox = view.findViewById(R.id.credential_save_password_checkbox);
        boolean passwordAllowed = bundle.getBoolean("allowSavePassword");
        mPasswordCheckBox.setVisibility(passwordAllowed ? View.VISIBLE : View.GONE);
        // Checked only when saving is allowed and savePassword was set, so a hidden checkbox
        // always reads unchecked in getResults.
        mPasswordCheckBox.setChecked(passwordAllowed && bundle.getBoolean("savePassword"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_product_logo)
               .setTitle(R.string.ui_credential_authentication)
               .setView(view)

               .setPositiveButton(R.string.ui_credential_save,
                                  new DialogInterface.OnClickListener()
                                  {
                                      @Override public void onClick(DialogInterface dialog,
                                                                    int id)
                                      {
                                          // getResults changes the arguments bundle itself before
                                          // the parent class handles it.
                                          onDialogPositiveClick(getResults());
                                      }
                                  })
               .setNegativeButton(R.string.ui_credential_cancel,
                                  new DialogInterface.OnClickListener()
                                  {
                                      @Override public void onClick(DialogInterface dialog,
                                                                    int id)
                                      {
                                          // Cancel hands over the arguments exactly as received,
                                          // because getResults is not called.
                                          onDialogNegativeClick(getArguments());
                                      }
                                  });

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // getButton can only return the positive button once the dialog is shown, which is
                // why this setup lives in onShow.
                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                mValidationButton = new ValidationButton(positiveButton);
                // The username must not be empty; this validator is kept so the focus listener can
                // re-run it.
                mUsernameValidator = new TextValidator(mUsernameText, mUsernameLayout, mValidationButton, TextValidator.NOT_EMPTY_RULE);
                // The domain is checked with the optional-domain rule, and the domain and username
                // fields are cross-checked; neither object is kept in a field.
                new TextValidator(mDomainText, mDomainLayout, mValidationButton, TextValidator.OPTIONAL_DOMAIN_RULE);
                new DomainUsernameChecker(mDomainText, mUsernameText, mDomainLayout);
            }
        });
        return dialog;
    }

    /**
     * Writes into the same Bundle that getArguments returns, not a copy, so the edited values
     * replace the originals for every later reader.
     */
    public Bundle getResults()
    {
        Bundle bundle = getArguments();

        bundle.putCharArray("userName", TextUtil.getCharArray(mUsernameText.getText(), true));
        bundle.putCharArray("domain", TextUtil.getCharArray(mDomainText.getEditableText(), true));
        bundle.putCharArray("password", TextUtil.getCharArray(mPasswordText.getEditableText(), true));
        // Stores the error text as shown, so a later getAuthError on this bundle returns it
        // directly instead of rebuilding it from the codes.
        bundle.putString("AuthenticationError", mErrorText.getText().toString());
        bundle.putInt("eventId", Security.BIND_EVENT_MOBILITY_DIALOG_CREDS);
        bundle.putBoolean("savePassword", mPasswordCheckBox.isChecked());

        return bundle;
    }

    /**
     * A stored AuthenticationError string wins; only when it is absent is a message built by
     * PromptError from promptType, nStatus, dwExtendedError, userName and domain, with missing
     * ints read as 0.
     */
    protected String getAuthError(Bundle bundle)
    {
        String error = bundle.getString("AuthenticationError");

        if (error == null) {
            PromptError authErr = new PromptError(bundle.getInt("promptType"),
                    bundle.getInt("nStatus"),
                    bundle.getInt("dwExtendedError"),
                    bundle.getCharArray("userName"),
                    bundle.getCharArray("domain"));
            error = authErr.getMessage();
        }

        return error;
    }
}
