/*
 * Edits a working copy of a connection profile, optionally filled from an imported zip or JSON
 * config file, and writes it back through ProfileManager. onCreate copies the stored profile named
 * by the UUID extra, may import from an ACTION_VIEW URI, and hosts ConnectionSettingsView as the
 * root pane, while setContentPane pushes further panes onto the back stack. Back handling makes
 * the visible SettingsFragment write into mProfile, pops panes, and at the root compares with the
 * stored profile to either finish or offer to discard. Saving writes the profile only when it
 * differs, then applies any imported global settings; the working copy and those settings survive
 * recreation through the saved-instance bundle.
 */
package com.elderia.mobility.client.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.CustomConfig;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.profile.StandardProfile;
import com.elderia.mobility.client.ui.dialog.PermissionRationaleDialog;
import com.elderia.mobility.client.ui.fragment.ConnectionSettingsView;
import com.elderia.mobility.client.ui.fragment.FloatingActionButtonGroup;
import com.elderia.mobility.client.ui.fragment.SettingsEditor;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.PermissionManager;
import com.elderia.mobility.client.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.ZipInputStream;

/**
 * An activity class that handles settings for the connection profile.
 */
public class SettingsActivity extends AppCompatActivity
        implements SettingsEditor
{
    /** A bundle key value for the UUID of the currently selected profile. */
    public static final String TAG_UUID = "UUID";

    /** A bundle key value for the opening message. */
    public static final String TAG_MESSAGE = "Message";

    /**
     * Keys of the saved-instance bundle: the imported global settings, the working profile, and
     * whether the discard dialog was open.
     */
    private static final String TAG_GLOBAL = "Global";
    private static final String TAG_PROFILE = "Profile";
    private static final String TAG_DISMISS = "Dismiss";
    /**
     * Fragment tag for the storage permission rationale dialog.
     */
    private static final String TAG_DIALOG = "Dialog";

    /**
     * Shared by the rationale dialog and the direct permission request, so
     * onRequestPermissionsResult can rerun the import for either.
     */
    private static final int REQUEST_PERMISSION_COMPLETE = 1001;

    FloatingActionButton mFloatingActionButton;
    FloatingActionButtonGroup mFloatingActionButtonGroup;

    /**
     * Starts as an empty profile so a new connection, with no UUID extra, still has something to
     * edit.
     */
    Profile mProfile = new StandardProfile();
    /**
     * Null when the launch intent carried no UUID extra.
     */
    UUID mID;
    /**
     * Stays null unless an import produced at least one global value; applied only in saveProfile.
     */
    Bundle mGlobalSettings;
    /**
     * Non-null while the discard dialog is open; the negative button clears it, and
     * onSaveInstanceState uses it to reopen the dialog after recreation.
     */
    AlertDialog mDiscardDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        Bundle args = intent.getExtras();
        if (args != null)
        {
            // The typed getSerializable overload exists from Android 13 (Tiramisu); older versions
            // need the untyped call and a cast.
            if (OsVersion.isOnTiramisuOrAbove()) {
                mID = args.getSerializable(TAG_UUID, UUID.class);
            } else {
                mID = (UUID) args.getSerializable(TAG_UUID);
            }
            if (mID != null)
            {
                Profile pristineProfile =
                        ProfileManager.getInstance().getProfile(mID);
                // If password saving not allowed by push rule, clear password from store now.
                if (!pristineProfile.isManaged() &&
                        !PushedSetting.AllowSavePassword(pristineProfile))
                {
                    // Saved at once so the cleared password is stored even if the user leaves
                    // without saving.
                    pristineProfile.setPassword(null);
                    ProfileManager.getInstance().saveProfile(pristineProfile);
                }
                // Edits go to a copy so the stored profile stays untouched until saveProfile, and
                // back handling can compare the two.
                mProfile = Profile.copyOf(pristineProfile);
            }
        }

        // Import runs only on first creation; after recreation the imported values come back
        // through onRestoreInstanceState instead of being read again.
        if (savedInstanceState == null)
        {
            // Whether import is allowed follows the pushed setting of the active profile, not of
            // the profile being edited.
            boolean allowImport =
                    PushedSetting.GetAllowConfigChange(
                            ProfileManager.getInstance().getActiveProfile());

            if (Intent.ACTION_VIEW.equals(intent.getAction()))
            {
                if (allowImport)
                {
                    Bundle global = new Bundle();
                    // The import may stop early to ask for storage permission, in which case
                    // global stays empty and the import reruns from onRequestPermissionsResult.
                    new ImportSettingsFromURI(intent).into(mProfile, global);
                    if (!global.isEmpty())
                        mGlobalSettings = global;
                }
                else
                {
                    Toast.makeText(this,
                            StringUtil.getResourceString(R.string.ui_connections_import_failed,
                                    getString(R.string.ui_connections_managed_by_admin)),
                            Toast.LENGTH_SHORT).show();
                    // finish does not return from onCreate, so the layout below is still built
                    // before the activity closes.
                    finish();
                }
            }
        }

        // Looking for a restored fragment first avoids stacking a second ConnectionSettingsView
        // after recreation; commit only schedules the transaction, so the container set by
        // setContentView below exists when it runs.
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.ui_settings_content);

        if (fragment == null)
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.ui_settings_content, new ConnectionSettingsView())
                    .commit();

        setContentView(R.layout.settings);

        mFloatingActionButton = findViewById(R.id.ui_settings_fab);
        mFloatingActionButtonGroup = new FloatingActionButtonGroup(mFloatingActionButton);
        mFloatingActionButtonGroup.addOptionMenuLayout(findViewById(R.id.fab_keychain_layout));
        mFloatingActionButtonGroup.addOptionMenuLayout(findViewById(R.id.fab_sdcard_layout));
        mFloatingActionButtonGroup.hideActionButtons();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        // The discard icon marks the root pane, where leaving abandons unsaved edits;
        // setContentPane swaps it back to the default arrow for nested panes.
        if (fragment == null || fragment instanceof ConnectionSettingsView)
            setBackButtonAsDiscard();
        
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true)
        {
            @Override
            public void handleOnBackPressed()
            {
                // The visible pane writes its fields into mProfile first so the comparison below
                // sees the latest edits; unlike the save menu item, a false result does not stop
                // navigation.
                saveFragment();
                int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
                // At the root, an unchanged profile finishes silently, while a missing stored
                // profile or any difference asks before discarding.
                if (backStackCount == 0)
                {
                    Profile p = ProfileManager.getInstance().getProfile(mID);
                    if (p == null || !p.compareSettings(mProfile))
                        showDismissChangesDialog();
                    else
                        finish();
                }
                else
                {
                    // With one pane on the stack, popping returns to the root, so the discard icon
                    // is put back first.
                    if (backStackCount == 1)
                        setBackButtonAsDiscard();
                    getSupportFragmentManager().popBackStack();
                }
            }
        };

        // Tying the callback to this activity as lifecycle owner makes it active only while the
        // activity is started.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public void onDestroy()
    {
        // Dismissing here keeps the dialog from outliving the activity window; its open state has
        // already been recorded in the saved-instance bundle.
        if (mDiscardDialog != null)
        {
            mDiscardDialog.dismiss();
            mDiscardDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The whole working profile is saved so unsaved edits survive rotation and similar
        // recreation.
        outState.putBundle(TAG_PROFILE, mProfile.getAsBundle());
        if (mGlobalSettings != null)
            outState.putBundle(TAG_GLOBAL, mGlobalSettings);
        if (mDiscardDialog != null)
            outState.putBoolean(TAG_DISMISS, true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState)
    {
        // This runs after onCreate, so it overwrites the fresh copy onCreate took from
        // ProfileManager with the edited state.
        mProfile.fromBundle(inState.getBundle(TAG_PROFILE));
        mGlobalSettings = inState.getBundle(TAG_GLOBAL);

        // Reopens the discard prompt if it was showing when the state was saved.
        if (inState.getBoolean(TAG_DISMISS))
            showDismissChangesDialog();
        super.onRestoreInstanceState(inState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The toolbar home button goes through the back dispatcher, so it follows the same
                // save-compare-pop path as the system back button.
                onBackPressed();
                return true;

            case R.id.mi_save:
                // The profile is saved and the activity closed only if the visible pane accepts
                // its values; on false the user stays on the pane.
                if (saveFragment())
                {
                    saveProfile();
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           int[] grantResults)
    {
        if (requestCode == REQUEST_PERMISSION_COMPLETE)
        {
            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                    Messages.EV_PERMISSION_REQUEST_RESULT,
                    Arrays.toString(permissions),
                    Arrays.toString(grantResults));

            // Only the first result is checked because the request asks for a single permission; a
            // grant reruns the import on the launch intent.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Bundle global = new Bundle();
                new ImportSettingsFromURI(getIntent()).into(mProfile, global);
                if (!global.isEmpty())
                    mGlobalSettings = global;
            }
            else
            {
                // Nothing we can do about it. Just finish.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns the current profile for this fragment.
     *
     * @return The current {@link Profile}.
     */
    @Override
    public Profile getProfile()
    {
        return mProfile;
    }

    /**
     * Saves the current profile to the profile manager, and sets the activity result notifying
     * of this save.
     */
    @Override
    public void saveProfile()
    {
        // Nothing is written and no result is set when the working copy matches the stored
        // profile; a missing stored profile always counts as changed.
        Profile pristineProfile = ProfileManager.getInstance().getProfile(mID);
        if (pristineProfile == null || !pristineProfile.compareSettings(mProfile))
        {
            Intent data = new Intent();
            // Only an existing profile can be compared for reload-worthy changes; in that case the
            // applied-settings property is dropped before the save.
            if(pristineProfile != null && pristineProfile.settingsChangesRequireReload(mProfile))
            {
                mProfile.deleteProperty(ProfileSetting.APPLIED_PROFILE_SETTINGS);
            }
            // RESULT_OK is set for any changed profile, but the success message extra is added
            // only when the save status passes NM_SUCCEEDED.
            if (NmStatus.NM_SUCCEEDED(ProfileManager.getInstance().saveProfile(mProfile)))
                data.putExtra(TAG_MESSAGE,
                        getString(R.string.ui_settings_saved_successfully));
            setResult(RESULT_OK, data);
        }

        // Imported global settings are applied on every save, even when the profile itself had no
        // changes.
        if (mGlobalSettings != null)
            CustomConfig.applyGlobalSettings(mGlobalSettings);
    }

    /**
     * Sets the top pane of the main connection view to the given {@link Fragment}.
     *
     * @param fragment the {@link Fragment} to place into the top pane
     */
    @Override
    public void setContentPane(Fragment fragment)
    {
        // Each pane is pushed onto the back stack, whose count the back callback uses to choose
        // between popping and leaving; the last two animations play when the pane is popped.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.ui_settings_content, fragment)
                .addToBackStack(null)
                .commit();

        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            // A null indicator restores the theme's default up arrow in place of the discard icon.
            ab.setHomeAsUpIndicator(null);
        }
    }

    @Override
    public FloatingActionButtonGroup getFloatingActionButtonGroup()
    {
        return mFloatingActionButtonGroup;
    }

    //region Utility Methods
    /**
     * Ask the fragment in the content pane to save its settings into the profile.
     *
     * @return result from onFragmentSave()
     * @throws ClassCastException if the content pane does not hold a SettingsFragment
     */
    protected boolean saveFragment()
    {
        // Every pane hosted in the content container is expected to implement SettingsFragment;
        // any other fragment type ends in a ClassCastException.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.ui_settings_content);
        if (f instanceof SettingsFragment)
            return ((SettingsFragment)f).onFragmentSave(mProfile);
        else
            throw new ClassCastException(f.getClass().getName() + " is not a SettingsFragment");
    }

    /**
     * Convenience method to update the back navigation button on the ActionBar.
     */
    protected void setBackButtonAsDiscard()
    {
        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            // The drawable is mutated before tinting so the white filter changes only this copy,
            // not other users of the same drawable resource.
            Drawable backArrow = ContextCompat.getDrawable(this,
                    R.drawable.ic_delete);
            if (backArrow != null)
            {
                backArrow.mutate();

                // BlendModeColorFilter needs Android Q or later; older versions use the PorterDuff
                // overload for the same white tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    backArrow.setColorFilter(new BlendModeColorFilter(Color.WHITE,
                            BlendMode.SRC_ATOP));
                else
                    backArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                ab.setHomeAsUpIndicator(backArrow);
            }
        }
    }

    protected void showDismissChangesDialog()
    {
        // Discard finishes without saving; cancel only clears mDiscardDialog so a later back press
        // can show the dialog again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_product_logo)
                .setTitle(R.string.ui_settings_discard_title)
                .setMessage(R.string.ui_settings_discard_message)
                .setPositiveButton(R.string.ui_settings_discard,
                        (dialog, which) -> finish())
                .setNegativeButton(R.string.ui_credential_cancel,
                        (dialog, which) -> mDiscardDialog = null);
        mDiscardDialog = builder.create();
        mDiscardDialog.show();
    }

    /**
     * Reads the config file named by the intent data URI into a profile and a bundle of global
     * settings, reporting any failure in a dialog that closes the activity.
     */
    private class ImportSettingsFromURI
    {
        private final Intent mIntent;

        ImportSettingsFromURI(Intent intent)
        {
            mIntent = intent;
        }

        void into(Profile p, Bundle b)
        {
            InputStream inStream = null;
            try
            {
                Uri uri = mIntent.getData();
                if (uri != null)
                {
                    // On Android M and above a file URI needs READ_EXTERNAL_STORAGE at runtime;
                    // without it the import stops here and waits for the permission result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            ContentResolver.SCHEME_FILE.equals(uri.getScheme()) &&
                            !PermissionManager.hasPermission(SettingsActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE))
                    {
                        if (shouldShowRequestPermissionRationale(
                                Manifest.permission.READ_EXTERNAL_STORAGE))
                        {
                            PermissionRationaleDialog.newInstance(REQUEST_PERMISSION_COMPLETE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .show(getSupportFragmentManager(), TAG_DIALOG);
                        }
                        else
                        {
                            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_PERMISSION_REQUEST,
                                    Manifest.permission.READ_EXTERNAL_STORAGE);
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_PERMISSION_COMPLETE);
                        }
                        // Returning here leaves both the profile and the global bundle untouched.
                        return;
                    }

                    // The content is tried as a zip first; when importFromZip returns false the
                    // stream is closed and reopened so JSON parsing starts from the beginning.
                    inStream = getContentResolver().openInputStream(uri);
                    if (inStream != null)
                    {
                        if (!CustomConfig.importFromZip(new ZipInputStream(inStream), p, b))
                        {
                            // Config is not a zip, assume JSON and try again
                            try
                            {
                                inStream.close();
                            }
                            catch (IOException ex)
                            {
                                /* do nothing */
                            }
                            inStream = getContentResolver().openInputStream(uri);
                            // A null reopened stream skips parsing; a JSON parse failure becomes
                            // an IOException handled by the catch below.
                            if (inStream != null &&
                                    !CustomConfig.importFromJSON(inStream, p, b))
                                throw new IOException("Could not parse Config");
                        }

                        // The visible pane is refreshed so it shows the imported values.
                        Fragment fragment =
                                getSupportFragmentManager().findFragmentById(R.id.ui_settings_content);
                        if (fragment instanceof SettingsFragment)
                            ((SettingsFragment)fragment).onFragmentUpdate(p);
                    }
                }
            }
            catch (OutOfMemoryError | Exception ex)
            {
                // Any exception, and also an OutOfMemoryError from a large file, shows this
                // dialog, and its OK button closes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setIcon(R.drawable.ic_product_logo)
                        .setTitle(R.string.ui_configuration_import_title)
                        .setMessage(getString(R.string.ui_settings_import_failed,
                                ex.getMessage()))
                        .setPositiveButton(android.R.string.ok,
                                (dialog, which) -> finish());
                builder.show();
            }
            finally
            {
                // Closes whichever stream is open at this point, which is the reopened one when
                // the JSON path ran.
                if (inStream != null)
                {
                    try
                    {
                        inStream.close();
                    }
                    catch (IOException ex)
                    {
                        /* do nothing */
                    }
                }
            }
        }
    }

    /**
     * An interface for fragments that wish to be used in the settings
     * editors. A SettingsFragment must have several methods that tie into the
     * general settings activity to update profile data.
     */
    public interface SettingsFragment
    {
        /**
         * Called when a save event has been requested. The passed-in
         * {@link Profile} should be updated with the values contained
         * in the fragment.
         *
         * @param profile the {@link Profile} to update
         * @return true if the values were validated/saved successfully, false if not
         */
        boolean onFragmentSave(Profile profile);

        /**
         * Called when the data is to be changed, i.e. after an import.
         *
         * @param profile the {@link Profile} for input values
         */
        void onFragmentUpdate(Profile profile);
    }
    //endregion
}
