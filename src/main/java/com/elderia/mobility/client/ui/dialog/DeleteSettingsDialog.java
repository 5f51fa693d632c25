/*
 * Asks the user to confirm deleting a saved profile identified by a UUID in the arguments. The
 * profile is looked up in ProfileManager once to put its name in the message, and again when
 * Delete is pressed. Delete removes that profile through ProfileManager and sends RESULT_OK with
 * null data to the target fragment, and Cancel sends RESULT_CANCELED. The caller passes the UUID
 * to newInstance and sets the target fragment before showing the dialog.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.StringUtil;

import java.util.UUID;

public class DeleteSettingsDialog extends AppCompatDialogFragment
{
    /**
     * The profile's UUID is stored as a Serializable under this key.
     */
    private static final String ARG_UUID = "UUID";

    public static DeleteSettingsDialog newInstance(UUID uuid)
    {
        Bundle args = new Bundle();
        args.putSerializable(ARG_UUID, uuid);

        DeleteSettingsDialog dialog = new DeleteSettingsDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle args)
    {
        Profile profile;
        // The typed getSerializable(String, Class) exists only from API 33, so older releases use
        // the untyped call and cast to UUID.
        if ( OsVersion.isOnTiramisuOrAbove()) {
            profile = ProfileManager.getInstance().getProfile(
                    getArguments().getSerializable(ARG_UUID, UUID.class)
            );
        }else{
            profile = ProfileManager.getInstance().getProfile(
                    (UUID) getArguments().getSerializable(ARG_UUID)
            );
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.ic_product_logo)
               .setTitle(R.string.ui_connections_confirm)
               .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
               {
                   @Override
                   public void onClick(DialogInterface dialog, int not_used)
                   {
                       getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                       dialog.dismiss();
                   }
               })
               .setPositiveButton(R.string.ui_connections_delete, new DialogInterface.OnClickListener()
               {
                   @Override public void onClick(DialogInterface not_used_i, int not_used)
                   {
                       // The profile is looked up again by UUID at click time, not reused from the
                       // lookup that built the message.
                       Profile target;
                       if ( OsVersion.isOnTiramisuOrAbove()) {
                           target = ProfileManager.getInstance().getProfile(
                                   getArguments().getSerializable(ARG_UUID, UUID.class)
                           );
                       }else{
                           target = ProfileManager.getInstance().getProfile(
                                   (UUID)getArguments().getSerializable(ARG_UUID)
                           );
                       }
                       // The dialog deletes the profile itself, so the target fragment only needs
                       // to refresh its view when it gets RESULT_OK.
                       ProfileManager.getInstance().deleteProfile(target);

                       // No Intent is sent, so the receiver knows a deletion happened but gets no
                       // details about it.
                       getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                   }
               })
               .setMessage(StringUtil.getResourceString(R.string.ui_connection_delete_message, profile.getName()));

        return builder.create();
    }
}
