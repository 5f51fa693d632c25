// Stand-in for the device's SPCC system service ("spccsystemservice" of the package com.britetia.spcc,
// present only on the devices that carry it): the service behind
// com.britetia.spccservice.aidl.IServiceInterface that the spcclib managers call. It keeps what it
// is asked to set and answers the getters from that, sets app ops through AppOpsManager, and
// registers itself where the device provides it (android.os.ServiceManager) under Robolectric.
package com.britetia.spccservice;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.britetia.spccservice.aidl.APNInfo;
import com.britetia.spccservice.aidl.IPreciseCallStateListener;
import com.britetia.spccservice.aidl.IServiceInterface;
import com.britetia.spccservice.aidl.ISensorEventListener;
import com.britetia.spccservice.aidl.ISystemEventListener;
import com.britetia.spccservice.aidl.RunningTaskDetail;
import com.britetia.spccservice.aidl.UsbcDBEntry;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers IServiceInterface calls from one shared map: most setters store their argument under a
 * name built from the call (often with a package, key code or carrier:apn suffix) and return true,
 * the matching getters read it back, and removals report whether the key was present. Boolean
 * getters are true only for a stored Boolean.TRUE, int getters give 1 or 0 for a stored Boolean
 * and 0 when nothing is stored, and string getters give null when unset. USB-C accessories are
 * kept apart in an insertion-ordered map keyed by vendorID:productID, so readAllAccessories lists
 * them in the order they were added. A few calls reach Android instead: app-op modes go to
 * AppOpsManager, running tasks come from ActivityManager, startActivity launches through the
 * context as a new task, and the model and serial come from Build. register must run before a
 * client looks up the service, since it installs the package and adds this binder to Robolectric's
 * ServiceManager under NAME.
 */
public class SpccSystemService extends IServiceInterface.Stub {
    public static final String NAME = "spccsystemservice";
    public static final String PACKAGE = "com.britetia.spcc";

    /** What the service was asked to set, by name; the getters answer from it. */
    public final Map<String, Object> state = new HashMap<>();
    private final Map<String, UsbcDBEntry> accessories = new LinkedHashMap<>();
    private final Context context;

    public SpccSystemService(Context context) {
        this.context = context;
    }

    /** Installs the service's package and adds the service to the ServiceManager, as the device does. */
    public static SpccSystemService register(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
        SpccSystemService service = new SpccSystemService(context);
        ShadowServiceManager.addBinderService(NAME, IServiceInterface.class, service);
        return service;
    }

    private boolean put(String key, Object value) {
        state.put(key, value);
        return true;
    }

    private boolean flag(String key) {
        return Boolean.TRUE.equals(state.get(key));
    }

    private int number(String key) {
        Object value = state.get(key);
        return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value == null ? 0 : (Integer) value;
    }

    private String text(String key) {
        return (String) state.get(key);
    }

    @Override public boolean addNewAccessory(String vendorID, String productID, String accessoryName, int state, String pkgName) {
        return accessories.putIfAbsent(vendorID + ":" + productID, new UsbcDBEntry(vendorID, productID, accessoryName, state, pkgName)) == null;
    }
    @Override public boolean addPolygonGeoFence(String packageName, String geoId, double[] latitudes, double[] longitudes, PendingIntent msg) {
        return put("GeoFence:" + geoId, msg);
    }
    @Override public boolean addRectangularGeoFence(String packageName, String geoId, double[] latitudes, double[] longitudes, PendingIntent msg) {
        return put("GeoFence:" + geoId, msg);
    }
    @Override public boolean allowAlarmKeyWakeup(boolean allow) {
        return put("AlarmKeyWakeupAllowed", allow);
    }
    @Override public boolean allowApplicationKeyWakeup(boolean allow) {
        return put("ApplicationKeyWakeupAllowed", allow);
    }
    @Override public boolean allowCreatingNewAndroidUser(boolean allow) {
        return put("CreatingNewAndroidUserAllowed", allow);
    }
    @Override public boolean allowDeletingAndroidUser(boolean allow) {
        return put("DeletingAndroidUserAllowed", allow);
    }
    @Override public boolean allowFactoryReset(boolean isEnable) {
        return put("FactoryResetAllowed", isEnable);
    }
    @Override public boolean allowPttKeyWakeup(boolean allow) { return put("PttKeyWakeupAllowed", allow); }
    @Override public boolean allowSafeMode(boolean isEnable) { return put("SafeModeAllowed", isEnable); }
    @Override public boolean allowSpeakerKey(boolean allow) { return put("SpeakerKeyAllowed", allow); }
    @Override public boolean allowSvcDataDisable(boolean allow) {
        return put("SvcDataDisableAllowed", allow);
    }
    @Override public boolean allowSvcDataEnable(boolean allow) { return put("SvcDataEnableAllowed", allow); }
    @Override public boolean allowSvcWifiDisable(boolean allow) {
        return put("SvcWifiDisableAllowed", allow);
    }
    @Override public boolean allowSvcWifiEnable(boolean allow) { return put("SvcWifiEnableAllowed", allow); }
    @Override public boolean allowSwitchingAndroidUser(boolean allow) {
        return put("SwitchingAndroidUserAllowed", allow);
    }
    @Override public boolean allowToShowKeyAssignementDialog(int keyId, boolean isAllowed) {
        return put("KeyAssignementDialogAllowed" + keyId, isAllowed);
    }
    @Override public boolean answerCall() { return put("Call", "answered"); }
    @Override public boolean configWiFiHotSpot(String ssid) { return put("WiFiHotSpot", ssid); }
    @Override public boolean configurationOfStaticIp(String ipForms) { return put("StaticIp", ipForms); }
    @Override public boolean createAPN(APNInfo info) {
        return put("Apn:" + info.accountName + ":" + info.apn, info);
    }
    @Override public boolean createAPNDefault(APNInfo info, boolean setAsDefault) {
        return createAPN(info) && (!setAsDefault || setDefaultApn(info.accountName, info.apn));
    }
    @Override public int createApn(String carrier, String apn, String mcc, String mnc) {
        return put("Apn:" + carrier + ":" + apn, mcc + mnc) ? 0 : -1;
    }
    @Override public boolean createApnDefault(String carrier, String apn, String mcc, String mnc, boolean setAsDefault) {
        return createApn(carrier, apn, mcc, mnc) == 0 && (!setAsDefault || setDefaultApn(carrier, apn));
    }
    @Override public int deleteAccessory(String vendorID, String productID) {
        return accessories.remove(vendorID + ":" + productID) != null ? 1 : 0;
    }
    @Override public boolean deleteApn(String carrier, String apn) {
        return state.remove("Apn:" + carrier + ":" + apn) != null;
    }
    @Override public boolean disableBluetoothWhiteListing() {
        return state.remove("BluetoothWhiteListing") != null;
    }
    @Override public void disableExternalDisplay(boolean status) { put("ExternalDisplayDisabled", status); }
    @Override public boolean disableHideSentSMS(String packageName) {
        return state.remove("HideSentSMS:" + packageName) != null;
    }
    @Override public void disableInetStatusUpdate() { state.remove("InetStatusUpdate"); }
    @Override public boolean disablePackage(String packageName) {
        return put("PackageEnabled:" + packageName, false);
    }
    @Override public boolean disablePackageUser(String packageName) {
        return put("PackageEnabled:" + packageName, false);
    }
    @Override public boolean disableSSIDWhiteListing() { return state.remove("SSIDWhiteListing") != null; }
    @Override public void disableSentrifyPrivileges(String pkgName) {
        state.remove("Privileges:" + pkgName);
        state.remove("AllPrivileges:" + pkgName);
    }
    @Override public void disableStatusBar() { put("StatusBar", false); }
    @Override public void doFDR() { put("FactoryReset", true); }
    @Override public void doReboot() { put("Reboot", true); }
    @Override public void enableAllSentrifyPrivileges(String packageName, boolean priority, boolean priority2, boolean priority3, boolean priority4, boolean priority5) {
        put("AllPrivileges:" + packageName, (priority ? 1 : 0) | (priority2 ? 2 : 0) | (priority3 ? 4 : 0) | (priority4 ? 8 : 0) | (priority5 ? 16 : 0));
    }
    @Override public boolean enableBackgroundDataForAllApps(boolean enable) {
        return put("BackgroundDataForAllApps", enable);
    }
    @Override public boolean enableBackgroundDataForPackage(String packageName, boolean isStopEnable) {
        return put("BackgroundData:" + packageName, isStopEnable);
    }
    @Override public boolean enableBluetoothWhiteListing(List<String> deviceClass) {
        return put("BluetoothWhiteListing", deviceClass);
    }
    @Override public void enableDefaultPTTInKioskMode(String pkgName) {
        put("DefaultPTTInKioskMode", pkgName);
    }
    @Override public boolean enableGoogleAssistantFromHomeLock(boolean enable) {
        return put("GoogleAssistantFromHomeLock", enable);
    }
    @Override public boolean enableHideSentSMS(String packageName) {
        return put("HideSentSMS:" + packageName, true);
    }
    @Override public boolean enableHomeKeyWakeUpLock(boolean enable) {
        return put("HomeKeyWakeUpLock", enable);
    }
    @Override public void enableInetStatusUpdate(int pollInterval) { put("InetStatusUpdate", pollInterval); }
    @Override public boolean enablePackage(String packageName) {
        return put("PackageEnabled:" + packageName, true);
    }
    @Override public boolean enableResetByCodeLock(boolean enable) { return put("ResetByCodeLock", enable); }
    @Override public boolean enableSSIDWhiteListing(String ssidList) {
        return put("SSIDWhiteListing", ssidList);
    }
    @Override public void enableSentrifyPrivileges(String pkgName, boolean skipUninstall, boolean restartOnCrash, boolean singleTask) {
        put("Privileges:" + pkgName, (skipUninstall ? 1 : 0) | (restartOnCrash ? 2 : 0) | (singleTask ? 4 : 0));
    }
    @Override public void enableSentrifyService(boolean enabled) { put("SentrifyService", enabled); }
    @Override public boolean enableSpeakerVolumeLevelZeroLock(boolean enable) {
        return put("SpeakerVolumeLevelZeroLock", enable);
    }
    @Override public boolean enableVolumeKeyEvent(boolean enable) { return put("VolumeKeyEvent", enable); }
    @Override public boolean endCall() { return put("Call", "ended"); }
    @Override public void forceStopPackage(String packageName) { put("ForceStopped", packageName); }
    @Override public String getActivityOnDoublePowerPress() { return text("ActivityOnDoublePowerPress"); }
    @Override public int getAirplaneModeLockState() { return number("AirplaneModeLockState"); }
    @Override public int getAllAppPrivileges(String packageName) {
        return number("AllPrivileges:" + packageName);
    }
    @Override public boolean getAppInstallLock() { return flag("AppInstallLock"); }
    @Override public int getAppPrivileges(String pkgName) { return number("Privileges:" + pkgName); }
    @Override public boolean getAppUninstallLock() { return flag("AppUninstallLock"); }
    @Override public int getBatteryBlinkLEDState() { return number("BatteryBlinkLEDState"); }
    @Override public int getBluetoothLockState() { return number("BluetoothLockState"); }
    @Override public boolean getBluetoothTetherState() { return flag("Tether2"); }
    @Override public String getBrowserBookmarks(String browserName) {
        return text("Bookmarks:" + browserName);
    }
    @Override public boolean getCameraLockState() { return flag("CameraLockState"); }
    @Override public boolean getCameraShutterSoundState() { return flag("CameraShutterSoundState"); }
    @Override public boolean getCopyPasteLockState() { return flag("CopyPasteLockState"); }
    @Override public String getCustomEmergencyNumbers() { return text("CustomEmergencyNumbers"); }
    @Override public int getDNDModeState() { return number("DNDMode"); }
    @Override public int getDefaultBrowserAppLockState() { return number("DefaultBrowserAppLockState"); }
    @Override public String getDefaultEmergencyNumbers() { return text("DefaultEmergencyNumbers"); }
    @Override public int getDefaultHomeAppLockState() { return number("DefaultHomeAppLockState"); }
    @Override public int getDefaultPhoneAppLockState() { return number("DefaultPhoneAppLockState"); }
    @Override public String getDefaultSMSPackageName() { return text("DefaultSMSApplication"); }
    @Override public int getDefaultSmsAppLockState() { return number("DefaultSmsAppLockState"); }
    @Override public int getDesktopModeLockState() { return number("DesktopModeLockState"); }
    @Override public int getDesktopModeState() { return number("DesktopModeState"); }
    @Override public int getDeveloperOptionLockState() { return number("DeveloperOptionLockState"); }
    @Override public boolean getDeviceAdminLockState() { return flag("DeviceAdminLockState"); }
    @Override public String getDeviceModel() { return android.os.Build.MODEL; }
    @Override public int getDeviceOtherSound(String type) { return number("OtherSound:" + type); }
    @Override public String getDeviceSerialNum() { return android.os.Build.SERIAL; }
    @Override public String[] getEmergencyNumbers() {
        String numbers = text("CustomEmergencyNumbers");
        return numbers == null ? new String[0] : numbers.split(",");
    }
    @Override public String getImei(int simSlot) { return text("Imei" + simSlot); }
    @Override public int getLocationLockState() { return number("LocationLockState"); }
    @Override public String getLockScreenMessage() { return text("LockScreenMessage"); }
    @Override public String getMccMncLockState() { return text("MccMncLockState"); }
    @Override public int getMinimumWifiSecurityAllowed() { return number("MinimumWifiSecurityAllowed"); }
    @Override public int getMobileDataLockState() { return number("MobileDataLockState"); }
    @Override public int getMobileDataState() { return number("MobileDataState"); }
    @Override public String getNetworkTypeName() { return text("NetworkTypeName"); }
    @Override public int getNfcLockState() { return number("NfcLockState"); }
    @Override public int getNotificationLEDState() { return number("NotificationLEDState"); }
    @Override public String getPackageAssignedToKey(int keyCode) { return text("ActiveApp" + keyCode); }
    @Override public String getPackageAssignedToProgrammableKey(int keyCode) {
        return text("ProgrammableKey" + keyCode);
    }
    @Override public int getPackagePriority(int uid, String packageName) {
        return number("PackagePriority:" + uid + ":" + packageName);
    }
    @Override public int getPrefferedNetworkTypeLockState() {
        return number("PrefferedNetworkTypeLockState");
    }
    @Override public int getProgrammableKeyLockState(int scanCode) {
        return number("ProgrammableKeyLockState" + scanCode);
    }
    @Override public List<RunningTaskDetail> getRunningTaskDetail(int num) {
        List<RunningTaskDetail> tasks = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo task : context.getSystemService(ActivityManager.class).getRunningTasks(num)) {
            tasks.add(new RunningTaskDetail(task.topActivity.getPackageName(), task.topActivity.getClassName()));
        }
        return tasks;
    }
    @Override public boolean getScreenshotLockState() { return flag("ScreenshotLockState"); }
    @Override public String getSerialNum() { return text("SerialNum"); }
    @Override public boolean getShutdownLockState() { return flag("ShutdownLockState"); }
    @Override public boolean getStealthModeState() { return flag("StealthModeState"); }
    @Override public boolean getUSBTetherState() { return flag("Tether1"); }
    @Override public int getUsbConnectionLockState() { return number("UsbConnectionLockState"); }
    @Override public int getUsbDebuggingLockState() { return number("UsbDebuggingLockState"); }
    @Override public boolean getVolumeKeyEventStatus() { return flag("VolumeKeyEvent"); }
    @Override public int getWifiLockState() { return number("WifiLockState"); }
    @Override public boolean getWifiTetherState() { return flag("Tether0"); }
    @Override public void goToSleep() { put("Sleep", true); }
    @Override public void grantPermissionsToApp(String packageName, boolean isGrant) {
        put("PermissionsGranted:" + packageName, isGrant);
    }
    @Override public boolean installPackage(String pkgPath) { return put("Installed:" + pkgPath, true); }
    @Override public boolean isAlarmKeyWakeupAllowed() { return flag("AlarmKeyWakeupAllowed"); }
    @Override public boolean isApnExists(String carrier, String apn) {
        return state.containsKey("Apn:" + carrier + ":" + apn);
    }
    @Override public boolean isApplicationKeyWakeupAllowed() { return flag("ApplicationKeyWakeupAllowed"); }
    @Override public boolean isCreatingNewAndroidUserAllowed() {
        return flag("CreatingNewAndroidUserAllowed");
    }
    @Override public boolean isDeletingAndroidUserAllowed() { return flag("DeletingAndroidUserAllowed"); }
    @Override public boolean isExterDisplayAvailable() { return !flag("ExternalDisplayDisabled"); }
    @Override public boolean isFactoryResetAllowed() { return flag("FactoryResetAllowed"); }
    @Override public boolean isKeyAssignementDialogAllowed(int keyId) {
        return flag("KeyAssignementDialogAllowed" + keyId);
    }
    @Override public boolean isPrivilegedApplication(String pkgName) {
        return state.containsKey("Privileges:" + pkgName) || state.containsKey("AllPrivileges:" + pkgName);
    }
    @Override public boolean isPttKeyWakeupAllowed() { return flag("PttKeyWakeupAllowed"); }
    @Override public boolean isSafeModeAllowed() { return flag("SafeModeAllowed"); }
    @Override public boolean isSentrifyEnabled() { return flag("SentrifyService"); }
    @Override public boolean isSimAvailable() { return flag("SimAvailable"); }
    @Override public boolean isSpeakerKeyAllowed() { return flag("SpeakerKeyAllowed"); }
    @Override public boolean isSvcDataDisableAllowed() { return flag("SvcDataDisableAllowed"); }
    @Override public boolean isSvcDataEnableAllowed() { return flag("SvcDataEnableAllowed"); }
    @Override public boolean isSvcWifiDisableAllowed() { return flag("SvcWifiDisableAllowed"); }
    @Override public boolean isSvcWifiEnableAllowed() { return flag("SvcWifiEnableAllowed"); }
    @Override public boolean isSwitchingAndroidUserAllowed() { return flag("SwitchingAndroidUserAllowed"); }
    @Override public boolean modifyAccessory(String vendorID, String productID, String accessoryName, int state, String pkgName) {
        return accessories.replace(vendorID + ":" + productID, new UsbcDBEntry(vendorID, productID, accessoryName, state, pkgName)) != null;
    }
    @Override public void onSystemEventTaskComplete(String packageName, int taskType) {
        put("SystemEventTaskComplete:" + packageName, taskType);
    }
    @Override public boolean placeEmergencyCall(String number) { return put("Call", number); }
    @Override public UsbcDBEntry readAccessory(String vendorID, String productID) {
        return accessories.get(vendorID + ":" + productID);
    }
    @Override public List<UsbcDBEntry> readAllAccessories() { return new ArrayList<>(accessories.values()); }
    @Override public int readSecureSettingValue(String settingName) {
        return number("SecureSetting:" + settingName);
    }
    @Override public void registerDeathRecepient(IBinder binder, String packageName) {
        put("Client:" + packageName, binder);
    }
    @Override public boolean registerPreciseCallStateListener(String packageName, IPreciseCallStateListener listener, int subId) {
        return put("PreciseCallStateListener:" + packageName, listener);
    }
    @Override public boolean registerSensorEventListener(String packageName, ISensorEventListener listener, int requiredSensor, int fallHeight, int impactThreshold) {
        return put("SensorEventListener:" + packageName, listener);
    }
    @Override public boolean registerSystemEventListener(String packageName, ISystemEventListener listener, int event) {
        return put("SystemEventListener:" + packageName, listener);
    }
    @Override public int removeAll() {
        state.keySet().removeIf(key -> key.startsWith("ExtDisp"));
        return 0;
    }
    @Override public boolean removeBookmark(String browserName, String bookmark) {
        return bookmark.equals(state.get("Bookmarks:" + browserName)) && state.remove("Bookmarks:" + browserName) != null;
    }
    @Override public int removeExtDispAppStatus() {
        return state.remove("ExtDispAppStatus") != null ? 0 : -1;
    }
    @Override public int removeExtDispMessage(int msgId) {
        return state.remove("ExtDispMessage" + msgId) != null ? 0 : -1;
    }
    @Override public boolean removePolygonGeofence(int fenceId, String geoId) {
        return state.remove("GeoFence:" + geoId) != null;
    }
    @Override public boolean removeRectangularGeofence(int fenceId, String geoId) {
        return state.remove("GeoFence:" + geoId) != null;
    }
    @Override public boolean removeVpnProfile(String profile, int pkgUid) {
        return state.remove("VpnProfile") != null;
    }
    @Override public void replacePreferredActivity() { put("PreferredActivityReplaced", true); }
    @Override public boolean resetAndUnlockMccMnc() { return state.remove("MccMncLockState") != null; }
    @Override public boolean setActivityOnDoublePowerPress(String packageName, int mode) {
        return put("ActivityOnDoublePowerPress", packageName);
    }
    @Override public boolean setAirplaneModeLockState(int lockState) {
        return put("AirplaneModeLockState", lockState);
    }
    @Override public boolean setAirplaneModeState(boolean isEnable) {
        return put("AirplaneModeState", isEnable);
    }
    @Override public boolean setAndLockMccMnc(String mcc, String mnc) {
        return put("MccMncLockState", mcc + mnc);
    }
    @Override public boolean setAppInstallLock(boolean lock) { return put("AppInstallLock", lock); }
    @Override public void setAppOpsManagerSettings(int code, int uid, String packageName, int mode) {
        put("AppOp" + code + ":" + packageName, mode);
        context.getSystemService(AppOpsManager.class).setMode(code, uid, packageName, mode);
    }
    @Override public boolean setAppUninstallLock(boolean lock) { return put("AppUninstallLock", lock); }
    @Override public boolean setApplicationEnabled(String packageName, boolean lock) {
        return put("PackageEnabled:" + packageName, lock);
    }
    @Override public boolean setBackgroundDataLockForAllApps(boolean isLock) {
        return put("BackgroundDataLockForAllApps", isLock);
    }
    @Override public boolean setBackgroundDataLockForPackage(String packageName, boolean isLock) {
        return put("BackgroundDataLock:" + packageName, isLock);
    }
    @Override public void setBatteryBlinkLEDState(int mode) { put("BatteryBlinkLEDState", mode); }
    @Override public boolean setBatterySaverMode(boolean isEnable) {
        return put("BatterySaverMode", isEnable);
    }
    @Override public boolean setBluetoothLockState(int lockState) {
        return put("BluetoothLockState", lockState);
    }
    @Override public boolean setBluetoothScanMode(boolean isEnable) {
        return put("BluetoothScanMode", isEnable);
    }
    @Override public boolean setBluetoothState(boolean isEnable) { return put("BluetoothState", isEnable); }
    @Override public boolean setBluetoothVisibility(boolean isEnable) {
        return put("BluetoothVisibility", isEnable);
    }
    @Override public boolean setBookmarks(String browser, String bookmark) {
        return put("Bookmarks:" + browser, bookmark);
    }
    @Override public boolean setCameraLockState(boolean lockState) {
        return put("CameraLockState", lockState);
    }
    @Override public boolean setCameraShutterSoundState(boolean isEnable) {
        return put("CameraShutterSoundState", isEnable);
    }
    @Override public boolean setCopyPasteLockState(boolean lockstate) {
        return put("CopyPasteLockState", lockstate);
    }
    @Override public void setDNDMode(int mode) { put("DNDMode", mode); }
    @Override public void setDebugMockLocation(String packageName, int key, double latitude, double longitude, boolean initial) {
        put("MockLocation:" + packageName, latitude + "," + longitude);
    }
    @Override public boolean setDefaultApn(String carrier, String apn) {
        return isApnExists(carrier, apn) && put("DefaultApn", carrier + ":" + apn);
    }
    @Override public void setDefaultBrowserApp(String packageName) { put("DefaultBrowserApp", packageName); }
    @Override public boolean setDefaultBrowserAppLockState(int state) {
        return put("DefaultBrowserAppLockState", state);
    }
    @Override public void setDefaultHomeApp(String packageName) { put("DefaultHomeApp", packageName); }
    @Override public boolean setDefaultHomeAppLockState(int state) {
        return put("DefaultHomeAppLockState", state);
    }
    @Override public void setDefaultPhoneApp(String packageName) { put("DefaultPhoneApp", packageName); }
    @Override public boolean setDefaultPhoneAppLockState(int state) {
        return put("DefaultPhoneAppLockState", state);
    }
    @Override public void setDefaultSMSApplication(String packageName) {
        put("DefaultSMSApplication", packageName);
    }
    @Override public void setDefaultSmsApp(String packageName) { put("DefaultSMSApplication", packageName); }
    @Override public boolean setDefaultSmsAppLockState(int state) {
        return put("DefaultSmsAppLockState", state);
    }
    @Override public boolean setDesktopModeLockState(int lockState) {
        return put("DesktopModeLockState", lockState);
    }
    @Override public boolean setDesktopModeState(boolean isEnable) {
        return put("DesktopModeState", isEnable);
    }
    @Override public boolean setDeveloperOptionLockState(int lockState) {
        return put("DeveloperOptionLockState", lockState);
    }
    @Override public boolean setDeveloperOptionState(boolean enable) {
        return put("DeveloperOptionState", enable);
    }
    @Override public boolean setDeviceAdminLockState(boolean isEnable) {
        return put("DeviceAdminLockState", isEnable);
    }
    @Override public boolean setDeviceDateTime(long timeInMilliSec, String timeZone) {
        return put("DeviceDateTime", timeInMilliSec + " " + timeZone);
    }
    @Override public boolean setDeviceOtherSound(String soundItemName, int soundItemState) {
        return put("OtherSound:" + soundItemName, soundItemState);
    }
    @Override public boolean setDeviceTone(int type, String mediafile) {
        return put("Tone" + type, mediafile);
    }
    @Override public boolean setFactoryResetPin(String pin) { return put("FactoryResetPin", pin); }
    @Override public boolean setGPSState(boolean state) { return put("GPSState", state); }
    @Override public void setGeoTaggingEnabled(boolean enable) { put("GeoTaggingEnabled", enable); }
    @Override public boolean setLocale(String locale) { return put("Locale", locale); }
    @Override public boolean setLocationLockState(int lockState) {
        return put("LocationLockState", lockState);
    }
    @Override public boolean setLocationState(boolean isEnable) { return put("LocationState", isEnable); }
    @Override public boolean setLockForDate(boolean state) { return put("LockForDate", state); }
    @Override public boolean setLockScreenMessage(String message) {
        return put("LockScreenMessage", message);
    }
    @Override public boolean setMinimumWifiSecurityAllowed(int minimumWifiSecurity) {
        return put("MinimumWifiSecurityAllowed", minimumWifiSecurity);
    }
    @Override public int setMobileApnProfile(String profileInfo, String pkgName, String extraInfo) {
        return put("MobileApnProfile:" + pkgName, profileInfo) ? 0 : -1;
    }
    @Override public boolean setMobileDataLockState(int lockState) {
        return put("MobileDataLockState", lockState);
    }
    @Override public boolean setMobileDataState(boolean isEnable) { return put("MobileDataState", isEnable); }
    @Override public boolean setMockLocationEnable(boolean isEnable) {
        return put("MockLocationEnable", isEnable);
    }
    @Override public boolean setNfcLockState(int lockState) { return put("NfcLockState", lockState); }
    @Override public boolean setNfcState(boolean isEnable) { return put("NfcState", isEnable); }
    @Override public void setNotificationLEDState(int mode) { put("NotificationLEDState", mode); }
    @Override public void setNotificationPolicyAccessGrantedFor(String pkgName, boolean grantState) {
        put("NotificationPolicyAccess:" + pkgName, grantState);
    }
    @Override public boolean setPackagePriority(int uid, String packageName, int priority) {
        return put("PackagePriority:" + uid + ":" + packageName, priority);
    }
    @Override public boolean setPackageToProgrammableKey(String packageName, int keyCode) {
        return put("ProgrammableKey" + keyCode, packageName);
    }
    @Override public boolean setPrefferedNetworkTypeLockState(int networkTypeValue, int lockState) {
        put("PrefferedNetworkType", networkTypeValue);
        return put("PrefferedNetworkTypeLockState", lockState);
    }
    @Override public void setPrefferedSimForCall(int sim) { put("PrefferedSimForCall", sim); }
    @Override public void setPrefferedSimForData(int sim) { put("PrefferedSimForData", sim); }
    @Override public void setPrefferedSimForSms(int sim) { put("PrefferedSimForSms", sim); }
    @Override public boolean setProgrammableKeyActiveApp(String name, int keycode) {
        return put("ActiveApp" + keycode, name);
    }
    @Override public boolean setProgrammableKeyLockState(String callingApp, String packageName, int scanCode, int keyState) {
        return put("ProgrammableKeyLockState" + scanCode, keyState);
    }
    @Override public boolean setRingerProfile(int ringerProfile) {
        return put("RingerProfile", ringerProfile);
    }
    @Override public boolean setScreenLockPin(String lock) { return put("ScreenLockPin", lock); }
    @Override public boolean setScreenshotLockState(boolean lockState) {
        return put("ScreenshotLockState", lockState);
    }
    @Override public boolean setSerialNum() { return put("SerialNum", android.os.Build.SERIAL); }
    @Override public boolean setShutdownLockState(boolean isEnable) {
        return put("ShutdownLockState", isEnable);
    }
    @Override public void setSpeakerModeOnCall(int speakerMode, boolean lockPhoneCallAudio) {
        put("SpeakerModeOnCall", speakerMode);
    }
    @Override public boolean setStealthModeState(boolean isEnable) {
        return put("StealthModeState", isEnable);
    }
    @Override public boolean setUsbConnectionLockState(int lockState) {
        return put("UsbConnectionLockState", lockState);
    }
    @Override public boolean setUsbConnectionState(boolean isEnable) {
        return put("UsbConnectionState", isEnable);
    }
    @Override public boolean setUsbDebuggingLockState(int lockState) {
        return put("UsbDebuggingLockState", lockState);
    }
    @Override public boolean setUsbDebuggingState(boolean isEnable) {
        return put("UsbDebuggingState", isEnable);
    }
    @Override public String setVpnProfile(String profile) {
        put("VpnProfile", profile);
        return profile;
    }
    @Override public int setWifiConnection(String ssid, String password) {
        return put("WifiConnection", ssid) ? 0 : -1;
    }
    @Override public boolean setWifiLockState(int lockState) { return put("WifiLockState", lockState); }
    @Override public boolean setWifiState(boolean isEnable) { return put("WifiState", isEnable); }
    @Override public int showExtDispAppStatus(byte[] image) {
        return put("ExtDispAppStatus", image) ? 0 : -1;
    }
    @Override public int showExtDispList(String title, List fileList) {
        return put("ExtDispList:" + title, fileList) ? 0 : -1;
    }
    @Override public int showExtDispMessage(int msgId, Bundle message) {
        return put("ExtDispMessage" + msgId, message) ? 0 : -1;
    }
    @Override public void startActivity(Intent intent) {
        context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    @Override public int startCapturingIncomingSMS(String filter, String packageName) {
        return put("CaptureSMS:" + packageName, filter) ? 0 : -1;
    }
    @Override public boolean startTethering(int type) { return put("Tether" + type, true); }
    @Override public boolean startTonePlay(int toneId) { return put("Tone", toneId); }
    @Override public void startXpandBarcodeInput() { put("XpandBarcodeInput", true); }
    @Override public boolean stopCapturingIncomingSMS(String filter, String packageName) {
        return state.remove("CaptureSMS:" + packageName, filter);
    }
    @Override public boolean stopTethering(int type) { return put("Tether" + type, false); }
    @Override public void stopXpandBarcodeInput() { put("XpandBarcodeInput", false); }
    @Override public boolean switchSIMSlot(int simNo) { return put("SimSlot", simNo); }
    @Override public void turnOffExternalDisplay() { put("ExternalDisplayOn", false); }
    @Override public void turnOnExternalDisplay() { put("ExternalDisplayOn", true); }
    @Override public boolean unInstallPackage(String pkgPath) {
        return state.remove("Installed:" + pkgPath) != null;
    }
    @Override public void vibrateOnStealthmodeStateChange() { put("StealthModeVibrated", true); }
    @Override public boolean writeSecureSettingValue(String settingName, int settingValue) {
        return put("SecureSetting:" + settingName, settingValue);
    }
    @Override public void writeSystemPropValueForFDR(boolean enable) { put("SystemPropForFDR", enable); }
}
