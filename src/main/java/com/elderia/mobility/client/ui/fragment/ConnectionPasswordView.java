/*
 * Edits the username, password and domain of the profile held by the host SettingsEditor, and
 * writes them back when the settings screen saves. onViewCreated fills the fields from the profile
 * and locks them according to its pushed settings, and onResume then sets the hints.
 * onFragmentSave validates the domain before copying the field values into the profile. A menu
 * entry clears the stored credentials asynchronously and then reloads the password field.
 */
package com.elderia.mobility.client.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.InvalidPropertyException;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.task.ClearCredentials;
import com.elderia.mobility.client.ui.SettingsActivity;
import com.elderia.mobility.client.ui.validation.DomainUsernameChecker;
import com.elderia.mobility.client.ui.validation.TextValidator;
import com.elderia.mobility.client.util.StringUtil;

public class ConnectionPasswordView extends Fragment implements SettingsActivity.SettingsFragment {
    TextInputLayout mDomainLayout;
    TextInputEditText mDomainText;
    TextInputLayout mPasswordLayout;
    TextInputEditText mPasswordText;
    TextInputLayout mUsernameLayout;
    TextInputEditText mUsernameText;
    /**
     * The host context, cast in onAttach; every read and write goes through its getProfile().
     */
    SettingsEditor mSettingsEditor;

    DomainUsernameChecker mDomainChecker;
    TextValidator mDomainValidator;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host must implement SettingsEditor, because onViewCreated reads the profile from
            // it.
            mSettingsEditor = (SettingsEditor) context;
        } catch (ClassCastException ce) {
            throw new ClassCastException(context + " must implement SettingsEditor");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.connection_credentials, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Profile profile = mSettingsEditor.getProfile();
        // Two separate pushed settings apply: general configuration change, and whether a password
        // may be stored.
        boolean isEditable = PushedSetting.GetAllowConfigChange(profile);
        boolean isPasswordEditable = PushedSetting.AllowSavePassword(profile);

        // Initialize the user credential fields
        mUsernameLayout = view.findViewById(R.id.ui_settings_username_layout);
        // Hint animation stays off while the fields are filled, and onResume sets the hints before
        // turning it back on.
        mUsernameLayout.setHintAnimationEnabled(false);
        mUsernameText = view.findViewById(R.id.ui_settings_username);
        // On losing focus, surrounding whitespace is trimmed from the field.
        mUsernameText.setOnFocusChangeListener(new TextInputEditTextTrimmer());
        mUsernameText.setText(profile.getUsername());
        setEditableProperties(mUsernameText, isEditable);

        // Password is editable only if the profile is editable and saving passwords is allowed
        mPasswordLayout = view.findViewById(R.id.ui_settings_password_layout);
        mPasswordLayout.setHintAnimationEnabled(false);
        // The layout follows isEditable alone, but the password text needs both settings to be
        // editable.
        mPasswordLayout.setEnabled(isEditable);
        mPasswordText = view.findViewById(R.id.ui_settings_password);
        // When saving passwords is not allowed, the stored password is never shown and the field
        // starts empty.
        if (isPasswordEditable) {
            mPasswordText.setText(profile.getPassword());
        }

        setEditableProperties(mPasswordText, isEditable && isPasswordEditable);

        mDomainLayout = view.findViewById(R.id.ui_settings_domain_layout);
        mDomainLayout.setHintAnimationEnabled(false);
        mDomainText = view.findViewById(R.id.ui_settings_domain);
        mDomainText.setText(profile.getDomain());
        mDomainText.setOnFocusChangeListener(new TextInputEditTextTrimmer());
        setEditableProperties(mDomainText, isEditable);

        mDomainValidator = new TextValidator(mDomainText, mDomainLayout, null,
                TextValidator.OPTIONAL_DOMAIN_RULE);
        // Built over the domain and username fields with the domain layout; save consults only
        // mDomainValidator.
        mDomainChecker = new DomainUsernameChecker(mDomainText, mUsernameText, mDomainLayout);

        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.menu_creds, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.mi_clear) {
                    // Clears credentials in the background. The post callback re-reads the profile
                    // to refresh the password field and toasts the returned string. The toast uses
                    // the application context rather than the fragment's.
                    new ClearCredentials(mSettingsEditor.getProfile())
                            .setPost(s -> {
                                Profile profile = mSettingsEditor.getProfile();
                                mPasswordText.setText(profile.getPassword());
                                Context context = SharedApplication.getSharedApplicationContext();
                                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                            }).executeAsync();
                    return true;
                }
                return false;

            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onResume() {
        // Set the hints, then re-enable hint animation
        mUsernameLayout.setHint(R.string.ui_credential_username);
        mUsernameLayout.setHintAnimationEnabled(true);
        mPasswordLayout.setHint(R.string.ui_credential_password);
        mPasswordLayout.setHintAnimationEnabled(true);
        mDomainLayout.setHint(R.string.ui_credential_domain);
        mDomainLayout.setHintAnimationEnabled(true);
        super.onResume();
    }

    @Override
    public void onFragmentUpdate(Profile profile) {}

    @Override
    public boolean onFragmentSave(Profile profile) {
        // The optional domain must conform to the domain rule before anything is saved.
        try {
            // If the domain fails its rule, the method returns false and leaves the profile
            // untouched.
            if (mDomainValidator.validate()) {
                Editable username = mUsernameText.getText();
                if (username != null) {
                    // Empty text is stored as null, and a null Editable leaves the stored value as
                    // it was. Example: "" becomes null and "bob" stays "bob". Trimming happens
                    // only on focus loss, so a field that still has focus keeps its spaces.
                    String u = !StringUtil.isEmpty(username.toString()) ? username.toString(): null;
                    profile.setUsername(u);
                }

                Editable domain = mDomainText.getText();
                if (domain != null) {
                    String d = !StringUtil.isEmpty(domain.toString()) ? domain.toString(): null;
                    profile.setDomain(d);
                }

                Editable password = mPasswordText.getText();
                // The password is cleared whenever saving passwords is disallowed or the text is
                // unavailable, so a stored password does not survive a save.
                if ((password != null) && PushedSetting.AllowSavePassword(profile)) {
                    String p = !StringUtil.isEmpty(password.toString()) ? password.toString(): null;
                    profile.setPassword(p);
                } else {
                    profile.setPassword(null);
                }

                return true;
            }
        } catch (InvalidPropertyException ipe) {
            Log.d(EventCategories.EV_SRC_NOMAD_MES,
                    Messages.EV_CONNECTION_PASSWORD_SAVE_FAILED,
                    ipe.getMessage()
            );
        }
        return false;
    }

    /**
     * Focus and enabled state are set together, so a locked field can be neither focused nor
     * selected.
     */
    private void setEditableProperties(TextInputEditText editText, boolean isEditable) {
        editText.setSelectAllOnFocus(isEditable);
        editText.setFocusable(isEditable);
        editText.setEnabled(isEditable);
    }

    /**
     * The cast requires this listener to be attached only to a TextInputEditText.
     */
    private static class TextInputEditTextTrimmer implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                TextInputEditText textInputEditText = (TextInputEditText) v;
                if (textInputEditText.getText() != null) {
                    String text = textInputEditText.getText().toString();
                    textInputEditText.setText(text.trim());
                }
            }
        }
    }
}
