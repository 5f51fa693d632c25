/*
 * Diagnostics screen for saving and clearing logs and setting debug options. Save logs posts a
 * start event on the default EventBus and locks its button behind a progress bar.
 * isSaveLogsRunning re-reads the running flag and restores the button, both on resume and whenever
 * the LogStatusEventHandler calls back. That handler exists only between onResume and onPause.
 * Clear event log runs a ClearEventLog task whose post step shows the result and refreshes the
 * size label through GetEventLogSize. The debug switch writes ConfigSettings and gates the event
 * categories button; the trace, console logging and packet capture rows are hidden.
 */
package com.elderia.mobility.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.snackbar.Snackbar;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.logging.LogStatusEventHandler;
import com.elderia.mobility.client.logging.SaveLogsEventHandler;
import com.elderia.mobility.client.task.ClearEventLog;
import com.elderia.mobility.client.task.GetEventLogSize;
import com.elderia.mobility.client.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class DiagnosticsView extends Fragment {
    public static final String TAG = "DiagnosticsView";
    private AppCompatButton mSaveLogs;

    private SwitchCompat mEnablePacketCapture;
    private AppCompatButton mEventCategories;
    private ClearEventLog mClearEventLogTask;
    private TextView mLogSize;
    private SwitchCompat mEnableDebug;
    private ProgressBar mProgressBar;

    /**
     * A method reference, so the status handler drives the same button-state logic used at
     * creation and on resume.
     */
    private LogStatusEventHandler.LogStatusListener mLogStatusListener = this::isSaveLogsRunning;
    private LogStatusEventHandler mLogEventHandler;
    private AppCompatButton mClearLogs;

    public DiagnosticsView() {
        // Required empty public constructor
    }

    public static DiagnosticsView newInstance() {
        Bundle args = new Bundle();
        DiagnosticsView fragment = new DiagnosticsView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diagnostics, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.ui_progress);
        // Starts hidden; isSaveLogsRunning below sets the real state.
        mProgressBar.setVisibility(View.INVISIBLE);

        mSaveLogs = view.findViewById(R.id.ui_save_logs);
        // Must run after both mProgressBar and mSaveLogs are assigned, since it touches both.
        isSaveLogsRunning();
        // The button is locked before the event is posted so a second tap cannot send another
        // start; it is unlocked only through isSaveLogsRunning.
        mSaveLogs.setOnClickListener(v -> {
            mProgressBar.setVisibility(View.VISIBLE);
            mSaveLogs.setClickable(false);
            mSaveLogs.setEnabled(false);
            EventBus.getDefault().post(new SaveLogsEventHandler().getStartSaveLogsEvent());
        });

        mClearLogs = view.findViewById(R.id.ui_clear_event_log);
        // A new task is built per click; setPre makes the button unclickable before the task runs,
        // and the post step makes it clickable again.
        mClearLogs.setOnClickListener(v -> new ClearEventLog()
                .setPre(() -> mClearLogs.setClickable(false))
                .setPost(result -> {
                    // If the fragment is no longer added when the post step runs, it skips the
                    // snackbar and the size refresh, and the button is left unclickable.
                    if (isAdded()) {
                        Snackbar snack = Snackbar.make(v, result, Snackbar.LENGTH_SHORT);
                        snack.show();
                        getEventLogSize();
                        mClearLogs.setClickable(true);
                    }
                })
                .executeAsync());

        mLogSize = view.findViewById(R.id.ui_event_log_size);
        getEventLogSize();

        mEnableDebug = view.findViewById(R.id.ui_enable_debug);
        mEnableDebug.setChecked(ConfigSettings.getEnableDebugEvents());
        // The switch is editable only when the pushed setting reports LOCALLY_MANAGED; otherwise
        // it shows the stored value read-only.
        mEnableDebug.setEnabled(PushedSetting.GetDebugEvents() ==
                PushedSetting.Choice.LOCALLY_MANAGED);
        // The listener is attached after setChecked, so the initial value does not fire it; this
        // matters because it reads mEventCategories, which is assigned only further down.
        mEnableDebug.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ConfigSettings.setEnableDebugEvents(isChecked);
            mEventCategories.setEnabled(isChecked);
        });

        SwitchCompat enableTrace = view.findViewById(R.id.ui_enable_trace);
        // Whole rows are hidden by hiding each switch's parent view, not just the switch itself.
        View enable = (View) enableTrace.getParent();
        if (enable != null){
            enable.setVisibility(View.GONE);
        }

        SwitchCompat consoleLogging = view.findViewById(R.id.ui_enable_console_logging);
        enable = (View) consoleLogging.getParent();
        if (enable != null){
            enable.setVisibility(View.GONE);
        }

        mEnablePacketCapture = view.findViewById(R.id.ui_enable_packet_capture);
        enable = (View) mEnablePacketCapture.getParent();
        if (enable != null){
            enable.setVisibility(View.GONE);
        }


        mEventCategories = view.findViewById(R.id.ui_diagnostics_event_categories_button);
        mEventCategories.setOnClickListener(v -> {
            NavController ctrl = Navigation.findNavController(v);
            ctrl.navigate(R.id.action_to_event_categories_view);
        });
        // Matches the debug switch at creation; later toggles update it inside the switch
        // listener.
        mEventCategories.setEnabled(mEnableDebug.isChecked());
    }

    private static void onTraceCheckedChanged(SwitchCompat enableTrace,
                                  CompoundButton button, boolean isChecked) {
        ConfigSettings.setEnableTraceEvents(enableTrace.isChecked());
    }

    private static void onConsoleLoggingCheckedChanged(CompoundButton button, boolean isChecked) {
        ConfigSettings.setConsoleLogging(isChecked);
    }


    private void onPacketCaptureCheckedChanged(CompoundButton button, boolean isChecked) {
        ConfigSettings.setEnablePacketCapture(mEnablePacketCapture.isChecked());
    }

    @Override
    public void onDestroy() {
        // Cancels a held clear task, if any, and drops the reference.
        if (null != mClearEventLogTask) {
            mClearEventLogTask.cancel(true);
            mClearEventLogTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        FragmentActivity activity = this.getActivity();
        if (null != activity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            ActionBar ab = appCompatActivity.getSupportActionBar();
            if (null != ab) {
                ab.setDisplayHomeAsUpEnabled(false);
                ab.setHomeButtonEnabled(false);
            }
        }
        getEventLogSize();
        // Re-read on every resume, so the value read at creation is not kept.
        mEnableDebug.setEnabled(PushedSetting.GetDebugEvents() ==
                                        PushedSetting.Choice.LOCALLY_MANAGED);
        isSaveLogsRunning();
        // Created at most once per resume; onPause unregisters it and sets it to null, so the next
        // resume builds a fresh one.
        if (mLogEventHandler == null) {
            mLogEventHandler = new LogStatusEventHandler(mLogStatusListener);
        }
        super.onResume();      // always call super class on life cycle

    }

    @Override
    public void onPause() {
        if (mLogEventHandler != null){
            mLogEventHandler.unregister();
            mLogEventHandler = null;
        }
        super.onPause();
    }

    /**
     * Asks GetEventLogSize for the size and writes the result divided by 1024 into the label's
     * format string; for example, a result of 5120 shows as 5. The isAdded check guards only the
     * request; the callback writes to mLogSize without checking again.
     */
    private void getEventLogSize() {
        if (isAdded()) {
            GetEventLogSize.exec(result -> mLogSize.setText(
                    StringUtil.getResourceString(R.string.ui_diagnostics_event_log_size,
                            result / 1024)));
        }
    }

    /**
     * Returns nothing; it syncs the progress bar and save button to
     * SaveLogsEventHandler.isRunningTest(). They are shown and locked while a save runs, and
     * hidden and usable otherwise.
     */
    private void isSaveLogsRunning() {
        if (SaveLogsEventHandler.isRunningTest()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mSaveLogs.setClickable(false);
            mSaveLogs.setEnabled(false);
        }
        else{
            mProgressBar.setVisibility(View.INVISIBLE);
            mSaveLogs.setClickable(true);
            mSaveLogs.setEnabled(true);
        }
    }

}
