/*
 * Displays a logon notice taken from the "logonNotice" char array in the argument bundle, using
 * the platform AlertDialog. OK reports acceptance through onDialogPositiveClick with the arguments
 * tagged by getResult, while Cancel passes the arguments to onDialogNegativeClick without adding
 * an event id.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.security.Security;

/**
 * Class that handles the logon notice prompt dialog.
 */
public class LogonNoticeDialog extends PromptDialog {

    /**
     * Creates a new instance of Dialog.
     *
     * @param args UI params.
     *
     * @return Dialog object.
     */
    public static LogonNoticeDialog newInstance(Bundle args) {
        LogonNoticeDialog dlg = new LogonNoticeDialog();
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * Initializes dialog and adds its buttons.
     *
     * @param savedInstanceState State data.
     *
     * @return Dialog object.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View dialogView = View.inflate(getContext(), R.layout.logon_notice, null);
        final Bundle args = getArguments();
        final TextView logonNoticeText = dialogView.findViewById(R.id.ui_logon_notice_text);
        final char[] logonNotice = args.getCharArray("logonNotice");
        if (logonNotice != null) {
            // Sets the text straight from the char array range, covering the whole notice, without
            // building a String.
            logonNoticeText.setText(logonNotice, 0, logonNotice.length);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.ui_credential_authentication)
                .setView(dialogView)
                .setIcon(R.drawable.ic_product_logo)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The positive path is the only place getResult is called, so the eventId
                        // tag appears in the arguments only after OK.
                        onDialogPositiveClick(getResult());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onDialogNegativeClick(getArguments());
                    }
                });

        return builder.create();
    }

    /**
     * Returns dialog result.
     *
     * @return Dialog result.
     */
    public Bundle getResult() {
        // Modifies the fragment's own argument bundle rather than a copy, so the eventId stays in
        // the arguments afterwards and is overwritten with the same value on each call.
        final Bundle resultData = getArguments();
        resultData.putInt("eventId", Security.BIND_EVENT_LOGON_NOTICE_ACCEPTED);
        return resultData;
    }
}
