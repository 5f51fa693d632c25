/*
 * Holds a VPN permission intent and a serializable completion callback in its argument bundle, and
 * shows no view of its own. makeBundle builds those arguments, and showDialog launches the stored
 * intent with startActivityForResult on the given activity. When the result comes back,
 * execCallbackHandler finds this class's arguments through the BaseDialog helper, runs the
 * callback with RESULT_OK or RESULT_CANCELED, and then clears the pending dialog in DialogManager.
 * isDialogForClass lets callers check whether a bundle belongs to this class.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elderia.mobility.client.util.OsVersion;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConfirmationDialog extends BaseDialog
{
    private static final String KEY_CALLBACK = "callback";
    private static final String KEY_VPNINTENT = "vpnIntent";

    public static ConfirmationDialog newInstance(Bundle bundle)
    {
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public boolean showDialog(@NonNull AppCompatActivity activity, @Nullable String rationale,int request) {
        Intent intent = getVpnIntent();
        if(intent != null) {
            // setFlags replaces any flags already on the stored intent with
            // FLAG_ACTIVITY_CLEAR_TOP alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, request);
            // Returns false when there are no arguments or no intent, so the caller knows nothing
            // was launched.
            return true;
        }
        return false;
    }

    /**
     * Uses the typed getParcelable on API 33 and above and the untyped call below it, returning
     * null if either the bundle or the key is missing.
     */
    private Intent getVpnIntent()
    {
        Intent vpnIntent = null;
        Bundle args = getArguments();

        if (args != null)
        {
            if (OsVersion.isOnTiramisuOrAbove())
            {
                vpnIntent = args.getParcelable(KEY_VPNINTENT, Intent.class);
            }
            else
            {
                vpnIntent = args.getParcelable(KEY_VPNINTENT);
            }
        }
        return vpnIntent;
    }


    /**
     * Restricts callback results to RESULT_OK or RESULT_CANCELED for lint checks; with SOURCE
     * retention nothing of it remains at runtime.
     */
    @IntDef({Activity.RESULT_OK, Activity.RESULT_CANCELED})
    @Retention(RetentionPolicy.SOURCE)
    @interface CallbackResult {}

    /**
     * Extends Serializable so it can be stored in a Bundle, so an implementation and any state it
     * captures must also be serializable.
     */
    public interface CallbackHandler extends Serializable
    {
        void onComplete(@CallbackResult int result);
    }

    /**
     * The intent goes in as a Parcelable and the callback as a Serializable, under the keys that
     * getVpnIntent and execCallbackHandler read.
     */
    public static Bundle makeBundle(Intent intent, CallbackHandler callback)
    {
        Bundle args = new Bundle();
        args.putParcelable(KEY_VPNINTENT, intent);
        args.putSerializable(KEY_CALLBACK, callback);
        return args;
    }

    public static boolean isDialogForClass(Bundle bundle)
    {
        return isDialogForClass(ConfirmationDialog.class, bundle);
    }

    /**
     * Does nothing when the arguments are null, belong to another dialog class, or hold no
     * callback.
     */
    public static void execCallbackHandler(@Nullable Bundle args, @CallbackResult int result)
    {
        Bundle dialogArgs = getDialogArgsForClass(ConfirmationDialog.class, args);

        if ( dialogArgs != null )
        {
            CallbackHandler h = null;
            if (OsVersion.isOnTiramisuOrAbove())
            {
                h = dialogArgs.getSerializable(KEY_CALLBACK, CallbackHandler.class);
            }
            else
            {
                h = (CallbackHandler) dialogArgs.getSerializable(KEY_CALLBACK);
            }

            if (h != null)
            {
                // Any exception from the callback is swallowed, so clearPendingDialog below still
                // runs.
                try
                {
                    h.onComplete(result);
                }
                catch (Exception e)
                {
                    // Failures in the callback are ignored
                }
                // The pending dialog is cleared only when a callback was found and invoked.
                DialogManager.clearPendingDialog();
            }
        }
    }

}
