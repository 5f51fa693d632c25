package com.elderia.mobility.client.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elderia.mobility.client.R;

/**
 * This class represents a dialog used to ask the user for confirmation.
 */
public class AdditionalVpnConfirmationDialog extends BaseDialog {
    /**
     * Constant used by the bundle to track callback.
     */
    private static final String KEY_CALLBACK = "callback";

    /**
     * Constant used by the bundle to track requestCode.
     */
    private static final String KEY_REQUEST_CODE = "requestCode";

    /**
     * Make a new instance of an AdditionalVpnConfirmationDialog.
     * @param args Arguments to be passed.
     * @return New AdditionalVpnConfirmationDialog
     */
    public static AdditionalVpnConfirmationDialog newInstance(Bundle args) {
        // BaseDialog.makeDialog finds this method by reflection, so it must stay public static and
        // take a single Bundle.
        AdditionalVpnConfirmationDialog fragment = new AdditionalVpnConfirmationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.additional_vpn_prompt_dialog,
                null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_product_logo)
                .setTitle(R.string.ui_additional_VPN_prompt_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                    // Both buttons clear the pending dialog before they report the result to the
                    // callback.
                    DialogManager.clearPendingDialog();
                    getConfirmationCallback().onComplete(USER_CONFIRMED);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, id) -> {
                    DialogManager.clearPendingDialog();
                    getConfirmationCallback().onComplete(USER_CANCELED);
                });

        return builder.create();
    }

    /**
     * Internal method to return the ConfirmationCallback object.
     * @return Returns ConfirmationCallback object
     */
    private ConfirmationDialog.CallbackHandler getConfirmationCallback() {
        // The callback comes from the arguments, so it is still there after the fragment is
        // re-created. Arguments not built with makeBundle give no callback, and the button
        // handlers then fail with a NullPointerException.
        return (ConfirmationDialog.CallbackHandler) getArguments().getSerializable(KEY_CALLBACK);
    }

    @Override
    public boolean showDialog(AppCompatActivity activity, String tag, int requestCode) {
        // The request code is kept in the arguments. It is dropped when the dialog has no
        // arguments.
        setRequestCode(requestCode);
        show(activity.getSupportFragmentManager(), tag);
        return true;
    }

    /**
     * Internal method to set request code.
     * @param requestCode Request code to set
     */
    private void setRequestCode(int requestCode) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putInt(KEY_REQUEST_CODE, requestCode);
        }
    }

    /**
     * Method used to make a Bundle with the callback.
     * @param cb Callback to execute on after selection.
     * @return Dialog bundle
     */
    public static Bundle makeBundle(ConfirmationDialog.CallbackHandler cb) {
        // The callback is stored as a Serializable so it can be carried inside the fragment
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CALLBACK, cb);
        return bundle;
    }
}
