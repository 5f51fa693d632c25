/*
 * Shows and edits client-wide settings: the device name and a pair of connect-on-startup switches,
 * each read from ConfigSettings when the view is created and written back as the user changes
 * them. The override switch decides whether the connect-on-startup switch can be changed. onResume
 * reloads the device name and hides both switch rows when isKnoxProfileActive and
 * isPerAppModeEnabled both return true.
 */
package com.elderia.mobility.client.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.RestrictionManager;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.ui.validation.TextValidator;
import com.elderia.mobility.client.vnic.knox.Framework;

public class ClientSettingsView extends Fragment {

    private TextInputLayout mDeviceNameLayout;
    private TextInputEditText mDeviceName;

    private View mConnectOnStartupLayout;
    private SwitchCompat mConnectOnStartup;
    /**
     * These are boxed copies of the stored values; setChecked and setEnabled unbox them, and the
     * switch listeners update them.
     */
    private Boolean mConnectOnStartupState;

    private View mConnectOnStartupOverrideLayout;
    private SwitchCompat mConnectOnStartupOverride;
    private Boolean mConnectOnStartupOverrideState;

    public static ClientSettingsView newInstance() {
        Bundle fragArgs = new Bundle();
        ClientSettingsView frag = new ClientSettingsView();
        frag.setArguments(fragArgs);
        return frag;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.client_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mConnectOnStartupState = ConfigSettings.getConnectOnStartup();
        mConnectOnStartupOverrideState = ConfigSettings.getConnectOnStartupOverride();

        mDeviceNameLayout = view.findViewById(R.id.ui_settings_device_name_layout);
        // Hint animation stays off while the field is first filled and is turned back on in
        // onResume.
        mDeviceNameLayout.setHintAnimationEnabled(false);

        mDeviceName = view.findViewById(R.id.ui_settings_device_name);
        if (mDeviceName != null) {
            // The validator is given no button; validate() is called on it when focus leaves the
            // field.
            TextValidator textval = new TextValidator(mDeviceName, mDeviceNameLayout, null, TextValidator.DEVICE_NAME_RULE);
            mDeviceName.setText(ConfigSettings.getDeviceName());
            // The name cannot be edited when a Bluetooth device name is pushed or a restriction is
            // enabled.
            mDeviceName.setEnabled(!PushedSetting.UseBluetoothDeviceName() &&
                                   !RestrictionManager.isRestrictionEnabled());
            mDeviceName.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    // Hide the keyboard when the field loses focus.
                    Context context = getContext();
                    if (context != null) {
                        InputMethodManager imm =
                                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                    // The trimmed text is saved only if it passes the device-name rule, and the
                    // field is then always reloaded from ConfigSettings, so a rejected entry
                    // reverts; for example, '  Tablet 7 ' becomes 'Tablet 7' and is saved if
                    // valid, while an invalid name is replaced by the stored one.
                    String name = mDeviceName.getEditableText().toString().trim();
                    mDeviceName.setText(name);
                    if (textval.validate()) {
                        ConfigSettings.setDeviceName(mDeviceName.getEditableText().toString());
                    }
                    mDeviceName.setText(ConfigSettings.getDeviceName());
                }
            });
        }

        mConnectOnStartupOverrideLayout = view.findViewById(R.id.ui_settings_startup_override_layout);
        mConnectOnStartupOverride = view.findViewById(R.id.ui_settings_connect_on_startup_override_default);
        if (mConnectOnStartupOverride != null) {
            // The initial state is set before the listener is attached, so loading it does not
            // write back to ConfigSettings.
            mConnectOnStartupOverride.setChecked(mConnectOnStartupOverrideState);
            mConnectOnStartupOverride.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mConnectOnStartupOverrideState = mConnectOnStartupOverride.isChecked();
                ConfigSettings.setConnectOnStartupOverride(mConnectOnStartupOverrideState);
                // This refers to mConnectOnStartup, which is looked up further down this method;
                // the listener runs only on later user changes.
                mConnectOnStartup.setEnabled(mConnectOnStartupOverrideState);
            });
        }

        mConnectOnStartupLayout = view.findViewById(R.id.ui_settings_startup_layout);
        mConnectOnStartup = view.findViewById(R.id.ui_settings_connect_on_startup);
        if (mConnectOnStartup != null) {
            // Connect-on-startup can be changed only while the override switch is on.
            mConnectOnStartup.setEnabled(mConnectOnStartupOverrideState);
            mConnectOnStartup.setChecked(mConnectOnStartupState);
            mConnectOnStartup.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mConnectOnStartupState = mConnectOnStartup.isChecked();
                ConfigSettings.setConnectOnStartup(mConnectOnStartupState);
            });
        }
    }

    @Override
    public void onResume() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AppCompatActivity appActivity = (AppCompatActivity) activity;
            ActionBar actionBar = appActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
        }
        // Re-enable hint animation.
        mDeviceNameLayout.setHint(R.string.ui_settings_device_name);
        mDeviceNameLayout.setHintAnimationEnabled(true);
        // Reloads the stored name each time the view resumes.
        mDeviceName.setText(ConfigSettings.getDeviceName());

        // Both startup rows are hidden, not just disabled, when both checks return true, and
        // nothing in this class shows them again.
        if (Framework.isKnoxProfileActive() && Framework.isPerAppModeEnabled()) {
            mConnectOnStartupOverrideLayout.setVisibility(View.GONE);
            mConnectOnStartupLayout.setVisibility(View.GONE);
        }
        super.onResume();
    }
}
