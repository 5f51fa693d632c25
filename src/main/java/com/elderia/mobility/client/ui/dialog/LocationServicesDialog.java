/*
 * Explains why location is needed and sends the user to the system location settings, using
 * startActivityForResult with the request code that showDialog stored in the arguments. makeDialog
 * builds those arguments: an rpc handle, required and optional bit masks, and a Serializable
 * callback. When the activity resumes, execCallbackHandler finds this class's arguments in the
 * saved state, clears the pending dialog in DialogManager, and reports PERMISSION_LOCATION_SERVICE
 * or 0 to the callback. It then marks the first location prompt as handled in Config.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.util.LocationServices;
import com.elderia.mobility.client.util.OsVersion;

import java.io.Serializable;

public class LocationServicesDialog extends BaseDialog {
    /**
     * Reported as the granted value when location is on; 0 is reported otherwise.
     */
    public static final int PERMISSION_LOCATION_SERVICE = 0x4;

    private static final String KEY_RPCHANDLE  = "rpcHandle";
    private static final String KEY_REQUIRED   = "required";
    private static final String KEY_OPTIONAL   = "optional";
    private static final String KEY_CALLBACK   = "callback";
    private static final String KEY_REQUEST_CODE = "requestCode";

    public interface CallbackHandler extends Serializable {
        void onLocationServicesEnabledResult(long rpcHandle, int granted);
    }

    public static LocationServicesDialog newInstance(Bundle args) {
        LocationServicesDialog dlg = new LocationServicesDialog();
        dlg.setArguments(args);
        return dlg;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final View dialogView = View.inflate(activity, R.layout.permission_rationale_dialog, null);

        final AppCompatTextView messageTextView = dialogView.findViewById(R.id.ui_permission_rationale_text);
        messageTextView.setText(this.getString(R.string.ui_location_rationale));

        final AppCompatCheckBox cb = dialogView.findViewById(R.id.ui_permission_dont_ask_again);
        // Each toggle of the checkbox writes the preference at once. The box is hidden when the
        // preference is already true, and an unset preference reads as true, so it shows only when
        // the preference is explicitly false.
        cb.setOnCheckedChangeListener((compoundButton, b) -> Config.setBool("NoPromptForLocationServices", b));
        if (Config.getBool("NoPromptForLocationServices", true)) {
            cb.setVisibility(View.GONE);
        }

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setIcon(R.drawable.ic_product_logo)
                .setTitle(R.string.ui_location_request_title)
                .setView(dialogView)
                .setPositiveButton(R.string.ui_permission_request_continue, (dialog, which) ->
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        getRequestCode())
                );
        final AlertDialog alertDialog = dialogBuilder.create();
        // Not cancelable, so back and outside touches leave the dialog open and Continue is its
        // only button.
        alertDialog.setCancelable(false);

        return alertDialog;
    }

    @Override
    public boolean showDialog(@NonNull AppCompatActivity activity, String dlgTag, int index) {
        // The index is stored in the arguments before showing, so the Continue click reads it as
        // the request code.
        setRequestCode(index);
        show(activity.getSupportFragmentManager(), dlgTag);
        return true;
    }

    private int getRequestCode() {
        final Bundle args = this.getArguments();
        if (args != null)
            return args.getInt(KEY_REQUEST_CODE);
        // Returns -1 when the fragment has no arguments.
        return -1;
    }

    private void setRequestCode(int requestCode) {
        final Bundle args = this.getArguments();
        if (args != null)
            args.putInt(KEY_REQUEST_CODE, requestCode);
    }

    @NonNull
    public static Bundle makeDialog(long rpcHandle, int needed, int optional, CallbackHandler callback) {
        // Rejects a zero handle, a null callback, or both masks being zero. For example, needed 0
        // with optional 4 is accepted, while needed 0 with optional 0 throws.
        if ((rpcHandle == 0) || (( needed | optional) == 0) || (callback == null))
            throw new IllegalArgumentException("Invalid parameters");

        Bundle retval = new Bundle();
        retval.putLong(KEY_RPCHANDLE, rpcHandle);
        retval.putInt(KEY_REQUIRED, needed);
        retval.putInt(KEY_OPTIONAL, optional);
        retval.putSerializable(KEY_CALLBACK, callback);
        return retval;
    }

    public static boolean isDialogForClass(@NonNull Bundle b) {
        return isDialogForClass(LocationServicesDialog.class, b);
    }

    public static void execCallbackHandler(@NonNull Context context, @Nullable Bundle savedState, DisplayResult displayHandler) {
        // Returns null when the saved state holds no arguments for this class; nothing then
        // happens, and the first-prompt flag is left unchanged.
        Bundle args = BaseDialog.getDialogArgsForClass(LocationServicesDialog.class, savedState);
        if (args != null) {
            // The pending dialog is cleared before the callback runs, whatever the outcome.
            DialogManager.clearPendingDialog();

            final CallbackHandler callback = OsVersion.isOnTiramisuOrAbove()
                    ? args.getSerializable(KEY_CALLBACK, CallbackHandler.class)
                    : (CallbackHandler) args.getSerializable(KEY_CALLBACK);
            if (callback != null) {
                int granted = 0;
                if (LocationServices.isLocationEnabled(context)) {
                    granted = PERMISSION_LOCATION_SERVICE;
                }
                else if (displayHandler != null) {
                    // Masking with ~0 (all bits set) leaves each value unchanged, so the denial
                    // message shows only when location was optional and not required. For example,
                    // required 0 with optional 4 shows it, while required 4 does not.
                    if (((args.getInt(KEY_REQUIRED) & ~0) == 0) && ((args.getInt(KEY_OPTIONAL)& ~0) != 0))
                        displayHandler.show(context.getString(R.string.ui_permission_request_denied,
                                context.getString(R.string.ui_permission_request_location),
                                context.getString(R.string.ui_permission_request_denied_reason_2)));
                }

                // The rpc handle from makeDialog is echoed back so the callback can match the
                // result to its request.
                callback.onLocationServicesEnabledResult(args.getLong(KEY_RPCHANDLE), granted);
            }
            // Record that the first prompt has been handled.
            Config.setBool("FirstPromptForLocationServices", false);
        }
    }
}
