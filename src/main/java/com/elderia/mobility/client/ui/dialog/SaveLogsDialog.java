/*
 * Offers a generated diagnostics zip to the user, either by email or by saving a copy to a
 * location they pick. makeDialog packs the file URI and an email flag into the arguments, and
 * onCreateDialog copies them into static fields. onStart disables Email when the flag is off and
 * shows a time stamp parsed from the file name. Save launches a create-document picker under the
 * request code stored by showDialog, and the static copyLogsToUserDefinedLocation later copies the
 * file to the chosen URI. Because the URI and the flag are static, every instance and the static
 * copy method see the values from the most recently created dialog.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.ui.MainActivity;
import com.elderia.mobility.client.ui.NotificationHelper;
import com.elderia.mobility.client.ui.NotificationType;
import com.elderia.mobility.client.util.FileUtil;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveLogsDialog extends BaseDialog {

    /**
     * Argument key for the request code that showDialog stores and the save picker passes to
     * startActivityForResult.
     */
    private static final String KEY_REQUEST_CODE = "requestCode";

    /**
     * Static, so onStart, the button handlers and copyLogsToUserDefinedLocation all read what the
     * last onCreateDialog wrote.
     */
    private static boolean mEmailEnabled;
    private static final String EMAIL_ENABLED = "EmailEnabled";
    private static Uri mFilePath;
    private static final String URI_STRING = "UriString";
    /**
     * MIME type used both for the create-document picker and for the email attachment.
     */
    private static final String FILE_TYPE = "application/zip";

    public static SaveLogsDialog newInstance(Bundle bundle) {
        SaveLogsDialog dialog = new SaveLogsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Runs after the dialog has been created, when its buttons and views exist, so the Email
     * button is disabled and the date text filled in here rather than in onCreateDialog.
     */
    @Override
    public void onStart() {
        super.onStart();

        // If email is not enabled, disable the email button
        if (!mEmailEnabled) {
            AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // The button stays visible but cannot be pressed; the snackbar shown in
                // onCreateDialog explains why.
                button.setEnabled(false);
            }
        }

        // If the file path is not null then use it to set the date of the diagnostic
        if (mFilePath != null) {
            TextView dateDisplay = ((AlertDialog) getDialog()).findViewById(R.id.ui_save_logs_dialogs);
            String fileName = mFilePath.getLastPathSegment();
            // The stamp is taken between the last underscore and the last dot, so a name ending in
            // an underscore, fourteen digits and .zip yields those digits, read as year, month,
            // day, hour, minute and second.
            if (fileName != null) {
                // Pull out the date portion of the file name
                String dateString = fileName.substring(fileName.lastIndexOf('_') + 1, fileName.lastIndexOf('.'));
                // Parse the date string
                SimpleDateFormat sdfParse = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                String newDateString = null;
                try {
                    Date date = sdfParse.parse(dateString);
                    if (date != null) {
                        // Reformats the parsed stamp in the device's medium date and time style.
                        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                        newDateString = StringUtil.getResourceString(R.string.ui_save_logs_notification_date, df.format(date));
                    }
                    // Update the date display to show the correct time and date
                    if (dateDisplay != null) {
                        // If parse returned null, newDateString is still null and the view's text
                        // is cleared.
                        dateDisplay.setText(newDateString);
                    }
                } catch (ParseException e) {
                    // For a malformed stamp the layout's own text stays and the failure is logged
                    // with the string that failed.
                    Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SAVE_LOGS_COULD_NOT_PARSE_DATE_STRING, e, dateString);
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Fills the static fields that onStart, the buttons and the static copy method read.
            mEmailEnabled = bundle.getBoolean(EMAIL_ENABLED);
            mFilePath = Uri.parse(bundle.getString(URI_STRING));
        }

        // If email is not enabled, display a snackbar notification
        if (!mEmailEnabled && activity instanceof MainActivity) {
            ((MainActivity) activity).showSnackbarMessage(getString(R.string.ui_diagnostics_email_error));
        }

        View layout = View.inflate(activity, R.layout.save_logs_dialog, null);

        // All three buttons keep the default AlertDialog handling, so each one also closes the
        // dialog; only Discard clears the pending dialog directly, while Email does so in
        // emailLogs and Save does so after the later copy.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_product_logo)
                .setTitle(R.string.ui_diagnostics_generate_report)
                .setView(layout)
                .setPositiveButton(R.string.ui_menu_email, (dialog, id) -> {
                    // Allow the user to email logs if emailing is enabled
                    emailLogs();
                })
                .setNeutralButton(R.string.ui_menu_save, (dialog, id) -> {
                    // Allow user to save logs
                    launchLogFileLocationPicker();
                    })
                .setNegativeButton(R.string.ui_settings_discard, (dialog, id) -> DialogManager.clearPendingDialog());

        return builder.create();
    }

    /**
     * Stores the request code before showing, so the save picker can return its result under that
     * code, and cancels the default notification that announced the report.
     */
    @Override
    public boolean showDialog(AppCompatActivity activity, String tag, int requestCode) {
        setRequestCode(requestCode);
        show(activity.getSupportFragmentManager(), tag);
        // remove the notification once the SaveLogsDialog is launched
        NotificationHelper.cancel(NotificationType.DEFAULT);
        return true;
    }

    /**
     * Returns -1 only when there are no arguments; if arguments exist but no code was stored,
     * Bundle.getInt gives 0.
     */
    private int getRequestCode() {
        int requestCode = -1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            requestCode = bundle.getInt(KEY_REQUEST_CODE);
        }
        return requestCode;
    }

    /**
     * Without arguments the code is dropped, and getRequestCode later reports -1.
     */
    private void setRequestCode(int requestCode) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putInt(KEY_REQUEST_CODE, requestCode);
        }
    }

    public static boolean isDialogForClass(Bundle bundle) {
        return isDialogForClass(SaveLogsDialog.class, bundle);
    }

    /**
     * Builds the argument bundle that onCreateDialog reads; the URI is stored as a string and
     * parsed back there.
     */
    public static Bundle makeDialog(Uri uri, boolean emailEnabled) {
        Bundle bundle = new Bundle();
        bundle.putString(URI_STRING, uri.toString());
        bundle.putBoolean(EMAIL_ENABLED, emailEnabled);
        return bundle;
    }

    /**
     * Suggests the log file's name without its extension as the document title; the activity, not
     * this fragment, receives the chosen URI under getRequestCode.
     */
    public void launchLogFileLocationPicker() {
        String fileName = mFilePath.getLastPathSegment();

        if (fileName != null) {
            // Start an intent to create a new document, user will select location in file picker
            Intent saveFileIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(FILE_TYPE)
                    .putExtra(Intent.EXTRA_TITLE, fileName.substring(0, fileName.lastIndexOf('.')));
            if (getActivity() != null) {
                getActivity().startActivityForResult(saveFileIntent, getRequestCode());
            }
        }
    }

    /**
     * Copies the file at the static mFilePath into the URI the user chose; an IOException is
     * logged with that target, and the pending dialog is cleared whether or not the copy
     * succeeded.
     */
    public static void copyLogsToUserDefinedLocation(Context context, Uri uriToSaveTo) {
        try {
            InputStream in = context.getContentResolver().openInputStream(mFilePath);
            OutputStream out = context.getContentResolver().openOutputStream(uriToSaveTo);
            // Nothing is copied when the resolver returns no input stream.
            if (in != null) {
                FileUtil.copy(in, out);
            }
        } catch (IOException ex) {
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SAVE_LOGS_COULD_NOT_GENERATE_FILE, ex, uriToSaveTo.toString());
        }
        // After copy is complete, clear the pending dialogs
        DialogManager.clearPendingDialog();
    }

    /**
     * Shares the zip as an attachment through ACTION_SEND, granting read and write access to its
     * URI, then clears the pending dialog even when no app was started.
     */
    public void emailLogs() {
        // Create an email intent to send the diagnostics
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));

        Intent intent = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ui_save_logs_email_subject))
                .putExtra(Intent.EXTRA_TEXT, "")
                .putExtra(Intent.EXTRA_STREAM, mFilePath)
                .setType(FILE_TYPE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // When OsVersion.isOnUOrAbove() is false, the mailto selector narrows the matching apps to
        // email clients while the send intent still carries the attachment.
        if (!OsVersion.isOnUOrAbove()) {
            intent.setSelector(emailIntent);
        }

        // Allow for an email to be sent to a pushed address for log files, if set
        String emailAddress = PushedSetting.getSendLogsEmailAddress();
        // A pushed address fills the recipient field; an empty or missing one leaves it for the
        // user to enter.
        if (!StringUtil.isEmpty(emailAddress)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        }

        // Start the chooser or start the activity depending on API version
        if (OsVersion.isOnTiramisu()) {
            // When OsVersion.isOnTiramisu() is true, a chooser with an empty title is always
            // started; otherwise the intent starts only if some activity resolves it, and nothing
            // is shown when none does.
            startActivity(Intent.createChooser(intent, ""));
        } else if (getContext() != null && intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        }

        // Clear the pending dialogs
        DialogManager.clearPendingDialog();
    }
}
