/*
 * Bootstraps the client process as its Android Application class. attachBaseContext caches the
 * base context and tries early to load config defaults and native libraries. onCreate then stores
 * the application context, installs crash logging and runs setup, which builds the thread handler,
 * defaults, libraries, event logger, native crash handler, encryption key and profile manager.
 * startup runs only if setup succeeds. It registers receivers, applies restrictions, runs upgrade
 * when the stored version differs, and imports custom config once. Static accessors share the
 * context, application, preferences, library state and first initialization error with the rest of
 * the client.
 */
package com.elderia.mobility.client;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.elderia.mobility.client.configuration.Asset;
import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.ConfigDefaults;
import com.elderia.mobility.client.configuration.ConfigHelper;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.configuration.CustomConfig;
import com.elderia.mobility.client.configuration.DeviceID;
import com.elderia.mobility.client.configuration.EncryptionKey;
import com.elderia.mobility.client.configuration.LocalKeyStore;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.gen.Version;
import com.elderia.mobility.client.logging.DiagnosticsReportFiles;
import com.elderia.mobility.client.logging.EventLog;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.logging.NativeCrashHandler;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.StandardProfileStore;
import com.elderia.mobility.client.ui.NotificationHelper;
import com.elderia.mobility.client.ui.ToastReceiver;
import com.elderia.mobility.client.ui.status.StatusResultReceiver;
import com.elderia.mobility.client.ui.status.UnreachableNotificationTask;
import com.elderia.mobility.client.ui.task.ResolveKeyChainCertificateTask;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.CrashLogger;
import com.elderia.mobility.client.util.NmUiThreadHandler;
import com.elderia.mobility.client.util.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;

public class SharedApplication extends Application {
        
    /**
     * Tag for android.util.Log, used where the event logger may not exist yet, as in
     * attachBaseContext and loadSharedLibraries.
     */
    private static final String TAG = "Mobility";
    /**
     * Class and method names looked up by reflection in getUserID.
     */
    private static final String REFLECTION_USERHANDLE = "android.os.UserHandle";
    private static final String REFLECTION_MYUSERID = "myUserId";
    /**
     * System.loadLibrary takes bare names, so "ssl" resolves to libssl.so and "c++_shared" to
     * libc++_shared.so.
     */
    private static final String LIB_OPENSSL = "ssl";
    private static final String LIB_STLPORT = "c++_shared";
    
    /**
     * Set in onCreate; getActivityMonitor casts it back to SharedApplication, so it stays null
     * until onCreate has run.
     */
    private static Application application;
    
    private static final String CONFIG_PREFS_FILENAME = "MobilitySettings";
    private static final int CONFIG_PREFS_MODE = Context.MODE_PRIVATE;
    /**
     * First holds the base context from attachBaseContext, then is replaced by this instance in
     * onCreate.
     */
    private static Context context;    
    private ActivityMonitor activityMonitor;
    /**
     * Static so getInitializationError can read it without an instance; holds the message of the
     * setup step that failed, or null.
     */
    private static String mInitializationError;
    
    /**
     * The state only moves from NOT_LOADED to LOADED, and only when the main mobility library
     * loads; nothing sets it back.
     */
    private enum LibraryState {
        NOT_LOADED,             
        LOADED };
    private static LibraryState libraryState = LibraryState.NOT_LOADED;
    
    /**
     * Posted to the main looper by upgrade, so the purge of binary event log files runs later on
     * the main thread, not during startup.
     */
    private final Runnable ClearEventLogTask = new Runnable() {
        @Override
        public void run() {
            Rpc.purgeBinaryEventLogFiles(DiagnosticsReportFiles.getEventLogFolder().getAbsolutePath());
        }
    };
    
    /**
     * onCreate stops after setup when setup reports failure, leaving the recorded initialization
     * error for callers to read.
     */
    @Override
    public void onCreate() {        
        super.onCreate();        
        
        // Cache the application context
        setSharedApplicationContext(this);       
        // Replaces the base context cached by attachBaseContext with the application context, so
        // later static callers share it.
        setSharedApplication((Application) getApplicationContext());   
        CrashLogger.install();
        // setup returns 0 on success, or a failure code: NmUiThreadHandler's own code or
        // Integer.MIN_VALUE.
        int status = setup();
        
        if (NmStatus.NM_SUCCEEDED(status)) {
            startup();
        }      
    }
    
    @Override
    public void onLowMemory() {
        Log.i(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_LOW_MEMORY_CONDITION);        
                
        super.onLowMemory();
    }

    /**
     * attachBaseContext runs before onCreate. Both loaders skip work already done, so setup
     * repeats them only as checks. A failure here is only logged; setup retries the load and
     * records the error.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SharedApplication.context = base;
        
        int ret = loadConfigDefaults(base);
        if (!NmStatus.NM_SUCCEEDED(ret)) {
            android.util.Log.d(TAG, "Failed to load config defaults");
        }
        ret = loadSharedLibraries();
        if (!NmStatus.NM_SUCCEEDED(ret)) {
            android.util.Log.d(TAG, "Failed to load shared libraries");
        }
    }

    /**
     * Context and application accessors synchronize on the class, so writes in attachBaseContext
     * and onCreate are visible to other threads.
     */
    public static synchronized Context getSharedApplicationContext() {       
        return SharedApplication.context;
    }
    
    /**
     * Needs the context cached in attachBaseContext; it dereferences the field directly.
     */
    public static synchronized ContentResolver getSharedApplicationContentResolver() {
        return SharedApplication.context.getContentResolver();
    }
    
    public static synchronized void setSharedApplicationContext(Context context) {
        SharedApplication.context = context; 
    }
    
    public static synchronized Application getSharedApplication() {
        return SharedApplication.application;
    }
    
    private static synchronized void setSharedApplication(Application app) {
        SharedApplication.application = app;
    }
    
    /**
     * Always opens the private "MobilitySettings" file through the cached context, whichever
     * context is cached at the time.
     */
    public static SharedPreferences getSharedPreferences() {
        return SharedApplication.context.getSharedPreferences(CONFIG_PREFS_FILENAME, CONFIG_PREFS_MODE);
    }
              
    /**
     * The step order matters. Libraries must be loaded before the event logger and native crash
     * handler start. The first failing step records an error and ends setup. Any exception ends it
     * with Integer.MIN_VALUE.
     */
    protected int setup() {
        try {
            activityMonitor = new ActivityMonitor(this);
            
            // Unlike the later steps, a failure here returns NmUiThreadHandler's own status
            // instead of Integer.MIN_VALUE.
            int result = NmUiThreadHandler.init();
            if (!NmStatus.NM_SUCCEEDED(result)) {
                setInitializationError(R.string.app_init_failure_thread_handler);
                return result;
            }
            
            // Usually a no-op, because attachBaseContext already loaded the defaults; it matters
            // only when that earlier load failed.
            result = loadConfigDefaults(context);
            if (!NmStatus.NM_SUCCEEDED(result)) {
                setInitializationError(R.string.app_init_failure_default_config);
                return Integer.MIN_VALUE;
            }
            
            result = loadSharedLibraries();
            if (!NmStatus.NM_SUCCEEDED(result)) {
                setInitializationError(R.string.app_init_failure_shared_libraries);
                return Integer.MIN_VALUE;
            }
            
            // Set event logger after the shared libraries are loaded
            setEventLogger();
            NativeCrashHandler.start();
            
            // A key creation error is only logged; setup still goes on and reports success.
            result = EncryptionKey.createEncryptionKey();
            if (NmStatus.NM_ERROR(result)) {
                Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_ENCRYPTION_COULD_NOT_CREATE_KEY);
            }

            // Creates the profile manager singleton now, so any exception from it is caught here
            // and becomes the initialization error.
            ProfileManager.getInstance();
        } catch(Exception e) {
            // The exception's localized message becomes the error text, which may be null if the
            // exception carries none.
            setInitializationError(e.getLocalizedMessage());
            return Integer.MIN_VALUE;
        }

        return 0;
    }
    
    /**
     * Only valid after onCreate has stored this instance; before that the cast target is null.
     */
    private static ActivityMonitor getActivityMonitor() {
        return ((SharedApplication) getSharedApplication()).activityMonitor;
    }

    public static boolean isApplicationInForeground() {
        return getActivityMonitor().isActivitiesInForeground();
    }

    /**
     * Runs only after a successful setup. Receivers are created before applyCurrentRestrictions,
     * and the version check runs before the one-time config import and the profile version
     * upgrade.
     */
    protected void startup() {
        // Set up the notification channels
        NotificationHelper.initializeNotificationChannels(this);
		
        //Initialize KeyChainManager
        KeyChainManager.getInstance();
        
        //Listen to status changes
        new StatusResultReceiver(new UnreachableNotificationTask());
        
        //Access toast messages
        new ToastReceiver(getSharedApplicationContext());
        
        // Monitor MDM restriction messages
        new RestrictionReceiver(getSharedApplicationContext());
        // Applies whatever restrictions are already in effect, since the receiver created above
        // only reacts to later messages.
        RestrictionManager.applyCurrentRestrictions();
        
        // When the device has a profile owner or device owner, the extra VPN prompt is switched
        // off on every start.
        if (isInstalledInWorkProfile()) {
            ConfigSettings.setNoAdditionalVpnPrompt();
        }
        
        // Are we upgrading?
        String installedVersion = ConfigSettings.getVersionInstalled();
        String currentVersion = Version.getVersionCode();
        // An empty stored version, as on a first install, also triggers upgrade, as does any
        // different version, downgrades included.
        if (StringUtil.isEmpty(installedVersion) || !installedVersion.equals(currentVersion)) {
            upgrade(installedVersion);
        }
        // Stored after upgrade, so upgrade runs once per version change rather than on every
        // launch.
        ConfigSettings.setVersionInstalled(currentVersion);
        
        // Import custom configuration settings
        if (!ConfigSettings.getConfigImported()) {
            // The imported flag is set only when the asset import succeeds, so a failed import is
            // retried on the next start.
            if (CustomConfig.importFromAssets(this, Asset.CUSTOM_CFG)) {
                ConfigSettings.setConfigImported();        
            }
        }

        // Profile version upgrade is skipped until a device ID exists.
        if (DeviceID.hasDeviceID()) {
            ProfileManager.upgradeProfileVersion();
        }
    }

    /**
     * Returns true if any active device admin package is a profile owner or device owner, not only
     * this app. It returns false when there is no policy manager or no active admins.
     */
    private boolean isInstalledInWorkProfile() {
        DevicePolicyManager devicePolicyManager =
                (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

        if (devicePolicyManager != null) {
            List<ComponentName> activeAdmins = devicePolicyManager.getActiveAdmins();
            if (activeAdmins != null) {
                for (ComponentName componentName : activeAdmins) {
                    String packageName = componentName.getPackageName();

                    if (packageName != null &&
                        (devicePolicyManager.isProfileOwnerApp(packageName) ||
                         devicePolicyManager.isDeviceOwnerApp(packageName)) ) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }

    /**
     * Migration steps run in order and mostly swallow their own failures, so one failing step does
     * not block the next.
     */
    protected void upgrade(String installedVersion) {

        try {
            String hostname = ConfigSettings.getDeviceName();
            // Stored device names and serials containing "unknown" are deleted; exceptions from
            // these lookups are ignored.
            if ((hostname != null) && (hostname.contains("unknown"))) {
                Config.deleteKey("ComputerName");
            }
            String serial = Config.getString("##SERIAL##");
            if ((serial != null) && (serial.contains("unknown"))) {
                Config.deleteKey("##SERIAL##");
            }
        } catch (Exception ignore) {            
        }

        // Move legacy profile data to profile.
        ProfileManager profileManager = ProfileManager.getInstance();

        Profile activeProfile = profileManager.getActiveProfile();
        // A valid active profile receives the four legacy unprefixed settings under its prefix. An
        // invalid one is deleted instead.
        if (activeProfile != null) {
            if (activeProfile.isValid()) {
                Config.moveSetting(ConfigHelper.getProfileSettingsPrefix(activeProfile), 
                        null, "ComputerName");
                Config.moveSetting(ConfigHelper.getProfileSettingsPrefix(activeProfile), 
                        null, "EnableDebugEvents");
                Config.moveSetting(ConfigHelper.getProfileSettingsPrefix(activeProfile), 
                        null, "ConnectOnStartup");
                Config.moveSetting(ConfigHelper.getProfileSettingsPrefix(activeProfile), 
                        null, "ConnectOnStartupOverride");
            } else {
                profileManager.deleteProfile(activeProfile);
            }
        }
        
        // Passing null imports from the standard store; only a valid result is added to the
        // manager.
        Profile profile = StandardProfileStore.importProfile(null);
        if (profile != null && profile.isValid()) { 
            profileManager.addProfile(profile);
        }

        // For each valid profile, the two authentication keys move between the profile prefix and
        // the current connection prefix.
        for (Profile eachProfile : profileManager.getAllProfiles()) {
            // Update all profiles
            if (eachProfile.isValid()) {
                Config.moveSetting(ConfigHelper.getProfileSettingsPrefix(eachProfile), 
                        ConfigHelper.getCurrentConnectionPrefix(eachProfile), 
                        "UserAuthenticationType");
                Config.moveSetting(ConfigHelper.getProfileSettingsPrefix(eachProfile), 
                        ConfigHelper.getCurrentConnectionPrefix(eachProfile), 
                        "UserCredentialType");                
            }
        }
        
        // Move the existing certificates of each profile to their new entries
        try {
            // Keystore errors leave the entries unchanged. Each profile's aliases are derived from
            // its UUID.
            KeyStore localKeyStore = LocalKeyStore.getLocalKeyStore();
            if (localKeyStore != null) { 
                for (Profile profile1 : profileManager.getAllProfiles()) {
                    try {
                        CertificateAlias alias = CertificateAlias.createAliasFromUUID(profile1.getUUID());
                        
                        // A private key entry is wrapped as a read-only local certificate entry.
                        // The profile is saved with the new key, and the old keystore entry is not
                        // deleted.
                        if (localKeyStore.entryInstanceOf(alias.getPrivateKeyAlias(), KeyStore.PrivateKeyEntry.class)) {                            
                            KeyStore.PrivateKeyEntry keyEntry = 
                                (KeyStore.PrivateKeyEntry) localKeyStore.getEntry(alias.getPrivateKeyAlias(), null);
                            
                            CertificateStoreEntry certificateEntry = CertificateStoreEntry.newCertificateEntry((X509Certificate) keyEntry.getCertificate(),
                                                               CertificateStoreEntry.KeyType.LOCAL_KEY, 
                                                               alias.getPrivateKeyAlias(),
                                                               CertificateStoreEntry.READONLY, 
                                                               CertificateStoreEntry.HAS_PRIVATE_KEY);
                            
                            profile1.setCertificateKey(certificateEntry.getKey());
                            profileManager.saveProfile(profile1);
                        }
                        // The CA certificate is written under its new alias before the old alias
                        // is deleted, so a failed write never removes the only copy.
                        if (localKeyStore.entryInstanceOf(alias.getCACertAlias(), KeyStore.TrustedCertificateEntry.class)) {
                            KeyStore.TrustedCertificateEntry trustEntry = 
                                (KeyStore.TrustedCertificateEntry) localKeyStore.getEntry(alias.getCACertAlias(), null);

                            String newCertificateAlias = CertificateStoreEntry.newCertificateEntry((X509Certificate) trustEntry.getTrustedCertificate(),
                                                         CertificateStoreEntry.KeyType.LOCAL_KEY, 
                                                         CertificateStoreEntry.READONLY,
                                                         CertificateStoreEntry.NO_PRIVATE_KEY).getKey().getCACertAlias();
                            
                            localKeyStore.setCertificateEntry(newCertificateAlias, trustEntry.getTrustedCertificate());
                            localKeyStore.deleteEntry(alias.getCACertAlias());
                        }
                    }
                    catch (Exception e) {
                        // A failure for one profile is printed and the loop goes on. The keychain
                        // lookup after this catch still runs for that profile and creates a
                        // read-write system-key entry from its stored thumbprints.
                        e.printStackTrace();
                    }
                    //Fetch certificate from Key Chain for this profile
                    new ResolveKeyChainCertificateTask(SharedApplication.getSharedApplicationContext(), 
                        (alias, certificate) -> {
                            // Create a new certificate entry
                            CertificateStoreEntry.newCertificateEntry(certificate,
                                                       CertificateStoreEntry.KeyType.SYSTEM_KEY, 
                                                       alias.getAlias(),
                                                       CertificateStoreEntry.READWRITE, 
                                                       CertificateStoreEntry.HAS_PRIVATE_KEY);
                        },
                        profile1.getLastCertificateThumbprint(),
                        profile1.getLastDeviceCertificateThumbprint()).executeAsync();
                }                
            }
        }
        catch (Exception e) {
            // Failures here leave the certificates as they are
        }
        
        // Clear the event log files
        new Handler(Looper.getMainLooper()).post(ClearEventLogTask);
        
        // Runs after the event log purge is queued and gets the raw stored version, which may be
        // empty or null.
        upgradeVpnPromptSetting(installedVersion);
    }

    /**
     * Reads the first four characters as two two-digit numbers. "1279" gives 12 and 79, which is
     * below 12.80, so the prompt is disabled. "1280" or "1305" leave it alone. Strings shorter
     * than four characters and non-digit prefixes do nothing.
     */
    private void upgradeVpnPromptSetting(String installedVersion) {
        if (installedVersion == null || installedVersion.length() < 4) {
            return;
        }
        
        try {
            int gmVersion = Integer.parseInt(installedVersion.substring(0, 2));
            int bmVersion = Integer.parseInt(installedVersion.substring(2, 4));
            if ( (gmVersion < 12) || (gmVersion == 12 && bmVersion < 80)) {
                ConfigSettings.setNoAdditionalVpnPrompt();
            }
        } catch (NumberFormatException ignore) {
            // If the version number is not in the expected form, do nothing
        }
    }

    /**
     * Debug, trace and console flags come from the current config, so they take effect only when
     * the logger is next built.
     */
    protected void setEventLogger() {
        EventLog.Builder builder =  new EventLog.Builder(this);
        builder.setCacheDir(DiagnosticsReportFiles.getEventLogFolder().getAbsolutePath())
                .setConsoleEnabled(ConfigSettings.getConsoleLogging())
                .setDebugEnabled(ConfigSettings.getEnableDebugEvents())
                .setTraceEvent(ConfigSettings.getEnableTraceEvents());
        
        Log.setEventLogger(builder.create());        
    }
        
    /*
     * load config default properties
     */
    private static synchronized int loadConfigDefaults(Context context) {
        // Loads defaults once. On any exception it returns Integer.MIN_VALUE without marking them
        // loaded, so the next call retries. try-with-resources closes the asset stream.
        if (!ConfigDefaults.isDefaultSettingsLoaded()) {
            try (InputStream is = context.getAssets().open(Asset.CONFIG.getName())) { 
                ConfigDefaults.loadDefaultSettings(is);
            }
            catch (Exception ioError) {
                return Integer.MIN_VALUE;
            }
        }
        
        return 0;
    }
    
    /*
     * load shared libraries, in this order:
     *    1. libssl.so
     *    2. the mobility shared library
     *    3. libc++_shared.so
     *    
     *    The library state is stored globally and is cleared when the process dies.
     */
    private static synchronized int loadSharedLibraries() {
        // Failures of libssl and libc++_shared are only logged. Only the main library decides the
        // state. If it fails, all three loads are tried again on the next call.
        if (libraryState == LibraryState.NOT_LOADED) {
            // load the SSL libraries
            try {
                System.loadLibrary(LIB_OPENSSL);
            } catch (UnsatisfiedLinkError e) {
                android.util.Log.d(TAG, "Failed to load libssl.so, " + e.getMessage());
            }  

            try {
                // The library name comes from config defaults, with "mobilityxg" as fallback, so
                // defaults should load first, as both callers arrange.
                String libraryName = ConfigDefaults.getDefaultString("MobilitySharedLibrary", "mobilityxg");
                System.loadLibrary(libraryName);
                libraryState = LibraryState.LOADED;     // fall through on exception, but don't overwrite the error state
            } catch (UnsatisfiedLinkError e) {
                android.util.Log.d(TAG, "Failed to load libmobilityxg.so, " + e.getMessage());
            }  
            
            try {
                System.loadLibrary(LIB_STLPORT);
            } catch (UnsatisfiedLinkError e) {
                android.util.Log.d(TAG, "Failed to load libc++_shared.so, " + e.getMessage());
            }  
        } 
        return libraryState == LibraryState.LOADED ? 0 : Integer.MIN_VALUE;
    }
    
    /**
     * Reads the static state without the lock that loadSharedLibraries holds.
     */
    public static boolean isSharedLibrariesLoaded() {
        return libraryState == LibraryState.LOADED;
    }
    
    /**
     * Returns 0 when any reflection step fails, so 0 is returned both for user 0 and on error.
     */
    public static int getUserID() {

        // Try reflection
        int userid = 0;
        try {
            Class<?> userhandle = ClassLoader.getSystemClassLoader().loadClass(REFLECTION_USERHANDLE);
                
            if (userhandle != null) {
                Method method = userhandle.getMethod(REFLECTION_MYUSERID);
                if (method != null) {
                    userid = (int) method.invoke(null);
                }
            }
        } catch (Exception ignore) {
        }

        return userid;
    }
    
    private void setInitializationError(String message) {
        SharedApplication.mInitializationError = message;
    }
    
    /**
     * Resolves the resource string through this application, so it needs a context attached.
     */
    private void setInitializationError(int messageResId) {
        SharedApplication.mInitializationError = getString(messageResId);
    }
    
    /**
     * Null until a setup step fails.
     */
    public static String getInitializationError() {
        return SharedApplication.mInitializationError;
    }

}
