/*
 * Shows a rationale for a list of permissions. On Continue, it either reports RESULT_OK to a
 * target fragment through onActivityResult, or has the host activity request the permissions
 * itself with the stored request id. newInstance stores the list and id in the arguments, and
 * onCreateDialog reads them back into fields before building the message with PermissionManager.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.PermissionManager;

import java.util.Arrays;
import java.util.List;

/**
 * Class to handle displaying a permission rationale dialog
 */
public class PermissionRationaleDialog extends DialogFragment {
    private static final String EXTRA_PERMISSION_LIST = "PermissionList";
    private static final String EXTRA_PERMISSION_REQID = "PermissionReqID";

    private Activity mContext;
    private int mReqId;
    private String[] mList;

    @Override
    public void onAttach(Context context) {
        // The host must be an AppCompatActivity; any other Context fails this cast with
        // ClassCastException.
        mContext = (AppCompatActivity) context;
        super.onAttach(context);
    }

    public static PermissionRationaleDialog newInstance(int reqId, String ... list) {
        PermissionRationaleDialog fragment = new PermissionRationaleDialog();
        Bundle args = new Bundle();
        args.putStringArray(EXTRA_PERMISSION_LIST, list);
        args.putInt(EXTRA_PERMISSION_REQID, reqId);
        fragment.setArguments(args);
        return fragment;
    }

    public static DialogFragment newInstance(int reqId, List<String> list) {
        // Converts the list to an array and delegates to the varargs factory.
        return newInstance(reqId, list.toArray(new String[0]));
    }

    /** {@inheritDoc} */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get arguments
        Bundle args = getArguments();
        // Missing keys leave mList null and mReqId 0.
        if (args != null) {
            if (args.containsKey(EXTRA_PERMISSION_LIST)) {
                mList = args.getStringArray(EXTRA_PERMISSION_LIST);
            }
            if (args.containsKey(EXTRA_PERMISSION_REQID)) {
                mReqId = args.getInt(EXTRA_PERMISSION_REQID);
            }
        }

        // Build alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String message = PermissionManager.getPermissionRationale(mContext, mList);
        Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_DISPLAY_PERMISSION_RATIONALE, message);
        builder.setTitle(R.string.ui_permission_request_title)
            .setIcon(R.drawable.ic_product_logo)
            .setMessage(message)
            .setPositiveButton(R.string.ui_permission_request_continue,
                (dialog, which) -> {
                    // A target fragment takes over the request; without one, the activity requests
                    // the permissions.
                    Fragment protectedFrag = getTargetFragment();
                    if (protectedFrag != null) {
                        protectedFrag.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    } else {
                        Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_PERMISSION_REQUEST, Arrays.toString(mList));
                        mContext.requestPermissions(mList, mReqId);
                    }
                });

        // Return dialog
        AlertDialog dialog = builder.create();
        // Outside touches don't dismiss it, though Back still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
