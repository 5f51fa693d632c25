/*
 * Requests Android runtime permissions described by two bitsets, required and optional, which
 * PermissionManager maps to permission names. A caller builds the arguments with makeBundle.
 * showDialog then either shows this rationale dialog, whose Continue button requests the
 * permissions with the request code stored in the arguments, or requests them at once when no
 * rationale is due. When results come back, execCallbackHandler finds the matching arguments,
 * clears the pending dialog, may report denied optional permissions through a DisplayResult, and
 * passes the granted bitset to the serialized CallbackHandler.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.PermissionManager;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Class to handle displaying a permission rationale dialog
 */
public class PermissionDialog extends BaseDialog {
    /**
     * The callback is stored in the argument Bundle, hence Serializable; it must survive being
     * written out and read back with the fragment's arguments.
     */
    public interface CallbackHandler extends Serializable {
        /**
         * Called with the outcome of a permission request.
         *
         * @param rpcHandle
         * - Handle passed in when the dialog bundle was made
         * @param required
         * - Permissions required for the operation
         * @param optional
         * - Permissions optional for the operation
         * @param granted
         * - Granted permissions (bitset)
         */
        void onPermissionResult(long rpcHandle, int required, int optional, int granted);
    }

    /**
     * These are keys into the argument Bundle. KEY_REQUESTCODE is set by showDialog; the rest are
     * set by makeBundle.
     */
    private static final String KEY_CALLBACK = "callback";
    private static final String KEY_REQUESTCODE = "requestCode";
    private static final String KEY_RPCHANDLE = "rpcHandle";
    private static final String KEY_REQUIRED = "required";
    private static final String KEY_OPTIONAL = "optional";

    /**
     * Arguments should come from makeBundle. showDialog tolerates null arguments, but
     * onCreateDialog and the request-code accessors do not.
     */
    public static PermissionDialog newInstance(Bundle args) {
        PermissionDialog fragment = new PermissionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /** {@inheritDoc} */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Both bitsets are combined, so the rationale covers required and optional permissions
        // alike.
        final int requiredNonScheme = args.getInt(KEY_REQUIRED);
        final int optionalNonScheme = args.getInt(KEY_OPTIONAL);
        final String[] permissions = PermissionManager.getPermissionsArray(requiredNonScheme | optionalNonScheme);
        final Activity activity = getActivity();
        final View myView = View.inflate(activity, R.layout.permission_rationale_dialog, null);
        final AppCompatTextView rationale = myView.findViewById(R.id.ui_permission_rationale_text);
        rationale.setText(PermissionManager.getPermissionRationale(activity, permissions));

        // hide the "don't ask again" checkbox
        AppCompatCheckBox checkBox = myView.findViewById(R.id.ui_permission_dont_ask_again);
        checkBox.setVisibility(View.GONE);

        Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_DISPLAY_PERMISSION_RATIONALE, Arrays.toString(permissions));
        // Build alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.ic_product_logo)
               .setTitle(R.string.ui_permission_request_title)
               .setView(myView)
               .setPositiveButton(R.string.ui_permission_request_continue, null);

        // Override OK button behavior to request the permissions
        AlertDialog dialog = builder.create();
        // Setting the button's own OnClickListener bypasses AlertDialog's dismiss-on-click, so the
        // dialog stays open while the system permission request runs. The request code is read
        // from the arguments at click time.
        dialog.setOnShowListener(di -> ((AlertDialog)di).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_PERMISSION_REQUEST, Arrays.toString(permissions));
            ActivityCompat.requestPermissions(activity, permissions, getRequestCode());
        }));

        // Return dialog
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Requires arguments to exist and throws IllegalStateException otherwise.
     */
    public void setRequestCode(int requestCode) {
        final Bundle args = getArguments();
        if (args != null) {
            args.putInt(KEY_REQUESTCODE, requestCode);
        } else {
            // error getting arguments
            throw new IllegalStateException("Arguments are empty");
        }
    }

    /**
     * Returns 0 if setRequestCode was never called.
     */
    public int getRequestCode() {
        final Bundle args = getArguments();
        if (args != null) {
            return args.getInt(KEY_REQUESTCODE);
        } else {
            // error getting arguments
            throw new IllegalStateException("Arguments are empty");
        }
    }

    /**
     * Returns true when the permissions were handled, either by showing this dialog or by
     * requesting them directly. Returns false only when there are no arguments or
     * PermissionManager returns no array.
     */
    @Override
    public boolean showDialog(AppCompatActivity activity, String tag, int requestCode) {
        // return true if we used the dialog to show the rationale
        boolean result = false;

        // show the rationale if needed
        final Bundle args = getArguments();
        if (args != null) {
            int requiredNonScheme = args.getInt(KEY_REQUIRED);
            int optionalNonScheme = args.getInt(KEY_OPTIONAL);
            String[] permissions = PermissionManager.getPermissionsArray(requiredNonScheme | optionalNonScheme);
            if (permissions != null) {
                for (String permission : permissions) {
                    // One permission that needs a rationale is enough to show the dialog for the
                    // whole set. The request code is stored first so the Continue button can use
                    // it.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        setRequestCode(requestCode);
                        show(activity.getSupportFragmentManager(), tag);
                        result = true;
                        break;
                    }
                }
                // no rationale required, request the permissions directly
                if (!result) {
                    Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_PERMISSION_REQUEST, Arrays.toString(permissions));
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    result = true;
                }
            } else {
                // no non-scheme permissions to request, return false
                result = false;
            }
        } else {
            // error getting arguments
            result = false;
        }
        return result;
    }

    /**
     * Rejects a zero handle, empty permission sets and a null callback. For example, required 0
     * and optional 0 give (0|0)==0 and throw IllegalArgumentException.
     */
    public static Bundle makeBundle(long rpcHandle, int required, int optional, CallbackHandler callback) {
        if (rpcHandle == 0 || (required | optional) == 0 || callback == null)
            throw new IllegalArgumentException("Invalid parameters");

        Bundle args = new Bundle();
        args.putLong(KEY_RPCHANDLE, rpcHandle);
        args.putInt(KEY_REQUIRED, required);
        args.putInt(KEY_OPTIONAL, optional);
        args.putSerializable(KEY_CALLBACK, callback);
        return args;
    }

    public static boolean isDialogForClass(Bundle bundle) {
        return isDialogForClass(PermissionDialog.class, bundle);
    }

    /**
     * Expects the permission and grant arrays from the system result callback. The bundle is
     * narrowed to this class's dialog arguments, and nothing happens when it belongs to another
     * dialog.
     */
    public static void execCallbackHandler(Context context, Bundle bundle, String[] permissions, int[] grantResults, BaseDialog.DisplayResult result) {
        bundle = getDialogArgsForClass(PermissionDialog.class, bundle);
        if (bundle != null) {
            // clear the pending dialog field
            DialogManager.clearPendingDialog();

            CallbackHandler callback;
            // The typed getSerializable overload exists from API 33; older versions use the
            // untyped call and a cast.
            if (OsVersion.isOnTiramisuOrAbove()) {
                callback = bundle.getSerializable(KEY_CALLBACK, CallbackHandler.class);
            } else {
                callback = (CallbackHandler)bundle.getSerializable(KEY_CALLBACK);
            }

            if (callback != null) {
                // Stays 0 if computing the bitset throws, and the callback then receives 0.
                int results = 0;
                try {
                    results = PermissionManager.getBitSetOfGrantedPermissions(permissions, grantResults);

                    // all required permissions granted, but some optional ones denied
                    int inactive = ~results;
                    boolean optionalDenied = ((bundle.getInt(KEY_REQUIRED) & inactive) == 0)
                            && ((bundle.getInt(KEY_OPTIONAL) & inactive) != 0);
                    // With a null DisplayResult no message is shown, but the callback below still
                    // runs.
                    if (optionalDenied && result != null) {
                        String[] missingPermissions = PermissionManager.getPermissionsArray(bundle.getInt(KEY_OPTIONAL) & inactive);
                        if (missingPermissions != null && missingPermissions.length > 0) {
                            StringBuilder permissionsText = new StringBuilder();
                            // add only optional permissions to dialog
                            for (int loop = 0; loop < missingPermissions.length; loop++) {
                                String message = PermissionManager.getMessageByPermission(context, missingPermissions[loop]);
                                permissionsText.append(message);
                                // The separator goes only between names, giving "A, B" for two
                                // names.
                                if (loop != (missingPermissions.length - 1))
                                    permissionsText.append(", ");
                            }
                            // The message fills the denied-permission string with the joined names
                            // and a second reason string.
                            result.show(context.getString(R.string.ui_permission_request_denied,
                                    permissionsText.toString(), context.getString(R.string.ui_permission_request_denied_reason_2)));
                        }
                    }
                } catch (Exception e) {
                    // do nothing
                }
                // The callback always receives the granted bitset, even when building the message
                // fails. Any exception from the callback itself is dropped.
                try {
                    callback.onPermissionResult(bundle.getLong(KEY_RPCHANDLE), bundle.getInt(KEY_REQUIRED), bundle.getInt(KEY_OPTIONAL), results);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

}
