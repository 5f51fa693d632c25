package com.elderia.mobility.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.Version;
import com.elderia.mobility.client.util.StringUtil;

import java.text.MessageFormat;

/**
 * Content view to display about information.
 */
public class AboutView extends Fragment {

    public static AboutView newInstance(){
        return new AboutView();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView versionText = view.findViewById(R.id.version_text);
        // The version name is passed as the argument of the ui_about_client_version string
        // resource.
        versionText.setText(StringUtil.getResourceString(R.string.ui_about_client_version,
                                                         Version.getVersionName()));

        TextView copyrightText = view.findViewById(R.id.copyright_text);
        String copyrightYear = Version.getCopyrightYear();
        copyrightText.setText(MessageFormat.format(copyrightText.getText().toString(),
                                                   copyrightYear));

        // Show device PID
        TextView deviceId = view.findViewById(R.id.ui_about_device_id);
        String devicePid = ConfigSettings.getDevicePID();
        // An empty or missing PID hides the whole parent row, label included, not just the value
        // view.
        if (!StringUtil.isEmpty(devicePid)) {
            deviceId.setText(devicePid);
        } else {
            ((View)deviceId.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The host must be an AppCompatActivity because this cast is not checked first; a
            // missing action bar is simply skipped.
            AppCompatActivity appActivity = (AppCompatActivity) activity;
            ActionBar actionBar = appActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
        }
        super.onResume();
    }
}
