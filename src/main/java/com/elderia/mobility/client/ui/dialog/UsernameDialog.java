/*
 * Builds a modal prompt that asks for a username, shows any authentication error above the field,
 * and hands the typed name back through the PromptDialog click callbacks. The arguments Bundle
 * carries the prompt data in and, after Save, the results out, because getResults writes the
 * username, the shown error and an event id into that same Bundle. getAuthError picks the error,
 * using a stored AuthenticationError string if there is one and otherwise asking PromptError to
 * build a message from the prompt flags. Once the dialog is shown, the Save button is wired to a
 * TextValidator with the not-empty rule on the username.
 */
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
 * Modal dialog to collect a required username to authenticate.
 */
public class UsernameDialog extends PromptDialog {

    private TextView mErrorText;

    private TextInputLayout mUserNameLayout;
    private TextInputEditText mUserNameText;

    public static UsernameDialog newInstance(Bundle args) {
        final UsernameDialog frag = new UsernameDialog();
        // The caller's Bundle is changed in place and becomes the fragment's arguments, and any
        // domain it carried is replaced by an empty char array before getAuthError reads it.
        args.putCharArray("domain", new char[]{});
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.username, null);

        Bundle args = getArguments();

        mErrorText = view.findViewById(R.id.username_error_text);
        mErrorText.setVisibility(View.GONE);
        // Tapping the error text switches between a two-line limit and a limit of 1000 lines; the
        // flag lives in this listener, so each newly created dialog starts collapsed.
        mErrorText.setOnClickListener(new View.OnClickListener() {
            boolean expanded = false;
            public void onClick(View v) {
                TextView view = (TextView) v;
                if (expanded) {
                    view.setMaxLines(2);
                    expanded = false;
                }
                else {
                    view.setMaxLines(1000);
                    expanded = true;
                }
            }
        });

        // The error view stays hidden unless getAuthError returns non-empty text.
        String error = getAuthError(args);
        if (!StringUtil.isEmpty(error)) {
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(error);
        }

        mUserNameLayout = view.findViewById(R.id.username_layout);
        mUserNameText = view.findViewById(R.id.username_text);
        // The field can be edited only when allowIdentityChange is true; a missing key reads as
        // false, which leaves the name fixed.
        mUserNameText.setEnabled(args.getBoolean("allowIdentityChange"));

        char[] userName = args.getCharArray("userName");
        if (userName != null) {
            mUserNameText.setText(new String(userName).trim());
        }

        // Spaces at both ends are stripped when the field loses focus, the same trim applied to
        // the prefilled name.
        mUserNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gotFocus) {
                if (!gotFocus) {
                    String username = ((TextInputEditText)view).getEditableText().toString();
                    mUserNameText.setText(username.trim());
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setTitle(R.string.ui_credential_authentication)
                .setIcon(R.drawable.ic_product_logo)
                .setPositiveButton(R.string.ui_credential_save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onDialogPositiveClick(getResults());
                    }
                })
                .setNegativeButton(R.string.ui_credential_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onDialogNegativeClick(getArguments());
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The positive button exists only after the dialog is shown, so the validator is
                // built here rather than before create(); the objects created here are not kept in
                // fields.
                Button saveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                ValidationButton vb = new ValidationButton(saveButton);
                TextValidator textval = new TextValidator(mUserNameText, mUserNameLayout, vb, TextValidator.NOT_EMPTY_RULE);
            }
        });

        return dialog;
    }

    /**
     * Get the result of the username dialog.
     *
     * @return Bundle containing typed responses.
     */
    public Bundle getResults() {
        // Writes into the arguments Bundle itself, so these values stay in the fragment's
        // arguments; the negative button passes that same Bundle.
        Bundle results = getArguments();
        results.putCharArray("userName", TextUtil.getCharArray(mUserNameText.getText(), true));
        // The error view's text is stored even when the view was hidden, and because an empty
        // string is non-null, a later getAuthError on this Bundle returns it instead of building a
        // PromptError message.
        results.putString("AuthenticationError", mErrorText.getText().toString());
        results.putInt("eventId", Security.BIND_EVENT_MOBILITY_DIALOG_CREDS);
        return results;
    }

    /**
     * Get the authentication error text that corresponds to the response flags.
     *
     * @param b Prompt data
     * @return Authentication error text
     */
    protected String getAuthError(Bundle b) {
        // A stored AuthenticationError string always wins, even an empty one; a message is built
        // from the prompt type, status, extended error, user name and domain only when the key is
        // absent.
        String error = b.getString("AuthenticationError");
        if (error == null) {
            PromptError pe = new PromptError(b.getInt("promptType"),
                                             b.getInt("nStatus"),
                                             b.getInt("dwExtendedError"),
                                             b.getCharArray("userName"),
                                             b.getCharArray("domain"));
            error = pe.getMessage();
        }
        return error;
    }
}
