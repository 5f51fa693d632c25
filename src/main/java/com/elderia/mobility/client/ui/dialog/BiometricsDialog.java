/*
 * Runs a fingerprint check inside a PromptDialog, sometimes falling back to the device credential
 * screen, and reports the outcome through onDialogPositiveClick or onDialogNegativeClick.
 * onCreateDialog builds the views and a main-thread handler. Each onResume starts a fresh
 * authentication with a new cancellation signal, and each onPause cancels it. The mUserCanceled
 * flag lets the fingerprint callback ignore a cancel caused by pausing and treat one caused by the
 * dialog's button as failure. The succeedIfNotEnrolled argument decides whether a missing
 * enrollment or a lockout leads to the credential screen (or immediate success) instead of
 * failure.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.util.BiometricsHelper;

public class BiometricsDialog extends PromptDialog {
    /**
     * Delay in milliseconds before mRunnable resets the hint and tint after a state restore.
     */
    private static final int BIOMETRICS_ERROR_TIMEOUT = 1000;
    /**
     * Request code for the device credential activity, matched in onActivityResult.
     */
    private static final int BIOMETRICS_KEYGUARD_RESULT = 1001;
    /**
     * Codes compared in onAuthenticationError; they match the platform fingerprint codes for
     * canceled, lockout and permanent lockout.
     */
    private static final int FINGERPRINT_ERROR_CANCELED = 5;
    private static final int FINGERPRINT_ERROR_LOCKOUT = 7;
    private static final int FINGERPRINT_ERROR_LOCKOUT_PERMANENT = 9;
    /**
     * Keys that onSaveInstanceState uses to carry the hint text and tint color across re-creation.
     */
    private static final String BIOMETRICS_FP_COLOR = "State";
    private static final String BIOMETRICS_FP_TEXT = "HintText";

    private ImageView mFingerPrintImage;
    private TextView mBiometricsHint;
    private Handler mHandler;
    private int mColor;
    /**
     * Set only by the dialog's button, so the cancel error that follows can be told apart from the
     * one onPause causes.
     */
    private boolean mUserCanceled;
    /**
     * Replaced on each onResume that starts a fingerprint check and cancelled in onPause. It stays
     * null when no check was started, and the button handler then reports failure directly.
     */
    private CancellationSignal mCancelSignal;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // A delayed run can arrive after the fragment has left its activity, when
            // requireContext would throw.
            if (isAdded()) {
                mColor = ContextCompat.getColor(requireContext(), R.color.colorAccent);
                mBiometricsHint.setText(R.string.ui_biometrics_touch_sensor);
                mFingerPrintImage.setColorFilter(mColor);
            }
        }
    };

    /**
     * Looked up by reflection in BaseDialog.makeDialog, so the newInstance(Bundle) signature must
     * stay.
     */
    public static BiometricsDialog newInstance(Bundle args) {
        BiometricsDialog fragment = new BiometricsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Drops a pending reset so mRunnable cannot touch the views after destruction.
        if ((mHandler != null) && (mRunnable != null)) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getContext();
        if (context != null) {
            if (BiometricsHelper.isFingerprintRegistered(context)) {
                FingerprintManagerCompat mgr = FingerprintManagerCompat.from(context);
                mCancelSignal = new CancellationSignal();
                // No crypto object and flags 0; callbacks are delivered through mHandler on the
                // main looper.
                mgr.authenticate(null, 0, mCancelSignal,
                        mAuthenticationCallback, mHandler);
            } else {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    // Without enrollment, succeedIfNotEnrolled chooses between a fallback and
                    // failure. With no arguments at all, the dialog stays open with no check
                    // running.
                    if (bundle.getBoolean("succeedIfNotEnrolled")) {
                        // When isSecuredByPassword reports true the keyguard confirmation screen
                        // is shown; otherwise success is reported at once.
                        if (BiometricsHelper.isSecuredByPassword(context)) {
                            ConfirmDeviceCredentials(context, R.string.
                                    ui_biometrics_pin_required_not_enrolled);
                        } else {
                            onDialogPositiveClick(getSuccessResult());
                            DialogManager.clearPendingDialog();
                        }
                    } else {
                        // Code -1 matches none of the special cases, so the callback shows the
                        // not-enrolled text and reports failure before the dismiss.
                        mAuthenticationCallback.onAuthenticationError(-1, getString(
                                        R.string.ui_biometrics_not_enrolled));
                        dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Cancelling here raises the canceled error. With mUserCanceled false that error returns
        // early, so leaving the screen is not a failure, and the next onResume restarts the check.
        if (mCancelSignal != null) {
            mCancelSignal.cancel();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved so a re-created dialog first shows the last hint and tint, such as an error
        // message.
        outState.putString(BIOMETRICS_FP_TEXT, mBiometricsHint.getText().toString());
        outState.putInt(BIOMETRICS_FP_COLOR, mColor);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean showDialog(AppCompatActivity activity, String tag, int unused) {
        show(activity.getSupportFragmentManager(), tag);
        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.biometrics, null);
        mFingerPrintImage = view.findViewById(R.id.ui_biometrics_fp);
        mBiometricsHint = view.findViewById(R.id.ui_biometrics_hint);
        mColor = ContextCompat.getColor(requireContext(),
                R.color.colorAccent);
        // Used both for fingerprint callbacks and for the delayed reset.
        mHandler = new Handler(Looper.getMainLooper());
        // Check for state restore.
        if (savedInstanceState != null) {
            // After re-creation the saved state is shown, and mRunnable restores the default
            // prompt 1000 ms later.
            mColor = savedInstanceState.getInt(BIOMETRICS_FP_COLOR);
            mBiometricsHint.setText(savedInstanceState.getString(BIOMETRICS_FP_TEXT));
            mFingerPrintImage.setColorFilter(mColor);
            // Start timer.
            mHandler.postDelayed(mRunnable, BIOMETRICS_ERROR_TIMEOUT);
        }
        // Display call prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ui_credential_authentication)
                .setView(view)
                .setCancelable(false)
                .setIcon(R.drawable.ic_product_logo)
                .setPositiveButton(R.string.ui_credential_cancel, (di, id) -> {
                    // The only button ends the attempt: a running check is cancelled, so failure
                    // arrives through onAuthenticationError; with no check started, failure is
                    // reported here.
                    mUserCanceled = true;
                    if (mCancelSignal != null) {
                        mCancelSignal.cancel();
                    } else {
                        onDialogNegativeClick(getArguments());
                    }
                });
        return builder.create();
    }

    /**
     * Internal method to confirm with device pin/pattern.
     */
    private void ConfirmDeviceCredentials(Context context, int message) {
        if (context != null) {
            // If the keyguard service or the intent is missing (the intent is null on a device
            // with no secure lock), no screen appears and no result is reported.
            KeyguardManager km = (KeyguardManager)
                    context.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                Intent intent = km.createConfirmDeviceCredentialIntent(
                        getString(R.string.ui_credential_authentication),
                        getString(message));
                if (intent != null) {
                    startActivityForResult(intent, BIOMETRICS_KEYGUARD_RESULT);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK counts as success and anything else, including backing out, as failure; the
        // pending dialog is cleared in both cases.
        if (BIOMETRICS_KEYGUARD_RESULT == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                onDialogPositiveClick(getSuccessResult());
            } else {
                onDialogNegativeClick(getArguments());
            }
            DialogManager.clearPendingDialog();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This will populate success result.
     * @return bundle
     */
    private Bundle getSuccessResult() {
        // Writes the success event id into the arguments bundle itself and returns that same
        // bundle, or null when there are no arguments.
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("eventId",
                    Security.BIND_EVENT_BIOMETRIC_CHECK_SUCCESS);
        }
        return args;
    }

    private FingerprintManagerCompat.AuthenticationCallback mAuthenticationCallback
            = new FingerprintManagerCompat.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            onDialogPositiveClick(getSuccessResult());
        }

        @Override
        public void onAuthenticationHelp(int code, CharSequence str) {
            // Help messages replace the hint without ending the attempt.
            mBiometricsHint.setText(str);
        }

        @Override
        public void onAuthenticationError(int code, CharSequence str) {
            // A canceled code goes on only after the button was pressed; the cancel from onPause
            // returns here without a result.
            if (FINGERPRINT_ERROR_CANCELED == code) {
                if (mUserCanceled) {
                    // Executed by 'Cancel' button in dialog.
                } else {
                    return;
                }
            } else if ((FINGERPRINT_ERROR_LOCKOUT == code) ||
                        (FINGERPRINT_ERROR_LOCKOUT_PERMANENT == code)){
                // On lockout with arguments present, the result is the credential screen when
                // succeedIfNotEnrolled is true and failure otherwise. With no arguments, control
                // falls through to the generic failure below.
                Bundle bundle = getArguments();
                if (bundle != null) {
                    if (bundle.getBoolean("succeedIfNotEnrolled")) {
                        ConfirmDeviceCredentials(getContext(),
                                R.string.ui_biometrics_pin_required_attempts);
                    } else {
                        onDialogNegativeClick(getArguments());
                    }
                    return;
                }
            }
            // Generic failure shows the error text and reports the negative result, without
            // dismissing the dialog here.
            mBiometricsHint.setText(str);
            onDialogNegativeClick(getArguments());
        }
    };
}
