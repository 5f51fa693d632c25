package com.elderia.mobility.client.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elderia.mobility.client.NmVpn;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileType;
import com.elderia.mobility.client.task.ClearCredentials;
import com.elderia.mobility.client.ui.SettingsActivity;
import com.elderia.mobility.client.ui.dialog.DeleteSettingsDialog;
import com.elderia.mobility.client.ui.task.ResolveCertificateTask;
import com.elderia.mobility.client.ui.validation.TextValidator;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.StringUtil;

/**
 * Encapsulates logic for viewing and editing connection settings.
 */
public class ConnectionSettingsView extends Fragment
                                    implements View.OnClickListener,
                                               SettingsActivity.SettingsFragment {

    // SettingsEditor is a callback interface, most settings edit operations are forwarded to
    // the activity so it can track state.
    SettingsEditor mSettingsEditor;
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement SettingsEditor. A mismatch fails at attach time
            // with a message naming the context, not later on first use.
            mSettingsEditor = (SettingsEditor) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SettingsEditor");
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflator) {
        inflator.inflate(R.menu.menu_settings, menu);
        final Profile profile = mSettingsEditor.getProfile();
        // Delete is hidden when config changes are not allowed, the profile is not STANDARD, or
        // ProfileManager has no profile with this UUID.
        if (!PushedSetting.GetAllowConfigChange(profile)
                || profile.getProfileType() != ProfileType.STANDARD
                || ProfileManager.getInstance().getProfile(profile.getUUID()) == null) {
            menu.findItem(R.id.mi_delete).setVisible(false);
        }
        // Save depends only on whether config changes are allowed.
        if (!PushedSetting.GetAllowConfigChange(profile)) {
            menu.findItem(R.id.mi_save).setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflator);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a fragment manager the dialog cannot be shown, so the item falls through to the
        // default handling.
        if (item.getItemId() == R.id.mi_delete && getFragmentManager() != null) {
            final DialogFragment frag = DeleteSettingsDialog.newInstance(
                    mSettingsEditor.getProfile().getUUID());
            // The target fragment and REQ_DELETE route the dialog's result back to
            // onActivityResult below.
            frag.setTargetFragment(this, REQ_DELETE);
            frag.show(getFragmentManager(), null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code checked in onActivityResult; only an OK result with this code finishes the
     * activity.
     */
    static final int REQ_DELETE = 101;

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        // The connection was deleted, so this screen is no longer needed.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_DELETE) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Fired by view widgets when the user clicks one of the panels (ui_connection_certificate,
     * ui_connection_username, ui_connection_filter, ui_connection_trusted_certificates).
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ui_connection_certificate:
                mSettingsEditor.setContentPane(ConnectionUserCertificateListView.newInstance());
                break;

            case R.id.ui_connection_username:
                mSettingsEditor.setContentPane(new ConnectionPasswordView());
                break;

            case R.id.ui_connection_filter:
                mSettingsEditor.setContentPane(new ConnectionAppListView());
                break;

            case R.id.ui_connection_trusted_certificates:
                mSettingsEditor.setContentPane(new ConnectionTrustedCertificateView());
                break;

            default:
        }

        // Runs for every click, including unmatched ids, so the soft keyboard does not stay open
        // over the next pane.
        final Activity activity = getActivity();
        if (activity != null) {
            final View focus = activity.getCurrentFocus();
            if (focus != null) {
                final InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
    }

    // Widgets for the preference options.
    TextInputEditText mDescription;
    TextInputLayout mDescriptionLayout;
    TextValidator mDescriptionValidator;

    TextInputEditText mServerAddress;
    TextInputLayout mServerAddressLayout;
    TextValidator mServerAddressValidator;

    TextInputEditText mHostSuffix;
    TextInputLayout mHostSuffixLayout;
    TextValidator mHostSuffixValidator;

    SwitchCompat mValidateCertificate;
    TextView mCertificateDetail;
    TextView mUsernameDetail;
    TextView mApplicationsDetail;
    AppCompatButton mClearCredentials;
    AppCompatButton mResetIdentity;


    ScrollView mScrollView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(final LayoutInflater inflator,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflator.inflate(R.layout.connection_edit, container, false);
        if (view == null) {
            return null;
        }

        mScrollView = view.findViewById(R.id.ui_settings_scrollview);

        // Description
        final boolean isEnabled = PushedSetting.GetAllowConfigChange(mSettingsEditor.getProfile());
        mDescriptionLayout = view.findViewById(R.id.ui_settings_description_layout);
        //sets hint to be stationary
        mDescriptionLayout.setHintAnimationEnabled(false);
        mDescription = view.findViewById(R.id.ui_settings_description);
        mDescription.setOnFocusChangeListener(new TextInputEditTextTrimmer());
        setEditableProperties(mDescription, isEnabled);
        mDescriptionValidator = new TextValidator(mDescription, mDescriptionLayout, null,
                TextValidator.NOT_EMPTY_RULE);

        // VPN Server Address
        mServerAddressLayout = view.findViewById(R.id.ui_settings_server_address_layout);
        mServerAddressLayout.setHintAnimationEnabled(false);
        mServerAddress = view.findViewById(R.id.ui_settings_server_address);
        mServerAddress.setOnFocusChangeListener(new TextInputEditTextTrimmer());
        setEditableProperties(mServerAddress, isEnabled);
        mServerAddressValidator = new TextValidator(mServerAddress, mServerAddressLayout, null,
                TextValidator.NOT_EMPTY_RULE,
                TextValidator.ADDRESS_PLUS_PORT_RULE);

        // Suffix
        mHostSuffixLayout = view.findViewById(R.id.ui_settings_server_suffix_layout);
        mHostSuffixLayout.setHintAnimationEnabled(false);
        mHostSuffix = view.findViewById(R.id.ui_settings_server_suffix);
        mHostSuffix.setOnFocusChangeListener(new TextInputEditTextTrimmer());
        setEditableProperties(mHostSuffix, isEnabled);
        mHostSuffixValidator = new TextValidator(mHostSuffix, mHostSuffixLayout, null,
                TextValidator.SERVER_CERT_SUFFIX_RULE);

        // Validate Certificate
        mValidateCertificate = view.findViewById(R.id.ui_settings_validate_eap_certificate);
        mValidateCertificate.setEnabled(isEnabled);


        mClearCredentials = view.findViewById(R.id.ui_clear_credentials);
        // Credentials are cleared only after the user confirms with OK; cancel just dismisses.
        mClearCredentials.setOnClickListener(v -> new AlertDialog.Builder(getContext())
                .setIcon(R.drawable.ic_product_logo)
                .setTitle(R.string.ui_settings_clear_credentials)
                .setMessage(R.string.ui_settings_clear_credentials_description)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        new ClearCredentials(mSettingsEditor.getProfile())
                                .setPost(message ->
                                        Toast.makeText(
                                                SharedApplication.getSharedApplicationContext(),
                                                message,
                                                Toast.LENGTH_SHORT).show())
                                .executeAsync())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create()
                .show());

        mResetIdentity = view.findViewById(R.id.ui_reset_identity);
        mResetIdentity.setOnClickListener(v -> {
            new AlertDialog.Builder(getContext())
                .setIcon(R.drawable.ic_product_logo)
                .setTitle(R.string.ui_settings_reset_identity)
                .setMessage(R.string.ui_settings_reset_identity_description)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Only the profile's ImaCertValidate flag is cleared here; the toast reports
                    // success right away.
                    mSettingsEditor.getProfile().setImaCertValidate(false);
                    Toast.makeText(SharedApplication.getSharedApplicationContext(),
                        R.string.ui_settings_reset_identity_success,
                        Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
        });

        // User Certificate
        view.findViewById(R.id.ui_connection_certificate).setOnClickListener(this);
        mCertificateDetail = view.findViewById(R.id.ui_connection_certificate_detail);

        // Username/Password
        view.findViewById(R.id.ui_connection_username).setOnClickListener(this);
        mUsernameDetail = view.findViewById(R.id.ui_connection_username_detail);

        // Application Filtering
        view.findViewById(R.id.ui_connection_filter).setOnClickListener(this);
        mApplicationsDetail = view.findViewById(R.id.ui_connection_filter_detail);

        // Trusted Certificate Configuration
        view.findViewById(R.id.ui_connection_trusted_certificates).setOnClickListener(this);

        /*
         * If there is no saved state (orientation change for example) then populate the form.
         */
        if (savedInstanceState == null) {
            update(mSettingsEditor.getProfile());
        }

        return view;
    }


    /**
     * Actual behavioral options available when setting certificate details asynchronously.
     */
    private enum ResolveOption {
        RESOLVE_NONE, RESOLVE_CERTIFICATE
    }

    /**
     * Updates the user certificate descriptive field.
     *
     * If the entry exists in the certificate store, its friendly name is shown and, if requested,
     * the certificate is loaded in the background.
     *
     * Once the certificate has been loaded, this method is called again with the certificate and
     * no further action.
     *
     * @param entry The certificate to display.
     * @param option Action to run to load the certificate if needed.
     */
    private void setCertificateDetails(final CertificateStoreEntry entry,
                                      final ResolveOption option) {
        if (entry != null && entry.exists()) {
            // Try to get a friendly identifier for the certificate.
            String certName = entry.getIssuedTo();
            if (StringUtil.isEmpty(certName)) {
                certName = entry.getUsername();
            }
            // When neither the issued-to name nor the username is set, the detail text is left as
            // it was, not cleared.
            if (!StringUtil.isEmpty(certName)) {
                mCertificateDetail.setText(certName);
            }

            // The key exists, so lets load the certificate from key store.
            switch (option) {
                case RESOLVE_CERTIFICATE:
                    new ResolveCertificateTask(entry.getKey())
                        .setPost(certificate -> {
                            // Recursing with RESOLVE_NONE shows the loaded certificate's name
                            // without starting another load, so this never loops. A null result
                            // from the task falls to the else branch and shows "unknown".
                            setCertificateDetails(certificate != null
                                ? new CertificateStoreEntry(certificate) : null,
                                    ResolveOption.RESOLVE_NONE);
                        })
                        .executeAsync();
                    break;

                default:
            }
        } else {
            // No usable certificate, show it as unknown.
            mCertificateDetail.setText(R.string.ui_settings_certificate_unknown);
        }
    }

    /**
     * Updates the username descriptive field.
     *
     * @param profile Profile that should be inspected for a useful username.
     */
    protected void updateUsernameField(final Profile profile) {
        final String username = profile.getUsername();
        if (!StringUtil.isEmpty(username)) {
            // Assume the user enters them as a 'user@domain' and show only the user part.
            String domainless = username;
            // split drops trailing empty strings: "alice@corp" shows "alice", "a@b@c" shows "a",
            // "alice@" gives one token and is shown whole, and "@corp" gives an empty first token
            // and shows an empty string.
            String[] tokens = username.split("@");
            if (tokens.length > 1) {
               domainless = tokens[0];
            }

            mUsernameDetail.setText(domainless);
        } else {
            // No username, show "None".
            mUsernameDetail.setText(R.string.ui_settings_option_none);
        }
    }

    /**
     * Updates the user certificate descriptive field.
     *
     * @param profile Profile that should be inspected for a useful certificate value.
     */
    protected void updateCertificateField(final Profile profile) {
        final CertificateAlias alias = profile.getCertificateKey();
        // An invalid alias leaves the certificate detail untouched. The "unknown" text is set only
        // when an entry is given but does not exist.
        if (alias.isValid()) {
            setCertificateDetails(new CertificateStoreEntry(alias.getAlias()),
                    ResolveOption.RESOLVE_CERTIFICATE);
        }
    }

    /**
     * Helper method to update all settings items.
     *
     * @param profile Profile that should be inspected for useful values to display.
     */
    protected void update(final Profile profile) {
        mDescription.setText(profile.getName());
        // Description and server address get the full lock check here, which also disables them
        // while this profile is active and the VPN is up. The suffix keeps only the state set in
        // onCreateView.
        mDescription.setEnabled(isConnectionSettingsControlsEnabled(profile));
        mServerAddress.setText(profile.getServerAddress());
        mServerAddress.setEnabled(isConnectionSettingsControlsEnabled(profile));
        mHostSuffix.setText(profile.getEapHost());
        mValidateCertificate.setChecked(profile.getEapCertValidate());
        updateUsernameField(profile);
        updateCertificateField(profile);
    }

    @Override
    public void onResume() {
        // Hint animation is off while onCreateView fills the fields and is switched back on here,
        // after the form has been populated.
        mServerAddressLayout.setHint(R.string.ui_settings_server_address);
        mServerAddressLayout.setHintAnimationEnabled(true);
        mDescriptionLayout.setHint(R.string.ui_setting_configuration_name);
        mDescriptionLayout.setHintAnimationEnabled(true);
        mHostSuffixLayout.setHint(R.string.ui_settings_server_suffix);
        mHostSuffixLayout.setHintAnimationEnabled(true);

        // Refresh the username and certificate fields, which may have changed in the meantime.
        final Profile profile = mSettingsEditor.getProfile();
        // Only these two fields are refreshed on resume; the text fields keep what the user typed.
        updateUsernameField(profile);
        updateCertificateField(profile);

        super.onResume();
    }

    /**
     * Returns false when config changes are not allowed, the profile is not STANDARD, or it is the
     * active profile while the VPN is started; otherwise true.
     */
    boolean isConnectionSettingsControlsEnabled(final Profile profile) {
        /*
         * Controls can be locked by either a pushed configuration, or the the current state of
         * the Profile, so we have to check those states first.
         */
        if (!PushedSetting.GetAllowConfigChange(profile)) {
            return false;
        }

        if (profile.getProfileType() != ProfileType.STANDARD) {
            return false;
        }

        /*
         * Connection settings controls are further dependent on the profile not being
         * currently active while the VPN is up.
         */
        if (ProfileManager.getInstance().isActiveProfile(profile)) {
            // An active profile with the VPN stopped stays editable, and so does an inactive
            // profile with the VPN running.
            if (NmVpn.isVpnStarted()) {
                return false;
            }
        }

        return true;
    }


    @Override
    public void onFragmentUpdate(final Profile profile) {
        update(profile);
    }

    @Override
    public boolean onFragmentSave(final Profile profile) {
        // Because of short-circuit &&, validators run in order server address, description,
        // suffix, and stop at the first failure. Nothing is written to the profile unless all
        // three pass.
        if (mServerAddressValidator.validate() &&
                mDescriptionValidator.validate() &&
                mHostSuffixValidator.validate()) {

            String trimmed;
            // An empty description or server address keeps the profile's previous value.
            trimmed = getEditableText(mDescription);
            if (!StringUtil.isEmpty(trimmed)) {
                profile.setName(trimmed);
            }

            trimmed = getEditableText(mServerAddress);
            if (!StringUtil.isEmpty(trimmed)) {
                profile.setServerAddress(trimmed);
            }

            trimmed = getEditableText(mHostSuffix);
            // Unlike the fields above, an empty suffix is written, which clears the EAP host. Only
            // a null Editable skips it.
            if (trimmed != null) {
                //Allow empty for EAP Host
                profile.setEapHost(trimmed);
            }

            // The checkbox state is always copied once validation passes.
            profile.setEapCertValidate(mValidateCertificate.isChecked());
            return true;
        }
       return false;
    }

    /**
     * Return String (trimmed if present) if EditText is not null
     * Otherwise return null
     */
    private String getEditableText(TextInputEditText editText) {
        // Returns null only when the widget has no Editable; otherwise returns the trimmed text,
        // which may be empty.
        String trimmed = null;

        final Editable editable = editText.getText();

        if (editable != null) {
            trimmed = editable.toString().trim();
        }

        return trimmed;
    }

    /**
     * With isEnabled false, all three calls together block selection, keyboard focus and touch.
     */
    private void setEditableProperties(TextInputEditText editText, boolean isEnabled) {
        //Disables text selection
        editText.setSelectAllOnFocus(isEnabled);
        //Disables keyboard input
        editText.setFocusable(isEnabled);
        //blocks interaction including cursor
        editText.setEnabled(isEnabled);
    }

    /**
     * Focus Change Listener that trims TextInputEditText of leading and trailing whitespace
     */
    private class TextInputEditTextTrimmer implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                TextInputEditText editText = (TextInputEditText) v;
                String trimmed = getEditableText(editText);
                // A field holding only whitespace is left as is on focus loss; only non-empty
                // trimmed text replaces the content.
                if (!StringUtil.isEmpty(trimmed)) {
                    editText.setText(trimmed);
                }
            }
        }
    }
}
