/*
 * Runs a certificate import from start to finish and reports the outcome to the caller through its
 * result. The steps are: open a document chooser, remember the picked URI, show a password dialog
 * once fragments resume, then install the file in the user certificate store. Reading a file: URI
 * may first need the storage permission; the grant callback retries the import using the URI and
 * password kept in the activity's own intent. A finished import returns RESULT_OK with a message,
 * even on failure, and cancelling returns RESULT_CANCELED.
 */
package com.elderia.mobility.client.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.ui.dialog.ImportCertificateDialog;
import com.elderia.mobility.client.ui.dialog.PermissionRationaleDialog;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.PermissionManager;
import com.elderia.mobility.client.util.UserCertificateStore;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.util.Arrays;

public class ImportUserCertificateActivity extends AppCompatActivity implements ImportCertificateDialog.PasswordEnteredListener
{
  /**
   * KEY_PFX is the file extension used for the MIME lookup. The other keys name extras in the
   * activity's own intent (URI, password) or in the result intent (message, alias, entry).
   */
  public static final String KEY_PFX = "pfx";
  public static final String KEY_RESULT = "Result";
  public static final String KEY_ALIAS = "CertificateAlias";
  public static final String KEY_ENTRY = "CertificateEntry";
  public static final String KEY_URI = "Uri";
  public static final String KEY_PASSWORD = "Password";

  private static final String TAG_DIALOG = "Dialog";
  private static final String TAG_PERMISSION = "PermissionDialog";
  /**
   * These codes tell the chooser result apart from the permission result.
   */
  private static final int REQUEST_USER_CERTIFICATE = 0x3e9;
  private static final int REQUEST_PERMISSION_COMPLETE = 0x3ea;

  /**
   * Set in onActivityResult and consumed in onResumeFragments, where the fragment manager accepts
   * the dialog transaction. It is not saved across recreation.
   */
  private boolean showPasswordDialog = false;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // When the activity is recreated, the chooser from the first launch is already under way, and
    // starting it again would open a second picker.
    if (savedInstanceState != null)
    {
      // Recreated activity, the chooser was already started
      return;
    }

    startCertificateChooser();
  }

  @Override
  protected void onResumeFragments()
  {
    super.onResumeFragments();

    if (showPasswordDialog)
    {
      // The tag check stops a second password dialog if one is already showing, for example one
      // restored by the fragment manager.
      if (getSupportFragmentManager().findFragmentByTag(TAG_DIALOG) == null)
      {
        // From Tiramisu on, the typed getParcelableExtra overload is used; older versions use the
        // untyped one.
        ImportCertificateDialog dialog = OsVersion.isOnTiramisuOrAbove() ?
            ImportCertificateDialog.newInstance(getIntent().getParcelableExtra(KEY_URI, Uri.class), this) :
            ImportCertificateDialog.newInstance(getIntent().getParcelableExtra(KEY_URI), this);

        dialog.show(getSupportFragmentManager(), TAG_DIALOG);
      }

      // Cleared even when no new dialog was shown, so each pick asks for the password at most
      // once.
      showPasswordDialog = false;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    if (requestCode == REQUEST_PERMISSION_COMPLETE)
    {
      Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_PERMISSION_REQUEST_RESULT, Arrays.toString(permissions), Arrays.toString(grantResults));

      // Only one permission is requested, so only the first grant result is checked. The retry
      // reads the URI and password saved by onPasswordEntered.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        if (OsVersion.isOnTiramisuOrAbove())
        {
          importCertificate(getIntent().getParcelableExtra(KEY_URI, Uri.class), getIntent().getStringExtra(KEY_PASSWORD));
        }
        else
        {
          importCertificate(getIntent().getParcelableExtra(KEY_URI), getIntent().getStringExtra(KEY_PASSWORD));
        }
      }
      else
      {
        // Cancel the import we don't have needed permissions
        setResult(RESULT_CANCELED);
        finish();
      }
    }
    else
    {
      // Request codes not owned here go to the default handling.
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
  {
    // A cancelled pick or another request code ends the activity without setResult, so the caller
    // gets the default RESULT_CANCELED.
    if (requestCode != REQUEST_USER_CERTIFICATE || resultCode != RESULT_OK)
    {
      super.onActivityResult(requestCode, resultCode, data);

      // Nothing picked, we're done
      finish();
      return;
    }

    // Ask for the certificate password once the fragments resume
    showPasswordDialog = true;

    // Save the URI for later use
    getIntent().putExtra(KEY_URI, data.getData());

  }

  /**
   * Opens a chooser for openable content. The primary type comes from the pfx extension, and
   * EXTRA_MIME_TYPES also admits PKCS#12 and X.509 user-certificate types.
   */
  protected void startCertificateChooser()
  {
    MimeTypeMap mime = MimeTypeMap.getSingleton();
    Intent pemChooser = new Intent();
    pemChooser.setAction(Intent.ACTION_GET_CONTENT);
    pemChooser.addCategory(Intent.CATEGORY_OPENABLE);
    pemChooser.setType(mime.getMimeTypeFromExtension(KEY_PFX));
    pemChooser.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "application/x-pkcs12", "application/x-x509-user-cert"});
    // The pick comes back in onActivityResult under REQUEST_USER_CERTIFICATE.
    startActivityForResult(Intent.createChooser(pemChooser, getString(R.string.ui_certificate_pick_certificate)), REQUEST_USER_CERTIFICATE);
  }

  /**
   * Builds the result intent for the caller. Every path except the permission request ends in
   * RESULT_OK, and KEY_RESULT holds the success or failure message.
   */
  protected void importCertificate(Uri data, String password)
  {
    Intent cert = new Intent(this, ImportUserCertificateActivity.class);
    try
    {
      // Reading a file URI needs the storage permission on M and above
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && data.getScheme().equals(ContentResolver.SCHEME_FILE)
          && !PermissionManager.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))
      {
        // True when the user has denied this permission before, so a rationale dialog is shown
        // instead of the system prompt.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
        {
          PermissionRationaleDialog dialog = PermissionRationaleDialog.newInstance(REQUEST_PERMISSION_COMPLETE, Manifest.permission.READ_EXTERNAL_STORAGE);
          dialog.show(getSupportFragmentManager(), TAG_PERMISSION);
        }
        else
        {
          Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_PERMISSION_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);
          requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSION_COMPLETE);
        }

        // Returns without a result and keeps the activity open; onRequestPermissionsResult calls
        // importCertificate again or cancels.
        return;
      }
      else
      {

        // If the resolver gives no stream, nothing is installed and the result intent goes back
        // without a KEY_RESULT message.
        InputStream inputStream = getContentResolver().openInputStream(data);
        if (inputStream != null)
        {
          // A null entry is rethrown as a generic Exception, so it ends up with the plain failure
          // message in the catch below.
          CertificateStoreEntry entry = UserCertificateStore.installCertificate(inputStream, password, CertificateStoreEntry.READWRITE);
          if (entry != null)
          {
            cert.putExtra(KEY_RESULT, getString(R.string.ui_certificate_success_import));
            cert.putExtra(KEY_ALIAS, entry.getKey());
            cert.putExtra(KEY_ENTRY, entry);
          }
          else
          {
            throw new Exception(getString(R.string.ui_certificate_failed_import));
          }
        }
      }
    }
    catch (CertificateException e)
    {
      // Certificate parsing errors put their own message into the formatted failure text; any
      // other exception gets the plain failure text.
      cert.putExtra(KEY_RESULT, String.format(getString(R.string.ui_certificate_failed_import_reason), e.getMessage()));
    }
    catch (Exception e)
    {
      cert.putExtra(KEY_RESULT, getString(R.string.ui_certificate_failed_import));
      e.printStackTrace();
    }

    setResult(RESULT_OK, cert);
    finish(); // Tell calling app you are done
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onPasswordEntered(Uri uri, String password)
  {
    // The URI and password are kept in the activity intent so the permission callback can retry
    // with the same values.
    getIntent().putExtra(KEY_URI, uri); // Store away for later
    getIntent().putExtra(KEY_PASSWORD, password); // Store away for later
    importCertificate(uri, password);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onUserCanceled()
  {
    // Dismissing the password dialog ends the import as cancelled, with no result intent.
    setResult(RESULT_CANCELED);
    finish();
  }
}
