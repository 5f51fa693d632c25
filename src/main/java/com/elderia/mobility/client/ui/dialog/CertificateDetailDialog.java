/*
 * Shows a read-only summary of an X509 certificate passed in the argument bundle, with its
 * username or else its subject name, plus issued-to, issued-by and expiry text, all formatted by
 * CertificateHelper. newInstance packs the certificate and a list position into the arguments, and
 * onCreateDialog reads them back to build an AlertDialog. A delete button is added only when the
 * position is not -1 and either no profile is active or the active profile allows configuration
 * changes. That button removes nothing itself: it sends the position to the target fragment
 * through onActivityResult with RESULT_OK, so the caller must set a target fragment and do the
 * removal.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.util.CertificateHelper;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.StringUtil;

import java.security.cert.X509Certificate;

public class CertificateDetailDialog extends AppCompatDialogFragment
{
    public static final String TAG = CertificateDetailDialog.class.getSimpleName();

    /**
     * Argument key for the certificate, stored as a Serializable.
     */
    public static final String KEY_CERT = "Certificate";
    /**
     * Used both as the argument key and as the extra name in the result Intent, so the target
     * fragment reads the position back under the same key.
     */
    public static final String KEY_POS = "Position";

    // View elements
    TextView mExpired;
    TextView mIssuedBy;
    TextView mIssuedTo;
    TextView mSubject;
    View     mSubjectView;
    TextView mUsername;
    View     mUsernameView;

    /**
     * Pass pos as -1 to show the certificate without a delete button.
     */
    public static CertificateDetailDialog newInstance(X509Certificate cert, int pos)
    {
        Bundle args = new Bundle();

        args.putSerializable(KEY_CERT, cert);
        args.putInt(KEY_POS, pos);

        CertificateDetailDialog dialog = new CertificateDetailDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle args)
    {
        // The base dialog is discarded; the AlertDialog built below is what gets returned and
        // shown.
        super.onCreateDialog(args);

        View view = View.inflate(getContext(), R.layout.certificate_info, null);

        mExpired = view.findViewById(R.id.ui_certificate_expiry);
        mIssuedTo = view.findViewById(R.id.ui_certificate_issued_to);
        mIssuedBy = view.findViewById(R.id.ui_certificate_issued_by);
        mSubject = view.findViewById(R.id.ui_certificate_subject);
        mUsername = view.findViewById(R.id.ui_certificate_username);
        mUsernameView = view.findViewById(R.id.ui_certificate_username_view);
        mSubjectView = view.findViewById(R.id.ui_certificate_subject_view);

        X509Certificate cert;
        // The typed getSerializable(String, Class) exists only from API 33, so older releases need
        // the untyped call and a cast.
        if (OsVersion.isOnTiramisuOrAbove())
        {
            cert = getArguments().getSerializable(KEY_CERT, X509Certificate.class);
        }
        else
        {
            cert = (X509Certificate) getArguments().getSerializable(KEY_CERT);
        }

        // Use subject name unless a username is valid for the certificate
        if (!StringUtil.isEmpty(CertificateHelper.getUsername(cert)))
        {
            // Exactly one of the username and subject rows is visible, so the user sees one
            // identity line and never both.
            mUsername.setText(CertificateHelper.getUsername(cert));
            mSubjectView.setVisibility(View.GONE);
            mUsernameView.setVisibility(View.VISIBLE);
        }
        else
        {
            mSubject.setText(CertificateHelper.getSubjectName(cert));
            mSubjectView.setVisibility(View.VISIBLE);
            mUsernameView.setVisibility(View.GONE);
        }
        mIssuedTo.setText(CertificateHelper.getIssuedTo(cert));
        mIssuedBy.setText(CertificateHelper.getIssuedBy(cert));
        mExpired.setText(CertificateHelper.getNotAfter(cert));

        // Bundle.getInt returns 0 when the key is missing, so only an explicit -1 suppresses the
        // delete button.
        int pos = getArguments().getInt(KEY_POS);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setIcon(R.drawable.ic_product_logo)
               .setTitle(R.string.ui_certificate_detail_title)
               .setView(view)
               .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
               {
                   @Override
                   public void onClick(DialogInterface not_used, int id)
                   {
                       // OK only closes the dialog and reports nothing to the target fragment.
                       dismiss();
                   }
               });


        // Only offer the remove button for a valid position
        if (pos != -1)
        {
            // Reads the active profile from the ProfileManager singleton; a null result means no
            // profile is active.
            Profile activeProfile = ProfileManager.getInstance().getActiveProfile();

            // Don't show the remove button if a profile is active and we can't change settings
            if (activeProfile == null || PushedSetting.GetAllowConfigChange(activeProfile))
            {
                // For example, pos 3 with no active profile adds this button, and the target then
                // receives position 3 with RESULT_OK.
                builder.setNegativeButton(R.string.ui_connections_delete,
                                          new DialogInterface.OnClickListener()
                                          {
                                              @Override
                                              public void onClick(DialogInterface not_used_i,
                                                                  int not_used)
                                              {
                                                  Intent intent = new Intent();
                                                  // The position is read again from the arguments
                                                  // rather than from the local pos, which holds the
                                                  // same value.
                                                  intent.putExtra(KEY_POS,
                                                                  getArguments().getInt(KEY_POS));
                                                  Fragment targetFragment = getTargetFragment();
                                                  // Without a target fragment the click only closes
                                                  // the dialog, as AlertDialog buttons dismiss it on
                                                  // their own.
                                                  if (targetFragment != null)
                                                  {
                                                      targetFragment.onActivityResult(
                                                              getTargetRequestCode(),
                                                              Activity.RESULT_OK,
                                                              intent);
                                                  }
                                              }
                                          });
            }
        }

        return builder.create();
    }
}
