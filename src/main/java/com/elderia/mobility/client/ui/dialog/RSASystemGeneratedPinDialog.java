package com.elderia.mobility.client.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.util.StringUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Dialog that shows a system generated pin
 */
public class RSASystemGeneratedPinDialog extends PromptDialog {
    /**
     * Bundle key recording whether the pin was already revealed, so a recreated dialog opens in
     * the same mode.
     */
    private static final String KEY_SHOW_PIN = "SHOW_PIN";

    private Boolean mIsShowingPin = Boolean.valueOf(false);
    private TextView mPinText = null;
    private ScheduledExecutorService mExecutor = null;

    /**
     * Creates a new instance of RSASystemGeneratedPinDialog
     * @param dialogData Information to be sent back when user responds
     * @return New instance of RSASystemGeneratedPinDialog is returned
     */
    public static RSASystemGeneratedPinDialog newInstance(Bundle dialogData) {
        RSASystemGeneratedPinDialog gpd = new RSASystemGeneratedPinDialog();
        gpd.setArguments(dialogData);
        return gpd;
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

        // Inflate the system generated pin layout
        View layout = View.inflate(getContext(), R.layout.rsa_system_generated_pin, null);

        mPinText = layout.findViewById(R.id.rsa_system_generated_pin_text);

        // The flag is assigned only when saved state exists. On a fresh create it stays false and
        // the pin stays hidden until the user accepts it.
        if (savedInstanceState != null &&
                (mIsShowingPin = savedInstanceState.getBoolean(KEY_SHOW_PIN))) {
            mPinText.setText(getPinText());
        }

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // We return with the save button so we must override default behavior of positive button on the click listener
        builder.setIcon(R.drawable.ic_product_logo)
                .setTitle(R.string.ui_credential_authentication)
                .setView(layout);

        // There are two modes. Before the pin is revealed the buttons are yes and no; once it is
        // revealed only save is offered and the timeout runs. Recreating in revealed mode starts a
        // fresh 10 second timeout.
        if (!mIsShowingPin) {
            builder.setNegativeButton(R.string.ui_rsa_accept_system_pin_no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            onDialogNegativeClick(getArguments());
                        }
                    });

            // The null listener is replaced in onShow. With the default handler the dialog would
            // close on the first tap, before the pin could be shown.
            builder.setPositiveButton(R.string.ui_rsa_accept_system_pin_yes, null);
        } else {
            builder.setPositiveButton(R.string.ui_credential_save,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            onDialogPositiveClick(getResults());
                        }
                    });

            startTimeoutTask();
        }

        AlertDialog alertDialog = builder.create();

        if (!mIsShowingPin) {
            // The buttons only exist once the dialog is shown, so their click handling is attached
            // here.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A second tap, after the pin is revealed, submits the results.
                            if (mIsShowingPin) {
                                onDialogPositiveClick(getResults());
                            } else {
                                mPinText.setText(getPinText());

                                startTimeoutTask();

                                // The no button is hidden because declining no longer applies once
                                // the pin is shown and the timeout is running.
                                mIsShowingPin = true;

                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.ui_credential_save);
                                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        return alertDialog;
    }

    /**
     * Returns a text string with the current system generated pin
     *
     * @return Returns a text string with the current system generated pin
     */
    private String getPinText() {
        Bundle bundle = getArguments();
        // A missing pin is shown as an empty value instead of throwing.
        char[] systemGeneratedPin = bundle.getCharArray("System");
        if (systemGeneratedPin == null) {
            systemGeneratedPin = new char[0];
        }

        return StringUtil.getResourceString(R.string.ui_rsa_display_system_pin, new String(systemGeneratedPin));
    }

    /**
     * Starts a 10 second timeout task. Once the timeout is done we will do a positive click.
     */
    private void startTimeoutTask() {
        // Each call replaces the field, so onDismiss stops only the executor created last.
        mExecutor = Executors.newSingleThreadScheduledExecutor();

        Runnable task = new Runnable() {
            public void run() {
                // Runs on the executor thread, not the UI thread, 10 seconds after scheduling.
                // shutdownNow in onDismiss cancels it if it has not run yet.
                onDialogPositiveClick(getResults());
            }
        };
        mExecutor.schedule(task, 10, TimeUnit.SECONDS);
    }

    /**
     * Implementation overrides to save state information
     *
     * @param savedInstanceState Any extra info that needs to be saved
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The flag is written before super so the restored dialog knows which mode to build.
        savedInstanceState.putBoolean(KEY_SHOW_PIN, mIsShowingPin);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Builds the secret from the system generated pin and sets the eventId field
     *
     * @return Returns the dialog arguments with the results added.
     */
    public Bundle getResults() {
        Bundle bundle = getArguments();

        char[] systemGeneratedPin = bundle.getCharArray("System");
        if (systemGeneratedPin == null) {
            systemGeneratedPin = new char[0];
        }

        // The secret is one char longer than the pin and its last element keeps the default '\0'.
        // For example, a 6-char pin gives a 7-char secret.
        char[] secret = new char[systemGeneratedPin.length + 1];
        System.arraycopy(systemGeneratedPin, 0, secret, 0, systemGeneratedPin.length);

        // Overwrite the password response mapping with the secret extra
        bundle.putCharArray("secret", secret);
        // The shared arguments bundle is itself changed and returned.
        bundle.putInt("eventId", Security.BIND_EVENT_UNKNOWN);

        return bundle;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
        super.onDismiss(dialog);
    }
}
