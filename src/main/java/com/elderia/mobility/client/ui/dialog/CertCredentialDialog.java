/*
 * Lets the user pick a certificate for login, shows its username and expiry along with any
 * authentication error, and optionally offers a "no certificate" checkbox. On save, the selection
 * is written into the dialog's own arguments bundle, which is passed to onDialogPositiveClick.
 * onCreateDialog resolves the starting certificate through getCertificateEntry, which may finish
 * later on an async task. It then builds an AlertDialog whose buttons are captured in the show
 * listener. The select button opens the key chain chooser through CertificateHelper with a static
 * KeyChainCallback. That callback posts the chosen entry or a failure back to this dialog on the
 * UI thread, and it is rebound in onAttach so results reach a recreated instance. Whether a
 * certificate counts as selected is tracked by the username view's text, which
 * updateCredentialSelectedInfo writes and updateButtonState reads.
 */
package com.elderia.mobility.client.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.security.PromptError;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.ui.TextUtil;
import com.elderia.mobility.client.ui.task.ResolveKeyChainCertificateTask;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateHelper;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.NmUiThreadHandler;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.UserCertificateStore;

import java.lang.ref.WeakReference;

/**
 * Present the user with options to log in using available certificates.
 */
public class CertCredentialDialog extends PromptDialog
{
    /**
     * Keys for onSaveInstanceState, read back in onCreateDialog to restore the error, mode, alias
     * and expiry after recreation.
     */
    private static final String KEY_DEVICE = "DeviceAuth";
    private static final String KEY_AUTH_ERROR = "AuthenticationError";
    private static final String KEY_CERTIFICATE_ALIAS = "CertificateAlias";
    private static final String KEY_CERTIFICATE_EXPIRATION_DATE = "CertificateExpirationDate";

    /**
     * Static so it outlives a recreated fragment while the chooser is open; it points at the
     * current dialog only through a weak reference.
     */
    private static KeyChainCallback mKeyChainCallback;

    private TextView mCredentialSelectedWelcome;
    private TextView mCredentialSelectedTitle;
    private TextView mCredentialSelectedUsername;
    private TextView mCredentialSelectedExpiration;
    private TextView mErrorText;
    private CheckBox mNoCertCheckbox;
    private TextView mNoCertCheckboxHint;
    /**
     * Copied from the "allowIdentityChange" and "noCertChecked" arguments and applied to the
     * checkbox when an error is shown.
     */
    private Boolean mNoCertCheckboxVisible;
    private Boolean mNoCertCheckboxChecked;

    private Button mSaveButton;
    private Button mSelectButton;

    /**
     * Chooses whether the profile's device or user last-used certificate thumbprint is read and
     * written.
     */
    private Boolean mDeviceAuth;
    private String mAuthError;
    /**
     * Kept so the expiry text can be saved and restored; set to an empty string when no
     * certificate is shown.
     */
    private String mCredentialSelectedExpirationDate;
    /**
     * The current selection; it can be replaced asynchronously by the key chain resolve task or by
     * the chooser callback.
     */
    private CertificateStoreEntry mEntry;

    public static CertCredentialDialog newInstance(Bundle args)
    {
        CertCredentialDialog dialog = new CertCredentialDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Tries, in order: the given alias through the certificate store, then as a standalone entry
     * that exists, then the active profile's certificate key, then the last-used thumbprint for
     * the current mode. mDeviceAuth must be assigned before this call, as onCreateDialog does.
     */
    CertificateStoreEntry getCertificateEntry(CertificateAlias hashString)
    {
        // Try to get the certificate entry based on the given alias
        if (hashString != null && hashString.isValid())
        {
            CertificateStoreEntry entry = UserCertificateStore.getEntryForKeyChainAlias(hashString);
            if (entry != null) return entry;
            entry = new CertificateStoreEntry(hashString);
            if (entry.exists()) return entry;
        }

        final Profile profile = ProfileManager.getInstance().getActiveProfile();
        if (profile != null)
        {
            final CertificateAlias loginAlias = profile.getCertificateKey();
            if (loginAlias.isValid())
            {
                // The profile's certificate key is returned without checking that the entry
                // exists.
                return new CertificateStoreEntry(loginAlias);
            }

            CertificateAlias lastUsedCert;
            if (!mDeviceAuth)
            {
                lastUsedCert = profile.getLastCertificateThumbprint();
            }
            else
            {
                lastUsedCert = profile.getLastDeviceCertificateThumbprint();
            }

            // A last-used thumbprint the store does not know is resolved through the key chain on
            // a background task, and the method returns null for now.
            if (lastUsedCert.isValid())
            {
                CertificateStoreEntry entry = UserCertificateStore.getEntryForKeyChainAlias(
                  lastUsedCert);
                if (entry != null) return entry;

                ResolveKeyChainCertificateTask task = new ResolveKeyChainCertificateTask(
                  getContext(), (alias, certificate) ->
                {
                    // The resolved key becomes a system-key entry with read-write access and a
                    // private key, replacing whatever onCreateDialog stored from this method's
                    // null return.
                    mEntry = CertificateStoreEntry.newCertificateEntry(certificate,
                                                                       CertificateStoreEntry.KeyType.SYSTEM_KEY,
                                                                       alias.getAlias(),
                                                                       CertificateStoreEntry.READWRITE,
                                                                       CertificateStoreEntry.HAS_PRIVATE_KEY);
                    // The UI is touched only once the dialog has been shown, since mSelectButton
                    // is set in the show listener; if the task finishes earlier, that listener
                    // renders mEntry instead.
                    if (mSelectButton != null)
                    {
                        updateCredentialSelectedInfo(mEntry);
                        updateButtonState();
                    }
                }, lastUsedCert);
                task.executeAsync();
            }
        }

        // Also reached with no active profile or no valid alias at all, leaving the dialog in its
        // "nothing selected" state.
        return null;
    }

    /**
     * Creates the dialog
     *
     * @param savedInstanceState previously saved state, or null
     * @return The created dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        super.onCreateDialog(savedInstanceState);

        Bundle args = getArguments();
        if (args == null)
        {
            // An empty bundle makes every read below fall back to its default value.
            args = new Bundle();
        }

        @SuppressLint ("InflateParams")//This is a dialogue, we do not use viewRoot.
        View view = View.inflate(getContext(), R.layout.certcredential, null);

        mCredentialSelectedWelcome = view.findViewById(R.id.credential_selected_welcome);
        mCredentialSelectedTitle = view.findViewById(R.id.credential_selected_title);
        mCredentialSelectedUsername = view.findViewById(R.id.credential_selected_username);
        mCredentialSelectedExpiration = view.findViewById(R.id.credential_selected_expiration);
        mDeviceAuth = args.getBoolean("deviceAuth", false);
        mAuthError = getAuthError(getArguments());
        CertificateAlias certificateAlias = CertificateAlias.createAliasFromCharArray(
          args.getCharArray("certUrl"));

        // Saved state overrides the arguments for the error, mode and alias, so a recreated dialog
        // shows what the user last saw rather than the initial request.
        if (savedInstanceState != null)
        {
            mAuthError = savedInstanceState.getString(KEY_AUTH_ERROR);
            mDeviceAuth = savedInstanceState.getBoolean(KEY_DEVICE, false);
            certificateAlias = CertificateAlias.createAliasFromString(
              savedInstanceState.getString(KEY_CERTIFICATE_ALIAS));

            // The saved expiry is shown right away, before the entry is resolved;
            // updateCredentialSelectedInfo may replace or hide it.
            if (savedInstanceState.getString(KEY_CERTIFICATE_EXPIRATION_DATE) != null)
            {
                mCredentialSelectedExpirationDate = savedInstanceState.getString(
                  KEY_CERTIFICATE_EXPIRATION_DATE);
                mCredentialSelectedExpiration.setText(getString(
                  R.string.ui_credential_selected_expiration, mCredentialSelectedExpirationDate));
                mCredentialSelectedExpiration.setVisibility(View.VISIBLE);
            }
        }

        // Must follow the mDeviceAuth assignment, because getCertificateEntry reads it.
        mEntry = getCertificateEntry(certificateAlias);

        mErrorText = view.findViewById(R.id.credential_error_text);
        // The update is posted rather than run inline, and the posted work reads the checkbox
        // views and flags assigned a few lines below, so those must be set before it runs.
        setAuthErrorText(mAuthError);

        updateCredentialSelectedInfo(mEntry);

        mNoCertCheckbox = view.findViewById(R.id.no_certificate_checkbox);
        mNoCertCheckboxVisible = args.getBoolean("allowIdentityChange");
        mNoCertCheckboxChecked = args.getBoolean("noCertChecked");
        mNoCertCheckboxHint = view.findViewById(R.id.no_certificate_checkbox_hint);

        // Each creation installs a fresh static callback bound to this instance and these
        // arguments, replacing the previous one.
        mKeyChainCallback = new KeyChainCallback(this, args);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The neutral button gets a null listener here and its real one in the show listener, so
        // pressing it opens the chooser without dismissing the dialog, as builder-set listeners
        // would.
        builder.setTitle(R.string.ui_cert_logon_credential).setIcon(
          R.drawable.ic_product_logo).setView(view).setNeutralButton(
          R.string.ui_credential_certificate_select, null).setPositiveButton(R.string.ui_credential_save,
                                                                             (dialog, id) ->
                                                                             {
                                                                                 onDialogPositiveClick(
                                                                                   getPromptResponse());
                                                                             }).setNegativeButton(
          R.string.ui_credential_cancel, (dialog, which) ->
          {
              // Cancel passes the original arguments unchanged, with none of the fields written by
              // getPromptResponse.
              onDialogNegativeClick(getArguments());
          });

        final AlertDialog alertDialog = builder.create();

        // AlertDialog buttons exist only once the dialog is shown, so they are captured here and
        // the selection and button states are refreshed then.
        alertDialog.setOnShowListener(dialog ->
                                      {
                                          AlertDialog d = (AlertDialog) dialog;
                                          mSaveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
                                          mSelectButton = d.getButton(AlertDialog.BUTTON_NEUTRAL);
                                          mSelectButton.setOnClickListener(
                                            v -> selectCertificate());
                                          updateCredentialSelectedInfo(mEntry);
                                          updateButtonState();
                                      });

        return alertDialog;
    }

    /**
     * Rebinds the key chain callback to this instance when attached.
     *
     * @param context The context being attached to
     */
    @Override
    public void onAttach(Context context)
    {
        // Points the surviving static callback at this new instance, so a chooser result that
        // arrives after recreation updates the visible dialog.
        if (mKeyChainCallback != null)
        {
            mKeyChainCallback.setInstance(this);
        }
        super.onAttach(context);
    }

    /**
     * Open up the select certificate view.
     */
    private void selectCertificate()
    {
        // Preselection order: the current entry's key chain alias, then the last-used thumbprint
        // for this mode, then the profile's certificate alias. Null is passed when none is valid,
        // so the chooser opens with nothing preselected.
        CertificateAlias alias = CertificateAlias.getEmptyAlias();

        if (mEntry != null && mEntry.exists())
        {
            alias = mEntry.getKeyChainAlias();
        }

        if (!alias.isValid())
        {
            // Get the last selected certificate for this profile.
            final Profile profile = ProfileManager.getInstance().getActiveProfile();
            if (!mDeviceAuth)
            {
                alias = profile.getLastCertificateThumbprint();
            }
            else
            {
                alias = profile.getLastDeviceCertificateThumbprint();
            }
            // Fall back to the alias used to log in to the server.
            if (!alias.isValid())
            {
                alias = profile.getCertificateAlias();
            }
        }

        CertificateHelper.choosePrivateKeyAlias(getActivity(), !alias.isValid() ? null : alias,
                                                mKeyChainCallback);
    }

    /**
     * Set select cert information.
     *
     * @param entry The cert entry selected
     */
    private void setSelectedCertificate(CertificateStoreEntry entry)
    {
        // Refreshes the labels and button states before applying the save-button rules below.
        updateCredentialSelectedInfo(entry);

        updateButtonState();

        // The chooser callback can arrive before the show listener has stored the button, so it is
        // fetched from the live dialog instead.
        if (mSaveButton == null)
        {
            final AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null)
            {
                mSaveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            }
        }

        if (mSaveButton != null)
        {
            if (entry != null)
            {
                String username = entry.getUsername();
                // This overrides updateButtonState: an entry without a username disables save, and
                // a null entry leaves the state unchanged.
                mSaveButton.setEnabled(username != null);
                if (username != null)
                {
                    // A usable certificate makes the "no certificate" option moot, so the option
                    // is unchecked and hidden, the error is cleared and the button reads Save.
                    mNoCertCheckbox.setChecked(false);
                    mNoCertCheckbox.setVisibility(View.GONE);
                    mNoCertCheckboxHint.setVisibility(View.GONE);
                    mErrorText.setVisibility(View.GONE);
                    mErrorText.setText("");
                    mSaveButton.setText(R.string.ui_credential_save);
                }
            }
        }

        // Assigned last, so the calls above work from the passed entry rather than the previous
        // selection.
        mEntry = entry;
    }

    private void setAuthErrorText(String text)
    {
        // Null or empty text leaves the views unchanged, and mAuthError is updated only inside the
        // posted work.
        if (!StringUtil.isEmpty(text))
        {
            NmUiThreadHandler.post(() ->
                                   {
                                       mErrorText.setText(text);
                                       mErrorText.setVisibility(View.VISIBLE);
                                       mAuthError = text;

                                       mNoCertCheckbox.setVisibility(
                                         mNoCertCheckboxVisible ? View.VISIBLE : View.GONE);

                                       mNoCertCheckbox.setChecked(mNoCertCheckboxChecked);
                                       // Toggling the checkbox re-evaluates which buttons are
                                       // enabled and how save is labelled.
                                       mNoCertCheckbox.setOnClickListener(v -> updateButtonState());
                                       mNoCertCheckboxHint.setVisibility(
                                         !mNoCertCheckboxVisible ? View.GONE : View.VISIBLE);
                                   });
        }
    }

    private void updateCredentialSelectedInfo(CertificateStoreEntry entry)
    {
        // Guarded because callers include the async resolve task and chooser callbacks, which may
        // run while the fragment is detached and getString would fail.
        if (isAdded())
        {
            if (entry != null && entry.getUsername() != null)
            {
                mCredentialSelectedWelcome.setVisibility(View.GONE);
                mCredentialSelectedTitle.setVisibility(View.VISIBLE);
                mCredentialSelectedUsername.setText(entry.getUsername());
                mCredentialSelectedUsername.setVisibility(View.VISIBLE);
                if (entry.getCertificate() != null)
                {
                    // The expiry is the certificate's notAfter date rendered with Date.toString,
                    // and it is kept for saving state.
                    mCredentialSelectedExpirationDate =
                      entry.getCertificate().getNotAfter().toString();
                    mCredentialSelectedExpiration.setText(getString(
                      R.string.ui_credential_selected_expiration, mCredentialSelectedExpirationDate));
                    mCredentialSelectedExpiration.setVisibility(View.VISIBLE);
                }

                if (mSelectButton != null)
                {
                    mSelectButton.setText(getString(R.string.ui_credential_certificate_change));
                }
            }
            else
            {
                // The placeholder string written here is exactly what updateButtonState compares
                // against to detect "no certificate selected", so both must use the same resource.
                mCredentialSelectedUsername.setText(
                  getString(R.string.ui_credential_selected_username));
                mCredentialSelectedTitle.setVisibility(View.GONE);
                mCredentialSelectedUsername.setVisibility(View.GONE);
                mCredentialSelectedExpirationDate = "";
                mCredentialSelectedExpiration.setVisibility(View.GONE);
                mCredentialSelectedWelcome.setVisibility(View.VISIBLE);
                if (mSelectButton != null)
                {
                    mSelectButton.setText(getString(R.string.ui_credential_certificate_select));
                }
            }
        }
    }

    private void updateButtonState()
    {
        if (isAdded())
        {
            // Extended error code from the original request, defaulting to 0 when absent.
            final int dwExtendedError = getArguments().getInt("dwExtendedError", 0);
            boolean userNameSelected = true;

            // A certificate counts as selected unless the username view still holds the
            // placeholder from updateCredentialSelectedInfo.
            if (mCredentialSelectedUsername.getText()
                                           .toString()
                                           .equals(getString(R.string.ui_credential_selected_username)))
            {
                userNameSelected = false;
            }


            if (mSaveButton != null && mNoCertCheckbox != null && mSelectButton != null)
            {
                // Save is allowed with a selected certificate, or without one when the user has
                // declared they have no certificate.
                mSaveButton.setEnabled(userNameSelected || mNoCertCheckbox.isChecked());

                // With a certificate chosen and an error on record, save is relabelled as retry,
                // except for one specific extended error code.
                if (userNameSelected && !StringUtil.isEmpty(mAuthError) &&
                    dwExtendedError != -2146238451)
                {
                    mSaveButton.setText(R.string.ui_credential_retry);
                }

                // A checked "no certificate" box locks the chooser; otherwise the chooser is
                // enabled only when identity change is allowed.
                if (mNoCertCheckbox.isChecked())
                {
                    mSelectButton.setEnabled(false);
                    mSaveButton.setText(R.string.ui_credential_retry);
                }
                else
                {
                    mSelectButton.setEnabled(getArguments().getBoolean("allowIdentityChange"));
                    mSaveButton.setText(R.string.ui_credential_save);
                }
            }
        }
    }

    protected String getAuthError(Bundle args)
    {
        // An explicit "AuthenticationError" string wins; otherwise a message is built by
        // PromptError from the prompt type, status, extended error and user name.
        String result = args.getString("AuthenticationError");
        if (result == null)
        {
            PromptError errorInfo = new PromptError(args.getInt("promptType"),
                                                    args.getInt("nStatus"),
                                                    args.getInt("dwExtendedError"),
                                                    args.getCharArray("userName"), null);
            result = errorInfo.getMessage();
        }
        return result;
    }

    /**
     * Remembers the chosen key chain alias as the last-used thumbprint for the current mode and
     * clears the profile's certificate key. This makes getCertificateEntry fall through to the
     * last-used thumbprint next time, and then the profile is saved. Nothing happens for a null or
     * missing entry, an invalid alias or no active profile.
     */
    protected void setUsedCertificateAlias(CertificateStoreEntry entry)
    {
        if (entry != null && entry.exists())
        {
            CertificateAlias alias = entry.getKeyChainAlias();
            if (alias.isValid())
            {
                final Profile profile = ProfileManager.getInstance().getActiveProfile();
                if (profile != null)
                {
                    if (!mDeviceAuth)
                    {
                        profile.setLastCertificateThumbprint(alias);
                    }
                    else
                    {
                        profile.setLastDeviceCertificateThumbprint(alias);
                    }
                    profile.setCertificateKey(null);
                    ProfileManager.getInstance().saveProfile(profile);
                }
            }
        }
    }

    protected Bundle getPromptResponse()
    {
        CertificateStoreEntry selectedEntry = null;

        // A checked "no certificate" box discards any selection, so an empty username and URL are
        // sent and no alias is remembered.
        if (!mNoCertCheckbox.isChecked())
        {
            selectedEntry = mEntry;
        }

        setUsedCertificateAlias(selectedEntry);

        // The fragment's own arguments bundle is filled in and returned, so these fields also
        // remain in the arguments afterwards.
        Bundle response = getArguments();

        // Override username with the one selected from the certificate
        if (response != null)
        {
            response.putCharArray("userName", TextUtil.getCharArray(
              selectedEntry != null ? selectedEntry.getUsername() : "", true));
            response.putCharArray("certUrl", TextUtil.getCharArray(
              selectedEntry != null ? selectedEntry.getKey().getURL() : "", true));
            response.putBoolean("noCertChecked", mNoCertCheckbox.isChecked());
            // The error currently displayed is sent back, including an empty string after a
            // certificate was picked.
            response.putString("AuthenticationError", mErrorText.getText().toString());
            // The event id tells the receiver whether the user declared having no certificate or
            // submitted dialog credentials.
            response.putInt("eventId",
                            mNoCertCheckbox.isChecked() ? Security.BIND_EVENT_USER_DOESNT_HAVE_CERT :
                            Security.BIND_EVENT_MOBILITY_DIALOG_CREDS);
        }

        return response;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The error is saved from the view's text rather than from mAuthError, so a cleared error
        // stays cleared after recreation.
        outState.putString(KEY_AUTH_ERROR, mErrorText.getText().toString());
        outState.putBoolean(KEY_DEVICE, mDeviceAuth);
        if (mEntry != null)
        {
            // The alias string is read back with createAliasFromString in onCreateDialog; with no
            // entry, nothing is saved and the arguments' certUrl is used again.
            outState.putString(KEY_CERTIFICATE_ALIAS,
                               mEntry.getKey().getAlias());
            if (!StringUtil.isEmpty(mCredentialSelectedExpirationDate))
            {
                outState.putString(KEY_CERTIFICATE_EXPIRATION_DATE,
                                   mCredentialSelectedExpirationDate);
            }
        }
    }

    /**
     * Static with a weak reference, so an open chooser does not keep a destroyed dialog alive; all
     * UI updates are sent to the activity's UI thread.
     */
    private static class KeyChainCallback extends CertificateHelper.KeyChainCallback
    {
        WeakReference<CertCredentialDialog> mRef;

        KeyChainCallback(CertCredentialDialog ref, Bundle args)
        {
            super(args);
            mRef = new WeakReference<>(ref);
        }

        @Override
        public void onCertificateSelected(final CertificateStoreEntry entry, final Bundle args)
        {
            // If the dialog was collected or has no activity, the selection is dropped without any
            // UI change.
            CertCredentialDialog credentialDialog = mRef.get();
            if (null != credentialDialog)
            {
                final Activity a = credentialDialog.getActivity();
                if (null != a)
                {
                    a.runOnUiThread(() ->
                                    {
                                        credentialDialog.setSelectedCertificate(entry);
                                        // The base class flag is reset only after the dialog has
                                        // been updated.
                                        resetCallbackExecutedFlag();
                                    });
                }
            }
        }

        @Override
        public void onCancelOrFailure(final Bundle args)
        {
            CertCredentialDialog credentialDialog = mRef.get();
            if (null != credentialDialog)
            {
                final Activity a = credentialDialog.getActivity();
                if (null != a)
                {
                    a.runOnUiThread(() ->
                                    {
                                        // On cancel or failure, the error message is shown and the
                                        // selection is cleared, which sets mEntry to null.
                                        credentialDialog.setAuthErrorText(credentialDialog.getString(
                                          R.string.ui_certificate_not_selected_or_available));
                                        credentialDialog.setSelectedCertificate(null);
                                        resetCallbackExecutedFlag();
                                    });
                }
            }
        }

        /**
         * Called from onAttach to retarget the callback at a newly attached dialog.
         */
        public void setInstance(CertCredentialDialog ref)
        {
            mRef = new WeakReference<>(ref);
        }
    }
}
