/*
 * Asks for the password needed to import a certificate found at a URI. The URI and a Serializable
 * listener travel in the argument bundle, so they survive fragment recreation. The typed password
 * is kept across recreation by onSaveInstanceState and restored in onCreateDialog. OK, or the
 * keyboard Done action, hands the URI and password to the listener; Cancel calls onUserCanceled.
 * Touching outside does not dismiss the dialog.
 */
package com.elderia.mobility.client.ui.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.StringUtil;

import java.io.Serializable;

/**
 * Dialog to allow the user to enter the password needed to import a certificate.
 */
public class ImportCertificateDialog extends AppCompatDialogFragment {

    public static final String KEY_URI = "URI";
    public static final String KEY_PASSWORD = "Password";
    public static final String KEY_LISTENER = "Listener";
    /**
     * Assigned in onCreateDialog; onSaveInstanceState dereferences it, so it relies on the dialog
     * having been created.
     */
    private TextInputEditText mPasswordText;

    /**
     * Get a new instance of this dialog.
     *
     * @param certificateUri    The URI of the certificate to import.
     * @param passwordListener  A listener notified when the password is entered or the user cancels.
     *
     * @return Dialog to allow the user to enter their password.
     */
    public static ImportCertificateDialog newInstance(Uri certificateUri, PasswordEnteredListener passwordListener) {
        ImportCertificateDialog dlg = new ImportCertificateDialog();
        Bundle args = new Bundle();
        // The URI is stored as a string and parsed back with Uri.parse when OK is pressed.
        args.putString(KEY_URI, certificateUri.toString());
        // Storing the listener in the bundle works because PasswordEnteredListener extends
        // Serializable.
        args.putSerializable(KEY_LISTENER, passwordListener);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        FragmentActivity activity = getActivity();

        View view = View.inflate(getContext(), R.layout.certificate_import_credentials, null);

        mPasswordText = view.findViewById(R.id.credential_password_edit_text);

        // On recreation, a non-empty saved password is put back with the cursor at its end, e.g.
        // "abc" leaves the selection at 3.
        if (savedInstanceState != null) {
            final String password = savedInstanceState.getString(KEY_PASSWORD);
            if (!StringUtil.isEmpty(password)) {
                mPasswordText.setText(password);
                mPasswordText.setSelection(password.length());
            }
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(view).setTitle(R.string.ui_certificate_import).setIcon(R.drawable.ic_product_logo)
                .setPositiveButton(R.string.ui_certificate_ok, (dialog, which) -> {
                    // The typed getSerializable overload exists only from Android 13 (Tiramisu),
                    // so older versions cast the untyped result.
                    PasswordEnteredListener listener = OsVersion.isOnTiramisuOrAbove()
                            ? args.getSerializable(KEY_LISTENER, PasswordEnteredListener.class)
                            : (PasswordEnteredListener) args.getSerializable(KEY_LISTENER);
                    // Without a listener or field text, OK only dismisses the dialog.
                    if (listener != null && mPasswordText.getText() != null) {
                        listener.onPasswordEntered(Uri.parse(getArguments().getString(KEY_URI)), mPasswordText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    PasswordEnteredListener listener = OsVersion.isOnTiramisuOrAbove()
                            ? args.getSerializable(KEY_LISTENER, PasswordEnteredListener.class)
                            : (PasswordEnteredListener) args.getSerializable(KEY_LISTENER);
                    if (listener != null) {
                        listener.onUserCanceled();
                    }
                });

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        //Adding action on Done action of keyboard
        mPasswordText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.callOnClick();
                return true;
            }
            return false;
        });

        return alertDialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (mPasswordText.getText() != null) {
            // Saved under KEY_PASSWORD, the same key onCreateDialog reads back.
            outState.putString(KEY_PASSWORD, mPasswordText.getText().toString());
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Extends Serializable so that an implementation can be stored in the argument bundle.
     */
    public interface PasswordEnteredListener extends Serializable {
        void onPasswordEntered(Uri certUri, String password);

        void onUserCanceled();
    }
}
