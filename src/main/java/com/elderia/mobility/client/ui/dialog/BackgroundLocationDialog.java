/*
 * Shows a non-cancelable rationale dialog before asking the system for background location access,
 * and later reports the outcome to a serializable handler. makeDialog packs an RPC handle and the
 * handler into an arguments bundle. showDialog then stores the request code in that same bundle
 * before showing, and the positive button reads it back when it calls
 * ActivityCompat.requestPermissions. After the permission result, execCallbackHandler takes the
 * outer dialog bundle and unwraps these arguments only if they were made for this class. It shows
 * a denial message when access is still missing, and passes the RPC handle to the handler whether
 * or not access was granted.
 */
package com.elderia.mobility.client.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.OsVersion;

import java.io.Serializable;

public class BackgroundLocationDialog extends BaseDialog {
    /**
     * Keys in the arguments bundle: the request code is added by showDialog, and the other two by
     * makeDialog.
     */
    private static final String KEY_CALLBACK = "callback";
    private static final String KEY_RPCHANDLE = "rpcHandle";
    private static final String KEY_REQUEST_CODE = "requestCode";

    /**
     * BaseDialog.makeDialog finds this method by reflection and passes it the inner arguments
     * bundle, so the signature must stay newInstance(Bundle).
     */
    public static BackgroundLocationDialog newInstance(Bundle args) {
        BackgroundLocationDialog fragment = new BackgroundLocationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        View view = View.inflate(activity, R.layout.permission_rationale_dialog, null);

        // Update the rationale text and hide the don't ask again box.
        AppCompatTextView tv = view.findViewById(R.id.ui_permission_rationale_text);
        tv.setText(getString(R.string.ui_permission_request_rationale_background_location));
        AppCompatCheckBox cb = view.findViewById(R.id.ui_permission_dont_ask_again);
        // The shared rationale layout carries a don't-ask-again box; GONE hides it and also frees
        // its space.
        cb.setVisibility(View.GONE);

        Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                Messages.EV_DISPLAY_PERMISSION_RATIONALE,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The null listener on the positive button only creates the button. Its real click handler
        // is set in the show listener below, which keeps the dialog open after a click instead of
        // dismissing it as builder listeners do.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_product_logo)
                .setTitle(R.string.ui_permission_background_location_title)
                .setView(view)
                .setPositiveButton(R.string.ui_permission_request_continue, null);
        AlertDialog dialog = builder.create();
        // getButton returns the button only once the dialog is shown, which is why the click
        // handler is attached here.
        dialog.setOnShowListener((d) -> {
            ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)
                    .setOnClickListener((v) -> {
                        Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                                Messages.EV_PERMISSION_REQUEST,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                        // The request code is read from the arguments at click time, and the
                        // result is delivered to the host activity rather than to this fragment.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                getRequestCode());
                    });
        });
        // With the dialog non-cancelable and its button not dismissing it, back presses and
        // outside touches do not close it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public boolean showDialog(AppCompatActivity activity, String tag, int requestCode) {
        setRequestCode(requestCode);
        show(activity.getSupportFragmentManager(), tag);
        return true;
    }

    /**
     * Internal method to return request code.
     * @return Request code
     */
    private int getRequestCode() {
        Bundle bundle = getArguments();
        // Bundle.getInt gives 0 for a key that was never stored, so arguments without a stored
        // request code yield 0, not -1.
        return (bundle != null) ? bundle.getInt(KEY_REQUEST_CODE) : -1;
    }

    /**
     * Internal method to set request code.
     * @param requestCode Request code to set
     */
    private void setRequestCode(int requestCode) {
        Bundle bundle = getArguments();
        // Without arguments the request code is dropped, and getRequestCode then returns -1.
        if (bundle != null) {
            bundle.putInt(KEY_REQUEST_CODE, requestCode);
        }
    }

    /**
     * Interface for the callback.
     */
    public interface CallbackHandler extends Serializable {
        /**
         * Called when permission approval is done.
         * @param rpcHandle Cookie used for request.
         */
        void onBackgroundLocationEnabledResult(long rpcHandle);
    }

    /**
     * Make a dialog.
     * @param rpcHandle Cookie returned on callback.
     * @param handler Callback to notify of completion.
     * @return Dialog bundle
     */
    public static Bundle makeDialog(long rpcHandle, CallbackHandler handler) {
        // A zero handle or a null handler is rejected at once, so every bundle built here carries
        // both entries.
        if (rpcHandle == 0 || handler == null)
            throw new IllegalArgumentException("Invalid parameters");
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_RPCHANDLE, rpcHandle);
        bundle.putSerializable(KEY_CALLBACK, handler);
        return bundle;
    }

    /**
     * Execute the callback.
     * @param context Context used to validate access.
     * @param args Dialog arguments
     * @param display For chaining display results on failure.
     */
    public static void execCallbackHandler(Context context, Bundle args, DisplayResult display) {
        // args is the outer bundle from BaseDialog.getDialogBundle. A null result means it names
        // another dialog class, and then nothing happens, not even clearing the pending dialog.
        Bundle bundle = BaseDialog.getDialogArgsForClass(BackgroundLocationDialog.class,
                args);
        if (bundle != null) {
            DialogManager.clearPendingDialog();
            BackgroundLocationDialog.CallbackHandler handler;
            // From Tiramisu on, the typed getSerializable overload is used; older releases use the
            // untyped call and a cast.
            if (OsVersion.isOnTiramisuOrAbove()) {
                handler = bundle.getSerializable(
                        BackgroundLocationDialog.KEY_CALLBACK,
                        BackgroundLocationDialog.CallbackHandler.class);
            } else {
                handler = (BackgroundLocationDialog.CallbackHandler)
                        bundle.getSerializable(BackgroundLocationDialog.KEY_CALLBACK);
            }
            if (handler != null) {
                // The denial message needs both a missing permission and a non-null display, so
                // with display null a denial is silent.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && display != null) {
                    display.show(context.getString(R.string.ui_permission_request_denied,
                            context.getString(R.string.ui_permission_request_background_location),
                            context.getString(R.string.ui_permission_request_denied_reason_2)));
                }
                // The handler runs in both cases and receives the handle given to makeDialog, so
                // it is not told whether access was granted.
                handler.onBackgroundLocationEnabledResult(bundle.getLong(KEY_RPCHANDLE));
            }
        }
    }
}
