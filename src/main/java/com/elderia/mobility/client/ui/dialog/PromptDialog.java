package com.elderia.mobility.client.ui.dialog;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elderia.mobility.client.security.Security;

/**
 * This is the base for dialogs that answer a Security prompt. Each answer is sent before the
 * pending dialog is cleared and the dialog dismissed.
 */
public abstract class PromptDialog extends BaseDialog {
    /** {@inheritDoc} */
    @Override
    public boolean showDialog(AppCompatActivity activity, String tag, int promptType) {
        // The dialog is always shown and this always returns true. promptType is not used here.
        show(activity.getSupportFragmentManager(), tag);
        return true;
    }

    /**
     * Method to handle cancel events from the dialog
     *
     * @param bundle The dialog data
     */
    public void onDialogNegativeClick(Bundle bundle) {
        // Send the cancel response
        Security.promptCancel(bundle);

        // Clear the pending dialog field
        DialogManager.clearPendingDialog();

        // Dismiss the dialog
        dismiss();
    }
    /**
     * Method to handle positive events from the dialog
     *
     * @param bundle The dialog data
     */
    public void onDialogPositiveClick(Bundle bundle) {
        // Send the response
        Security.promptResponse(bundle);

        // Clear the pending dialog field
        DialogManager.clearPendingDialog();

        // Dismiss the dialog
        dismiss();
    }
}
