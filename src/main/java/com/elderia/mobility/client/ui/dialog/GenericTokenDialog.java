/*
 * Shows a token prompt whose prompt and initial token come from the "prompt" and "token" char
 * arrays in the argument bundle. OK stays disabled while the token field is empty. Results flow
 * back through PromptDialog's positive and negative callbacks: OK passes getResults, which writes
 * the edited token and prompt into the argument bundle, while Cancel passes the arguments
 * unchanged.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.ui.TextUtil;
import com.elderia.mobility.client.ui.validation.TextValidator;
import com.elderia.mobility.client.ui.validation.ValidationButton;

/**
 * Class that handles the token prompt.
 */
public class GenericTokenDialog extends PromptDialog {

    private TextView mPromptText;
    private TextInputLayout mTokenTextLayout;
    private TextInputEditText mTokenText;

    public static GenericTokenDialog newInstance(Bundle args) {
        GenericTokenDialog dlg = new GenericTokenDialog();
        dlg.setArguments(args);
        return dlg;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View dialogView = View.inflate(getContext(), R.layout.generic_token, null);
        final Bundle args = getArguments();

        mPromptText = dialogView.findViewById(R.id.generic_token_prompt_text);
        // Values are read as char arrays; when a key is absent, the view keeps its layout default
        // text.
        char[] prompt = args.getCharArray("prompt");
        if (prompt != null) {
            mPromptText.setText(new String(prompt));
        }

        mTokenTextLayout = dialogView.findViewById(R.id.generic_token_edit_text_layout);
        mTokenText = dialogView.findViewById(R.id.generic_token_edit_text);
        char[] token = args.getCharArray("token");
        if (token != null) {
            mTokenText.setText(new String(token));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(dialogView)
                .setIcon(R.drawable.ic_product_logo)
                .setTitle(R.string.ui_credential_authentication)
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

        AlertDialog dlg = builder.create();
        // The validator is attached in onShow because an AlertDialog's buttons exist only once the
        // dialog is shown, and getButton returns null before then.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final Button okBtn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);

                ValidationButton okBtnWrapper = new ValidationButton(okBtn);

                // The validator ties the field to the OK button through the wrapper, enabling the
                // button only while NOT_EMPTY_RULE holds for the token text.
                new TextValidator(mTokenText, mTokenTextLayout, okBtnWrapper, TextValidator.NOT_EMPTY_RULE);
            }
        });

        return dlg;
    }

    /**
     * Writes into the fragment's own argument bundle and returns that same object, so a later
     * getArguments sees these values. When TextUtil returns null for a field, its key is not
     * written and any earlier value stays.
     */
    public Bundle getResults() {
        Bundle resultData = getArguments();

        final char[] token = TextUtil.getCharArray(mTokenText.getText(), true);

        if (token != null) {
            resultData.putCharArray("token", token);
            // The length is stored beside the array, e.g. a typed "1234" gives token of four chars
            // and tokenLength 4.
            resultData.putInt("tokenLength", token.length);
        }

        final char[] prompt = TextUtil.getCharArray(mPromptText.getText(), true);

        if (prompt != null) {
            resultData.putCharArray("prompt", prompt);
            resultData.putInt("promptLength", prompt.length);
        }

        return resultData;
    }

}
