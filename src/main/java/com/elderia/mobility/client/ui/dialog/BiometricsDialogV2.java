/*
 * Shows an androidx BiometricPrompt over the given activity and reports the outcome back through
 * Security, using the bundle stored with DialogManager's pending dialog. showDialog reads this
 * fragment's arguments only to decide whether device-credential fallback is allowed, then starts
 * authentication and returns at once. The result arrives later in a single static callback that
 * holds no reference to the dialog instance. That callback finds the response bundle in
 * DialogManager's pending dialog arguments and clears the pending dialog afterwards, so the
 * pending dialog must be registered before authentication completes.
 */
package com.elderia.mobility.client.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.util.StringUtil;

import java.util.concurrent.Executor;

/**
 * Biometric authentication dialog
 * which utilizes androidx.biometric.BiometricPrompt.
 */
@SuppressLint ("ValidFragment")
public class BiometricsDialogV2 extends BaseDialog
{
    // Key under which the pending dialog's arguments hold the nested bundle that is sent back to
    // Security on success or cancel.
    private static final String ARGUMENTS = "Arguments";

    public static BiometricsDialogV2 newInstance(Bundle args)
    {
        BiometricsDialogV2 dialog = new BiometricsDialogV2();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public boolean showDialog(AppCompatActivity activity, String tag, int requestCode)
    {
        // The prompt delivers its callbacks on the activity's main thread through this executor.
        final Executor executor = ContextCompat.getMainExecutor(activity);

        // The prompt is tied to the activity, not to this fragment, and uses the shared static
        // callback, so result handling does not depend on this instance surviving.
        final BiometricPrompt biometricPrompt = new BiometricPrompt(activity, executor,
                                                                    mAuthenticationCallback);

        Bundle args = getArguments();
        boolean allowDeviceCredentials = false;
        if (args != null)
        {
            // The "succeedIfNotEnrolled" argument decides whether the device PIN, pattern or
            // password may stand in for a biometric; missing arguments or key mean biometric only.
            allowDeviceCredentials = args.getBoolean("succeedIfNotEnrolled");
        }

        final BiometricPrompt.PromptInfo.Builder promptInfo =
                new BiometricPrompt.PromptInfo.Builder();

        promptInfo.setTitle(StringUtil.getResourceString(R.string.ui_credential_authentication));
        promptInfo.setSubtitle(StringUtil.getResourceString(R.string.ui_biometrics_title));

        if (allowDeviceCredentials)
        {
            // On API 30 and above the allowed authenticators are set as a bit mask of device
            // credential and strong biometric; older releases use the boolean device-credential
            // flag instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                promptInfo.setAllowedAuthenticators(
                        BiometricManager.Authenticators.DEVICE_CREDENTIAL |
                        BiometricManager.Authenticators.BIOMETRIC_STRONG);
            }
            else
            {
                promptInfo.setDeviceCredentialAllowed(true);
            }
        }
        else
        {
            // A negative button is set only when device credentials are not allowed, because the
            // androidx builder rejects negative button text combined with device-credential
            // fallback and requires it otherwise.
            promptInfo.setNegativeButtonText(StringUtil.getResourceString(R.string.ui_credential_cancel));
        }

        // Passive biometrics such as face unlock succeed as soon as the face is recognised,
        // without an extra confirm tap.
        promptInfo.setConfirmationRequired(false);

        // Returns immediately; success or error is reported later through the callback, so the
        // true result only means the prompt was started.
        biometricPrompt.authenticate(promptInfo.build());

        return true;
    }

    // Looks up the nested bundle under ARGUMENTS in the pending dialog's arguments and stamps it
    // with the biometric-success event id in place; returns null when there is no pending dialog
    // or no nested bundle.
    private static Bundle getSuccessResult()
    {
        Bundle response = null;

        Bundle pendingDialogArgs = DialogManager.getPendingDialogArguments();

        if (pendingDialogArgs != null)
        {
            response = pendingDialogArgs.getBundle(ARGUMENTS);
        }

        if (response != null)
        {
            response.putInt("eventId", Security.BIND_EVENT_BIOMETRIC_CHECK_SUCCESS);
        }

        return response;
    }

    private static final BiometricPrompt.AuthenticationCallback mAuthenticationCallback =
      new BiometricPrompt.AuthenticationCallback()
      {
          @Override
          public void onAuthenticationError(int errorCode, @NonNull CharSequence errString)
          {
              // Reached on cancel, the negative button, lockout and similar terminal errors; the
              // nested bundle, if any, goes to Security.promptCancel.
              super.onAuthenticationError(errorCode, errString);

              Bundle pendingDialogArgs = DialogManager.getPendingDialogArguments();

              if (pendingDialogArgs != null)
              {
                  Bundle response = pendingDialogArgs.getBundle(ARGUMENTS);
                  if (response != null)
                  {
                      Security.promptCancel(response);
                  }
              }

              // Cleared even when nothing was sent, so a later prompt does not reuse stale
              // arguments.
              DialogManager.clearPendingDialog();
          }

          @Override
          public void onAuthenticationSucceeded(
            @NonNull BiometricPrompt.AuthenticationResult result)
          {
              super.onAuthenticationSucceeded(result);

              // A null response, meaning no pending dialog or no nested bundle, skips the report
              // but still clears the pending dialog below.
              Bundle response = getSuccessResult();

              if (response != null)
              {
                  Security.promptResponse(response);
              }

              DialogManager.clearPendingDialog();
          }

          @Override
          public void onAuthenticationFailed()
          {
              // Called for a single unrecognised attempt while the prompt stays open for retry, so
              // nothing is reported and the pending dialog is kept.
              super.onAuthenticationFailed();
          }
      };
}
