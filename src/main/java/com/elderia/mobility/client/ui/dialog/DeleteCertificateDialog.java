/*
 * Asks the user to confirm removing one certificate store entry, named in the message by its
 * issued-to text. Cancel reports RESULT_CANCELED with no data to the target fragment. Remove
 * deletes the entry from UserCertificateStore when it has a private key, or from
 * TrustedCertificateStore otherwise. It then reports RESULT_OK with an Intent carrying the
 * KeyChain alias, when valid, and either the list position or -1 if the delete failed. newInstance
 * supplies the entry and position, and the caller sets the target fragment that receives the
 * results.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.TrustedCertificateStore;
import com.elderia.mobility.client.util.UserCertificateStore;

public class DeleteCertificateDialog extends AppCompatDialogFragment
{
    /**
     * Result-Intent extra holding the KeyChain alias string, present only when the entry's alias
     * is valid.
     */
    public static final String KEY_ALIAS = "Alias";
    public static final String KEY_ENTRY = "Entry";
    /**
     * Used as an argument key and as a result extra; in the result it is -1 when the delete
     * failed.
     */
    public static final String KEY_POS = "Position";

    public static DeleteCertificateDialog newInstance(CertificateStoreEntry entry, int pos)
    {
        Bundle args = new Bundle();

        args.putSerializable(KEY_ENTRY, entry);
        args.putInt(KEY_POS, pos);

        DeleteCertificateDialog dialog = new DeleteCertificateDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle args)
    {
        // Read here only to build the confirmation message; the Remove handler reads the entry
        // again from the arguments.
        CertificateStoreEntry entry;
        if (OsVersion.isOnTiramisuOrAbove())
        {
            entry = getArguments().getSerializable(KEY_ENTRY, CertificateStoreEntry.class);
        }
        else
        {
            entry = (CertificateStoreEntry) getArguments().getSerializable(KEY_ENTRY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.ic_product_logo)
          .setTitle(R.string.ui_certificate_delete_title)
          .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
          {
              @Override
              public void onClick(DialogInterface dialog, int not_used)
              {
                  // Cancel reports RESULT_CANCELED with null data, so the receiver must not expect
                  // any extras.
                  getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);

                  dialog.dismiss();
              }
          })
          .setPositiveButton(R.string.ui_action_remove, new DialogInterface.OnClickListener()
          {
              @Override public void onClick(DialogInterface not_used_i, int not_used)
              {
                  Intent intent = new Intent();
                  // The Remove handler re-reads the entry from the arguments instead of using the
                  // one read for the message.
                  CertificateStoreEntry entry = null;
                  if (OsVersion.isOnTiramisuOrAbove())
                  {
                      entry = getArguments().getSerializable(KEY_ENTRY, CertificateStoreEntry.class);
                  }
                  else
                  {
                      entry = (CertificateStoreEntry) getArguments().getSerializable(KEY_ENTRY);
                  }
                  if (entry != null)
                  {
                      CertificateAlias alias = entry.getKeyChainAlias();

                      // The alias extra is added only for a valid alias, so the receiver must
                      // handle its absence.
                      if (alias.isValid())
                      {
                          intent.putExtra(KEY_ALIAS, alias.getAlias());
                      }


                      boolean deleted = false;

                      // An entry with a private key is a user certificate; one without is a
                      // trusted certificate, and the two live in different stores.
                      if (entry.hasPrivateKey())
                      {
                          deleted = UserCertificateStore.deleteCertificate(entry);
                      }
                      else
                      {
                          deleted = TrustedCertificateStore.deleteCertificate(entry);
                      }

                      // For example, deleting the entry at position 4 reports 4, while a failed
                      // delete reports -1 so the receiver can tell the row should stay.
                      intent.putExtra(KEY_POS, deleted ? getArguments().getInt(KEY_POS) : -1);

                      Fragment targetFragment = getTargetFragment();
                      if (targetFragment != null)
                      {
                          targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                      }
                  }
              }
          })
          .setMessage(StringUtil.getResourceString(R.string.ui_certificate_delete_desc,
                                                   entry.getIssuedTo()));

        return builder.create();
    }
}
