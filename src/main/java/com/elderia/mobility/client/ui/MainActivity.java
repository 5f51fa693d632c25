package com.elderia.mobility.client.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.DeviceID;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.ui.dialog.BackgroundLocationDialog;
import com.elderia.mobility.client.ui.dialog.BaseDialog;
import com.elderia.mobility.client.ui.dialog.ConfirmationDialog;
import com.elderia.mobility.client.ui.dialog.DialogManager;
import com.elderia.mobility.client.ui.dialog.DialogPriority;
import com.elderia.mobility.client.ui.dialog.LocationServicesDialog;
import com.elderia.mobility.client.ui.dialog.PermissionDialog;
import com.elderia.mobility.client.ui.dialog.PromptDialogReceiver;
import com.elderia.mobility.client.ui.dialog.SaveLogsDialog;
import com.elderia.mobility.client.ui.status.StatusResult;
import com.elderia.mobility.client.ui.status.StatusResultReceiver;
import com.elderia.mobility.client.ui.status.UpdateStatusRunner;

import java.util.Arrays;

/**
 * Hosts the bottom navigation, polls status every 2 seconds while resumed, and shows the pending
 * prompt dialog from DialogManager. On ARC, or when the shared libraries failed to load, it only
 * shows a blocking error dialog and skips the rest of the setup.
 */
public class MainActivity extends AppCompatActivity implements ContentViewer {
    private static final String STATUS_RESULT = "StatusResult";
    private static final String REQUEST_ID = "RequestId";
    private static final int REQUEST_DIALOG_DEFAULT = 2020;
    public static final String ARC_FEATURE = "org.chromium.arc";
    public static final String ARC_DEVICE_MANAGEMENT_FEATURE = "org.chromium.arc.device_management";

    private Bundle mBundle;
    private FloatingActionButton mFloatingActionButton;
    private UpdateStatusRunner mStatusUpdater;
    private StatusResultReceiver mStatusReceiver;
    private PromptDialogReceiver mDialogReceiver;
    private int mRequestId = REQUEST_DIALOG_DEFAULT;
    private static final String TAG_DIALOG = "Dialog";

    //Current Navigation controller
    private NavController currentNavController = null;


    public boolean isArc() {
        PackageManager packageManager = getPackageManager();
        return packageManager != null && (packageManager.hasSystemFeature(ARC_FEATURE) || packageManager.hasSystemFeature(ARC_DEVICE_MANAGEMENT_FEATURE));
    }

    @Override
    protected void onNewIntent(Intent intent){
        // Later getIntent() calls see this intent instead of the one that created the activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isArc()) {
            // Detect if the OS is Chromium OS and if ARC is running
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_product_logo)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.app_init_failure_chrome)
                    .setPositiveButton(android.R.string.ok, (dialog, id) -> { // Kill the app
                        System.exit(-1);
                    });

            AlertDialog errorDialog = builder.create();
            // The dialog can't be cancelled, and dismissing it exits the process, so every way of
            // closing it ends the app.
            errorDialog.setCancelable(false);
            errorDialog.setOnDismissListener(dialogInterface -> {
                // Kill the app
                System.exit(-1);
            });
            errorDialog.show();
            // Returning before setContentView leaves mStatusUpdater null. onResume checks for that
            // and skips the receivers and polling, and onPause null-checks every field it touches.
            return;
        } else if (!SharedApplication.isSharedLibrariesLoaded()) {
            // The shared libraries failed to load, so show the initialization error
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_product_logo)
                    .setTitle(R.string.app_name)
                    .setMessage(getString(R.string.app_init_failure_with_reason, SharedApplication.getInitializationError()))
                    .setPositiveButton(android.R.string.ok, (dialog, id) -> { // Kill the app
                        System.exit(-1);
                    });

            AlertDialog errorDialog = builder.create();
            errorDialog.setCancelable(false);
            errorDialog.setOnDismissListener(dialogInterface -> {
                // Kill the app
                System.exit(-1);
            });
            errorDialog.show();
            return;

        }

        setContentView(R.layout.main);
        mStatusUpdater = new UpdateStatusRunner(this, UpdateStatusRunner.DEFAULT_DELAY);          // Interval of 2 seconds.

        // Restore the saved instance of the status bundle of any activity changes e.g. rotate screen.
        if (savedInstanceState != null) {
            // The status bundle is taken from saved state only if the status listener has not
            // already set one.
            if (mBundle == null) {
                mBundle = savedInstanceState.getBundle(STATUS_RESULT);
            }
            // Restoring the counter keeps request codes increasing across recreation. A result
            // that arrives after a rotation still matches mRequestId. onSaveInstanceState always
            // writes this key.
            mRequestId = savedInstanceState.getInt(REQUEST_ID);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setHomeButtonEnabled(false);
        }

        mFloatingActionButton = findViewById(R.id.ui_main_fab);
        mFloatingActionButton = findViewById(R.id.ui_main_fab);

        // On recreation, onRestoreInstanceState sets up the bar instead, after the fragments have
        // been restored.
        if (savedInstanceState == null) {
            setupBottomNavigationBar();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        if (currentNavController != null) {
            currentNavController.navigateUp();
        }
        return super.onNavigateUp();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //Reset current navigation state afterwards.
        setupBottomNavigationBar();
    }

    /**
     * Binds the bottom bar to the nav host's controller. If the host is missing, an error is
     * logged and currentNavController keeps its earlier value.
     */
    private void setupBottomNavigationBar() {
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        if (navHostFragment != null) {
            currentNavController = navHostFragment.getNavController();
            BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
            NavigationUI.setupWithNavController(bottomNav, currentNavController);
        } else {
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_NAVIGATION_BAR_FAILED_INITIALIZATION);
        }
    }

    PromptDialogReceiver.PromptDialogListener mPromptDialogListener = new PromptDialogReceiver.PromptDialogAdapter() {
        @Override
        public void onShowDialog() {
            showPromptDialog();
        }

        @Override
        public void onCancelDialog(DialogPriority priority, Bundle bundle) {
            cancelPromptDialog(bundle);
        }
    };

    /**
     * Show the pending prompt dialog when the broadcast is received.
     */
    private void showPromptDialog() {
        Bundle bundle = DialogManager.getPendingDialogArguments();
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dialogFragment = (DialogFragment) fm.findFragmentByTag(TAG_DIALOG);

        // If the pending dialog has not been shown yet, dismiss any other dialog that is displayed.
        if (!BaseDialog.isDialogShown(bundle)) {
            if ((dialogFragment != null) && !BaseDialog.isDialogForClass(dialogFragment.getClass(), bundle)) {
                dialogFragment.dismiss();
            }

            // Create and show the dialog.
            BaseDialog alertDialog = BaseDialog.makeDialog(this, bundle);
            // Each shown dialog gets a new request code. onActivityResult and
            // onRequestPermissionsResult accept only the latest one, so results for earlier
            // dialogs go to super. The dialog is marked shown only when showDialog succeeds, so a
            // failed show is tried again on the next broadcast or resume.
            if ((alertDialog != null) && alertDialog.showDialog(this, TAG_DIALOG, ++mRequestId)) {
                BaseDialog.setDialogShown(bundle);
            }
        } else if ((dialogFragment == null) || !BaseDialog.isDialogForClass(dialogFragment.getClass(), bundle)) {
            // The dialog was shown but is no longer displayed.
            if (LocationServicesDialog.isDialogForClass(bundle)) {
                // Run the location services callback instead of showing the dialog again.
                LocationServicesDialog.execCallbackHandler(this, bundle, this::showSnackbarMessage);
            } else if (PermissionDialog.isDialogForClass(bundle)) {
                // Permission dialogs are not shown again.
            } else {
                // Create and show the dialog.
                BaseDialog alertDialog = BaseDialog.makeDialog(this, bundle);
                if ((alertDialog != null) && alertDialog.showDialog(this, TAG_DIALOG, ++mRequestId)) {
                    BaseDialog.setDialogShown(bundle);
                }
            }
        }
    }

    /**
     * Cancel the prompt dialog.
     *
     * @param arguments the arguments to identify which prompt dialog should be canceled.
     */
    private void cancelPromptDialog(Bundle arguments){
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dialogFragment = (DialogFragment) fm.findFragmentByTag(TAG_DIALOG);
        // Only a dialog of the class described by the arguments is dismissed; any other dialog is
        // kept.
        if (dialogFragment != null && BaseDialog.isDialogForClass(dialogFragment.getClass(), arguments)) {
            // DialogFragment.dismiss() commits a fragment transaction, which throws
            // IllegalStateException once state has been saved. In that case the dialog is left in
            // place.
            if (!dialogFragment.isStateSaved()) {
                dialogFragment.dismiss();
            }
        }
    }

    /**
     * Process the received results when the broadcast is received.
     */
    StatusResultReceiver.StatusResultListener mStatusResultListener = new StatusResultReceiver.StatusResultAdapter() {
        @Override
        public void onStatusUpdate(StatusResult result) {
            // The latest status bundle is kept so onSaveInstanceState can carry it across
            // recreation.
            mBundle = result.getBundle();
        }
    };

    /**
     * Save the status bundle, if it exists, and the current request id.
     *
     * @param savedInstanceState new instance of saved state activity
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (mBundle != null) {
            savedInstanceState.putBundle(STATUS_RESULT, mBundle);
        }

        savedInstanceState.putInt(REQUEST_ID, mRequestId);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Turn on the periodic runner upon resume.
     */
    @Override
    protected void onResume() {
        // Register the receivers and start the status updater.
        if (mStatusUpdater != null) {
            // New receivers are made on every resume, and onPause unregisters them and drops them.
            // Broadcasts sent while paused are not received, so the showPromptDialog call below
            // picks up any dialog still pending in DialogManager.
            mDialogReceiver = new PromptDialogReceiver(mPromptDialogListener);
            mStatusReceiver = new StatusResultReceiver(mStatusResultListener);
            mStatusUpdater.start();

            // Update the device ID.
            if (DeviceID.setDeviceID()) {
                // Recheck if the profile needs to be upgraded.
                ProfileManager.upgradeProfileVersion();
            }

            // Prompt the dialog if necessary.
            showPromptDialog();
        }
        super.onResume();
    }

    /**
     * Attaches the snackbar to the nav host's view. It does nothing when the host fragment or its
     * view is absent.
     */
    public void showSnackbarMessage(String message) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.nav_host_container);
        if (fragment != null) {
            View view = fragment.getView();
            if (view != null) {
                Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results for any other request code, or results with no pending dialog, are passed to
        // super.
        if (requestCode == mRequestId) {
            // If there is a pending prompt dialog, pass the result to the matching dialog.
            Bundle bundle = DialogManager.getPendingDialogArguments();
            if (bundle != null) {
                // If the activity was started by a confirmation dialog, run the execCallbackHandler function.
                if (ConfirmationDialog.isDialogForClass(bundle)) {
                    // The callback gets 1 for RESULT_OK and 2 for any other result, including
                    // RESULT_CANCELED.
                    ConfirmationDialog.execCallbackHandler(bundle, (RESULT_OK == resultCode) ? 1 : 2);
                    return;
                } else if (LocationServicesDialog.isDialogForClass(bundle)) {
                    // If the activity was started by a location service dialog, run the execCallbackHandler function.
                    LocationServicesDialog.execCallbackHandler(this, bundle, this::showSnackbarMessage);
                    return;
                } else if (SaveLogsDialog.isDialogForClass(bundle)) {
                    // A null data intent means there is no location to copy to. The result is
                    // still consumed.
                    if (data != null) {
                        SaveLogsDialog.copyLogsToUserDefinedLocation(this, data.getData());
                    }
                    return;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays come back when the permission request is interrupted, and they are passed
        // to super. A matching request is consumed even when no dialog is pending.
        if ((permissions.length > 0) && (grantResults.length > 0) && (requestCode == mRequestId)) {
            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_PERMISSION_REQUEST_RESULT, Arrays.toString(permissions), Arrays.toString(grantResults));
            // If there is a pending prompt dialog, pass the permission results to it.
            Bundle bundle = DialogManager.getPendingDialogArguments();
            if (bundle != null) {
                // On Android 11 and later, a lone background-location request goes to
                // BackgroundLocationDialog. Either way the prompt dialog is then removed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permissions.length == 1 && permissions[0].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    // The background location permission is handled by its own dialog.
                    BackgroundLocationDialog.execCallbackHandler(this, bundle, this::showSnackbarMessage);
                    cancelPromptDialog(bundle);
                } else {
                    PermissionDialog.execCallbackHandler(this, bundle, permissions, grantResults, this::showSnackbarMessage);
                    cancelPromptDialog(bundle);
                }
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stop the periodic updater.
     */
    @Override
    public void onPause() {
        // Each field is read into a local first. The receivers are nulled after unregistering, so
        // the next resume registers fresh ones.
        UpdateStatusRunner statusUpdater = mStatusUpdater;
        if (statusUpdater != null) {
            statusUpdater.stop();
        }

        StatusResultReceiver statusReceiver = mStatusReceiver;
        if (statusReceiver != null) {
            statusReceiver.unregisterReceiver();
            mStatusReceiver = null; // Reset this variable, so reregister will work cleanly.
        }

        PromptDialogReceiver dialogReceiver = mDialogReceiver;
        if (dialogReceiver != null) {
            dialogReceiver.unregisterReceiver();
            mDialogReceiver = null;
        }
        super.onPause();
    }

    /**
     * Get the current floating action button.
     *
     * @return the floating action button.
     */
    @Override
    public FloatingActionButton getFloatingActionButton() {
        return mFloatingActionButton;
    }


}
