/*
 * A client-side facade that forwards device policy, key and telephony settings to a remote service
 * through IServiceInterface. Each public method makes one remote call, catches RemoteException,
 * and returns a fallback instead: false, 0, an empty string or null, or nothing for void methods.
 * Callers therefore never see the exception and often cannot tell a failed call from a real reply.
 * Two key methods first translate this class's key ids into Android key codes. Setting a key lock
 * state also resolves the calling package from the Binder calling uid using the stored Context. No
 * other state is kept, and no call order is needed beyond constructing with a working service
 * interface.
 */
package com.britetia.spcclib.proprietary;

import android.content.Context;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCProprietaryManager {

	private static final String TAG = "SPCCProprietaryManager";
	/**
	 * Remote service proxy used by every method. It must be non-null before any call, because each
	 * method dereferences it and only RemoteException is caught.
	 */
	IServiceInterface mServiceInterface;
	/**
	 * Used only to reach the PackageManager when setProgrammableKeyLockState looks up the calling
	 * app's name.
	 */
	Context mContext;
	/**
	 * Key ids accepted by the two key lock methods, which map them to Android key codes by name
	 * before calling the service. YELLOW is mapped to the camera key code.
	 */
	public static final int PTT = 1;
	public static final int SOS = 2;
	public static final int YELLOW = 3;
	public static final int F1 = 4;
	public static final int F2 = 5;
	public static final int FUNCTION = 6;
	/**
	 * Feature values are distinct powers of two, so they can be combined as a bit mask. For
	 * example, NO_UNINSTALL_FEATURE | RESTART_ON_CRASH_FEATURE gives 1 | 4 = 5, and each feature
	 * can be tested with AND.
	 */
	public static final int NO_UNINSTALL_FEATURE = 1;
	public static final int DO_NOT_KILL_FEATURE = 2;
	public static final int RESTART_ON_CRASH_FEATURE = 4;
	public static final int CLEAR_DATA_FEATURE = 8;
	public static final int CLEAR_DEFAULT_FEATURE = 16;

	/**
	 * Stores both references as given, without checking them. Later calls fail with a
	 * NullPointerException if the service proxy is null.
	 */
	public SPCCProprietaryManager(IServiceInterface iservice, Context con) {
		mServiceInterface = iservice;
		mContext = con;
	}

	/**
	 * Returns the service's string, or an empty string when the remote call fails.
	 */
	public String getSerialNum() {
		String num = "";
		try {
			num = mServiceInterface.getSerialNum();
		} catch (RemoteException e) {
		}

		return num;
	}

	/**
	 * Takes no argument, so what is written is decided entirely by the service. Returns the
	 * service's boolean reply, or false on failure.
	 */
	public boolean setSerialNum() {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.setSerialNum();
		} catch (RemoteException e) {
		}
		return isDone;
	}

	/**
	 * Uses the same if-chain as getProgrammableKeyLockState to turn keyId into a key code. Returns
	 * true only when the service reports success. A RemoteException is logged and gives false.
	 */
	public boolean setProgrammableKeyLockState(String packageName, int keyId,
			int keyState) {

		boolean isDone = false;
		// Stays 0 when keyId matches none of PTT through FUNCTION. That 0 is still forwarded to
		// the service rather than rejected here.
		int scanCode = 0;
		if (keyId == PTT) {
			scanCode = KeyEvent.keyCodeFromString("KEYCODE_PTT");
		} else if (keyId == SOS) {
			scanCode = KeyEvent.keyCodeFromString("KEYCODE_SOS");
		} else if (keyId == YELLOW) {
			scanCode = KeyEvent.keyCodeFromString("KEYCODE_CAMERA");
		} else if (keyId == F1) {
			scanCode = KeyEvent.keyCodeFromString("KEYCODE_F1");
		} else if (keyId == F2) {
			scanCode = KeyEvent.keyCodeFromString("KEYCODE_F2");
		} else if (keyId == FUNCTION) {
			scanCode = KeyEvent.keyCodeFromString("KEYCODE_FUNCTION");
		}

		try {
			// Binder.getCallingUid gives the uid of the process whose incoming binder call is
			// being handled, or this process's own uid outside such a call. getNameForUid turns
			// that uid into a name, which is sent to the service as the caller alongside the
			// target packageName.
			int uid = Binder.getCallingUid();
			String callingApp = mContext.getPackageManager()
					.getNameForUid(uid);
			isDone = mServiceInterface.setProgrammableKeyLockState(callingApp,
					packageName, scanCode, keyState);
		} catch (RemoteException e) {
			// Unlike most wrappers in this class, this failure is logged before false is returned.
			Log.e(TAG, " : "
					+ "setProgrammableKeyLockState failed : " + e.getMessage());
		}

		return isDone;
	}

	/**
	 * Sends the mapped key code, or 0 for an unknown keyId, and returns the service's int. A
	 * failed call also returns 0, so a 0 result cannot tell failure apart from a stored state of
	 * 0.
	 */
	public int getProgrammableKeyLockState(int keyId) {
		int keyState = 0;
		int scanCode = 0;
		if (keyId == PTT) {
			scanCode = KeyEvent.keyCodeFromString("KEYCODE_PTT");
		} else if (keyId == SOS) {
			scanCode = KeyEvent.keyCodeFromString("KEYCODE_SOS");
		} else if (keyId == YELLOW) {
			scanCode = KeyEvent.keyCodeFromString("KEYCODE_CAMERA");
		} else if (keyId == F1) {
			scanCode = KeyEvent.keyCodeFromString("KEYCODE_F1");
		} else if (keyId == F2) {
			scanCode = KeyEvent.keyCodeFromString("KEYCODE_F2");
		} else if (keyId == FUNCTION) {
			scanCode = KeyEvent.keyCodeFromString("KEYCODE_FUNCTION");
		}

		try {
			keyState = mServiceInterface.getProgrammableKeyLockState(scanCode);
		} catch (RemoteException e) {
			Log.e(TAG, " : "
					+ "getProgrammableKeyLockState failed : " + e.getMessage());
		}

		return keyState;
	}

	/**
	 * keyId is passed through unchanged, not translated to a key code as the two key lock methods
	 * do. For PTT the service receives 1 here, but the PTT key code there.
	 */
	public boolean allowToShowKeyAssignementDialog(int keyId, boolean isAllowed) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.allowToShowKeyAssignementDialog(keyId,
					isAllowed);
		} catch (RemoteException e) {
		}
		return isDone;
	}

	/**
	 * Also uses the raw keyId. False means either not allowed or that the remote call threw.
	 */
	public boolean isKeyAssignementDialogAllowed(int keyId) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.isKeyAssignementDialogAllowed(keyId);
		} catch (RemoteException e) {
		}
		return isDone;
	}

	// Allow or Disallow Speaker Key
	public boolean allowSpeakerKey(boolean arg) {
		boolean isDone = false;
		try {
			// Returns the service's reply. A failed remote call silently gives false.
			isDone = mServiceInterface.allowSpeakerKey(arg);
		} catch (RemoteException e) {
		}
		return isDone;
	}

	public boolean isSpeakerKeyAllowed() {
		boolean isAllowed = false;
		try {
			// False both when the key is disallowed and when the call fails.
			isAllowed = mServiceInterface.isSpeakerKeyAllowed();
		} catch (RemoteException e) {
		}
		return isAllowed;
	}

	/**
	 * The three user setters and the three getters that follow share one pattern. Each forwards
	 * the flag, returns the service's boolean, and returns false with no log if the remote call
	 * throws.
	 */
	public boolean allowCreatingNewAndroidUser(boolean allow) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.allowCreatingNewAndroidUser(allow);
		} catch (RemoteException e) {
		}
		return isDone;
	}

	public boolean allowSwitchingAndroidUser(boolean allow) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.allowSwitchingAndroidUser(allow);
		} catch (RemoteException e) {
		}
		return isDone;
	}

	public boolean allowDeletingAndroidUser(boolean allow) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.allowDeletingAndroidUser(allow);
		} catch (RemoteException e) {
		}
		return isDone;
	}

	public boolean isCreatingNewAndroidUserAllowed() {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.isCreatingNewAndroidUserAllowed();
		} catch (RemoteException e) {
		}
		return isDone;
	}

	public boolean isSwitchingAndroidUserAllowed() {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.isSwitchingAndroidUserAllowed();
		} catch (RemoteException e) {
		}
		return isDone;
	}

	public boolean isDeletingAndroidUserAllowed() {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.isDeletingAndroidUserAllowed();
		} catch (RemoteException e) {
		}
		return isDone;
	}

	/**
	 * The service result is not read, and isDone stays true unless the remote call fails.
	 */
	public boolean setDefaultHomeApp(String packg) {
		boolean isDone = true;
		try {
			mServiceInterface.setDefaultHomeApp(packg);
		} catch (RemoteException e) {
			isDone = false;
		}
		return isDone;
	}

	/**
	 * Same pattern as setDefaultHomeApp: true only means the remote call did not throw, not that
	 * the service accepted the package.
	 */
	public boolean setDefaultBrowserApp(String packg) {
		boolean isDone = true;
		try {
			mServiceInterface.setDefaultBrowserApp(packg);
		} catch (RemoteException e) {
			isDone = false;
		}
		return isDone;
	}

	public boolean setDefaultSmsApp(String packg) {
		boolean isDone = true;
		try {
			mServiceInterface.setDefaultSmsApp(packg);
		} catch (RemoteException e) {
			isDone = false;
		}
		return isDone;
	}

	public boolean setDefaultPhoneApp(String packg) {
		boolean isDone = true;
		try {
			mServiceInterface.setDefaultPhoneApp(packg);
		} catch (RemoteException e) {
			isDone = false;
		}
		return isDone;
	}

	/**
	 * The four default-app lock setters return the service's boolean, or false on failure. The
	 * matching getters return the service's int, or 0 on failure. The state value is forwarded
	 * unchanged.
	 */
	public boolean setDefaultHomeAppLockState(int state) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.setDefaultHomeAppLockState(state);
		} catch (RemoteException e) {

		}
		return isDone;
	}

	public int getDefaultHomeAppLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getDefaultHomeAppLockState();
		} catch (RemoteException e) {

		}
		return state;
	}

	public boolean setDefaultBrowserAppLockState(int state) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.setDefaultBrowserAppLockState(state);
		} catch (RemoteException e) {

		}
		return isDone;
	}

	public int getDefaultBrowserAppLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getDefaultBrowserAppLockState();
		} catch (RemoteException e) {

		}
		return state;
	}

	public boolean setDefaultPhoneAppLockState(int state) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.setDefaultPhoneAppLockState(state);
		} catch (RemoteException e) {

		}
		return isDone;
	}

	public int getDefaultPhoneAppLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getDefaultPhoneAppLockState();
		} catch (RemoteException e) {

		}
		return state;
	}

	public boolean setDefaultSmsAppLockState(int state) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.setDefaultSmsAppLockState(state);
		} catch (RemoteException e) {

		}
		return isDone;
	}

	public int getDefaultSmsAppLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getDefaultSmsAppLockState();
		} catch (RemoteException e) {

		}
		return state;
	}

	public boolean enableBackgroundDataForPackage(String packageName,
			boolean isStopEnable) {
		// The background data wrappers print the stack trace on failure and return false. The
		// service's reply is returned otherwise.
		boolean ret = false;
		try {
			ret = mServiceInterface.enableBackgroundDataForPackage(packageName,
					isStopEnable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean enableBackgroundDataForAllApps(Boolean enable) {
		boolean ret = false;
		try {
			ret = mServiceInterface.enableBackgroundDataForAllApps(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Public name drops "Apps", but the call goes to the service's
	 * setBackgroundDataLockForAllApps.
	 */
	public boolean setBackgroundDataLockForAll(boolean isLock) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setBackgroundDataLockForAllApps(isLock);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean setBackgroundDataLockForPackage(String packageName,
			Boolean isLock) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setBackgroundDataLockForPackage(
					packageName, isLock);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The four wifi and data setters and the four getters each call the service method of the same
	 * name. Failures give false with no log, the same value as a refusal.
	 */
	public boolean allowSvcWifiDisable(boolean allow) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.allowSvcWifiDisable(allow);
		} catch (RemoteException e) {

		}
		return isDone;
	}

	public boolean isSvcWifiDisableAllowed() {
		boolean isAllowed = false;
		try {
			isAllowed = mServiceInterface.isSvcWifiDisableAllowed();
		} catch (RemoteException e) {
		}
		return isAllowed;
	}

	public boolean allowSvcWifiEnable(boolean allow) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.allowSvcWifiEnable(allow);
		} catch (RemoteException e) {

		}
		return isDone;
	}

	public boolean isSvcWifiEnableAllowed() {
		boolean isAllowed = false;
		try {
			isAllowed = mServiceInterface.isSvcWifiEnableAllowed();
		} catch (RemoteException e) {
		}
		return isAllowed;
	}

	public boolean allowSvcDataDisable(boolean allow) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.allowSvcDataDisable(allow);
		} catch (RemoteException e) {

		}
		return isDone;
	}

	public boolean isSvcDataDisableAllowed() {
		boolean isAllowed = false;
		try {
			isAllowed = mServiceInterface.isSvcDataDisableAllowed();
		} catch (RemoteException e) {
		}
		return isAllowed;
	}

	public boolean allowSvcDataEnable(boolean allow) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.allowSvcDataEnable(allow);
		} catch (RemoteException e) {

		}
		return isDone;
	}

	public boolean isSvcDataEnableAllowed() {
		boolean isAllowed = false;
		try {
			isAllowed = mServiceInterface.isSvcDataEnableAllowed();
		} catch (RemoteException e) {
		}
		return isAllowed;
	}

	/**
	 * Returns nothing, so after a failed remote call the caller has no sign that the preferred SIM
	 * was not set.
	 */
	public void setPrefferedSimForCall(int sim) {
		try {
			mServiceInterface.setPrefferedSimForCall(sim);
		} catch (RemoteException e) {

		}
	}

	/**
	 * Same silent handling as the call variant; the sim value is forwarded unchanged.
	 */
	public void setPrefferedSimForSms(int sim) {
		try {
			mServiceInterface.setPrefferedSimForSms(sim);
		} catch (RemoteException e) {

		}
	}

	public void setPrefferedSimForData(int sim) {
		try {
			mServiceInterface.setPrefferedSimForData(sim);
		} catch (RemoteException e) {

		}
	}

	/**
	 * Returns the service's reply. False on failure cannot be told apart from an unlocked reply.
	 */
	public boolean setCopyPasteLockState(boolean lockstate) {
		boolean isLock = false;
		try {
			isLock = mServiceInterface.setCopyPasteLockState(lockstate);
		} catch (RemoteException e) {

		}
		return isLock;
	}

	public boolean getCopyPasteLockState() {
		boolean isLock = false;
		try {
			isLock = mServiceInterface.getCopyPasteLockState();
		} catch (RemoteException e) {

		}
		return isLock;
	}

	/**
	 * Forwards the flag and returns the service's boolean, or false if the call throws.
	 */
	public boolean setLockForDate(boolean state) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setLockForDate(state);
		} catch (RemoteException e) {

		}
		return ret;
	}

	/**
	 * Both ints go to the service unchanged. Returns false on failure, and the getter below
	 * returns 0 on failure.
	 */
	public boolean setPrefferedNetworkTypeLockState(int networkTypeValue,
			int lockState) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setPrefferedNetworkTypeLockState(
					networkTypeValue, lockState);
		} catch (RemoteException e) {

		}
		return ret;
	}

	public int getPrefferedNetworkTypeLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getPrefferedNetworkTypeLockState();
		} catch (RemoteException e) {

		}
		return state;
	}

	/**
	 * The integer level is forwarded unchanged. Its getter returns 0 when the remote call fails.
	 */
	public boolean setMinimumWifiSecurityAllowed(int minimumWifiSecurity) {
		boolean isSet = false;
		try {
			isSet = mServiceInterface
					.setMinimumWifiSecurityAllowed(minimumWifiSecurity);
		} catch (RemoteException e) {

		}
		return isSet;
	}

	public int getMinimumWifiSecurityAllowed() {
		int minimumWifiSecurity = 0;
		try {
			minimumWifiSecurity = mServiceInterface
					.getMinimumWifiSecurityAllowed();
		} catch (RemoteException e) {

		}
		return minimumWifiSecurity;
	}

	/**
	 * mcc and mnc are passed as separate strings without validation. getMccMncLockState returns
	 * the service's single string, or an empty string on failure.
	 */
	public boolean setAndLockMccMnc(String mcc, String mnc) {
		boolean isSet = false;
		try {
			isSet = mServiceInterface.setAndLockMccMnc(mcc, mnc);
		} catch (RemoteException e) {

		}
		return isSet;
	}

	public String getMccMncLockState() {
		String mccMnc = "";
		try {
			mccMnc = mServiceInterface.getMccMncLockState();
		} catch (RemoteException e) {

		}
		return mccMnc;
	}

	/**
	 * Returns the service's reset result, or false if the call throws.
	 */
	public boolean resetAndUnlockMccMnc() {
		boolean isReset = false;
		try {
			isReset = mServiceInterface.resetAndUnlockMccMnc();
		} catch (RemoteException e) {

		}
		return isReset;
	}

	/**
	 * Like enableResetByCodeLock and the assistant lock below, this returns the service's reply,
	 * or false silently on failure.
	 */
	public boolean enableHomeKeyWakeUpLock(boolean enable) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.enableHomeKeyWakeUpLock(enable);
		} catch (RemoteException e) {

		}
		return isDone;
	}

	/**
	 * Void method; a failure only prints a stack trace.
	 */
	public void setGeoTaggingEnabled(boolean enable) {
		try {
			mServiceInterface.setGeoTaggingEnabled(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean enableResetByCodeLock(boolean enable) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.enableResetByCodeLock(enable);
		} catch (RemoteException e) {

		}

		return isDone;
	}

	public boolean enableGoogleAssistantFromHomeLock(boolean enable) {
		boolean isDone = false;
		try {
			isDone = mServiceInterface.enableGoogleAssistantFromHomeLock(enable);
		} catch (RemoteException e) {

		}
		return isDone;
	}

	/**
	 * Void method; isGrant is forwarded with packageName, and a failure only prints a stack trace.
	 */
	public void grantPermissionsToApp(String packageName, boolean isGrant) {
		try {
			mServiceInterface.grantPermissionsToApp(packageName, isGrant);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * mode is forwarded unchanged. Returns the service's flag, or false with a printed stack trace
	 * on failure.
	 */
	public boolean setActivityOnDoublePowerPress(String packageName, int mode) {
		boolean flag = false;
		try {
			flag = mServiceInterface.setActivityOnDoublePowerPress(packageName,
					mode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Unlike getSerialNum and getMccMncLockState, which start from an empty string, this returns
	 * null when the remote call fails.
	 */
	public String getActivityOnDoublePowerPress() {
		String activityName = null;
		try {
			activityName = mServiceInterface.getActivityOnDoublePowerPress();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return activityName;
	}

	/**
	 * uid, packageName and priority go to the service unchanged. Returns false on failure.
	 */
	public boolean setPackagePriority(int uid, String packageName, int priority) {
		boolean setPackagePriority = false;
		try {
			setPackagePriority = mServiceInterface.setPackagePriority(uid,
					packageName, priority);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return setPackagePriority;
	}

	/**
	 * Returns the service's priority, or 0 with a printed stack trace if the call throws.
	 */
	public int getPackagePriority(int uid, String packageName) {
		int priority = 0;
		try {
			priority = mServiceInterface.getPackagePriority(uid, packageName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return priority;
	}
	
	/**
	 * Logs the package name and all five flags at debug level under the same text as TAG. It then
	 * forwards them in the same order to the service's all-privileges method. The method is void,
	 * and a failure only prints a stack trace.
	 */
	public void enableAll(String packageName, boolean priority, boolean priority2, boolean priority3,boolean priority4,boolean priority5) {
		try {
			Log.d("SPCCProprietaryManager" ,"spcclib enable: " + packageName + " " + priority + " " + priority2 + " " + priority3
                         + " " + priority4 + " " + priority5  );
			mServiceInterface.enableAllSentrifyPrivileges(packageName, priority, priority2, priority3,priority4,priority5);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the service's int for the package, or 0 when the remote call fails.
	 */
	public int getAllAppPrivileges(String packageName) {
		int priority = 0;
		try {
			priority = mServiceInterface.getAllAppPrivileges(packageName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return priority;
	}

}
