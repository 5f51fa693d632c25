package com.britetia.spcclib.scout.general;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.britetia.spccservice.aidl.IServiceInterface;

/**
 * Thin client for general device settings held by the remote service. Every method forwards to
 * mServiceInterface and catches only RemoteException, logging it and returning the method's
 * starting value. Any other exception reaches the caller, including the NullPointerException
 * thrown when the service passed in is null.
 */
public class SPCCScoutGenManager {

    private static final String TAG = "SPCCScoutGenManager";

    Context mContext;
    IServiceInterface mServiceInterface;

    /**
     * Both arguments are stored as given and nothing is checked, so a null service fails only at
     * the first method call.
     */
    public SPCCScoutGenManager (IServiceInterface service, Context context) {
        this.mServiceInterface = service;
        this.mContext = context;
    }

    /**
     * This method is used to set custom locale
     *
     * @param locale e.g. de_DE
     */
    public boolean setLocale (String locale) {
        // Stays false when the remote call throws, so false means either the service refused or
        // the call failed.
        boolean success = false;
        try {
            success = mServiceInterface.setLocale (locale);
        } catch (RemoteException exception) {
            Log.e (TAG, " : setLocale : " + exception.getMessage ());
        }
        return success;
    }

    /**
     * This method is responsible for setting bookmarks of a supported browser
     *
     * @param browser  The name of the browser
     * @param bookmark It is an XML string containing bookmark details
     */
    public boolean setBookmarks (String browser, String bookmark) {
        boolean success = false;
        try {
            success = mServiceInterface.setBookmarks (browser, bookmark);
        } catch (RemoteException exception) {
            Log.e (TAG, " : setBookmarks : " + exception.getMessage ());
        }
        return success;
    }

    /**
     * This method sets the Notification LED mode
     *
     * @param mode mode support to be passed
     */
    public void setNotificationLEDState (int mode) {
        try {
            mServiceInterface.setNotificationLEDState (mode);
        } catch (RemoteException exception) {
            Log.e (TAG, " : setNotificationLEDState : " + exception.getMessage ());
        }
    }

    /**
     * This method gets the Notification LED mode
     *
     * @return{@link Integer} mode Notification LED mode
     */
    public int getNotificationLEDState () {
        // A failed call returns 0, which callers cannot tell apart from a service that reports
        // mode 0.
        int mode = 0;
        try {
            mode = mServiceInterface.getNotificationLEDState ();
        } catch (RemoteException exception) {
            Log.e (TAG, " : getNotificationLEDState : " + exception.getMessage ());
        }
        return mode;
    }

    /**
     * This method sets the date time and timezone
     *
     * @param timeInMilliSec Time to be passed in milli seconds
     * @param timeZone       Time zone to be set.
     */
    public boolean setDeviceDateTime (long timeInMilliSec, String timeZone) {
        boolean success = false;
        try {
            // The time and zone go to the service unchecked. A negative or zero time, or a null
            // zone, is for the service to handle.
            success = mServiceInterface.setDeviceDateTime (timeInMilliSec, timeZone);
        } catch (RemoteException e) {
            Log.e (TAG, " : setDeviceDateTime : " + e.getMessage ());
        }
        return success;
    }

    /**
     * This method is responsible for retrieving bookmarks of a Prodcut browser
     *
     * @param browserName The name of the browser
     * @return{@link String} Browser Bookmarks in comma separated String
     */
    public String getBrowserBookmarks (String browserName) {
        // The empty string is returned only when the remote call throws. Otherwise the service's
        // value is passed through unchanged.
        String bookmark = "";
        try {
            bookmark = mServiceInterface.getBrowserBookmarks (browserName);
        } catch (RemoteException exception) {
            Log.e (TAG, " : getBrowserBookmarks : " + exception.getMessage ());
        }
        return bookmark;
    }

    /**
     * This method is responsible for getting message on Lockscreen.
     *
     * @return{@link String} Message on Lockscreen
     */
    public String getLockScreenMessage () {
        String string = "";
        try {
            string = mServiceInterface.getLockScreenMessage ();
        } catch (RemoteException exception) {
            Log.e (TAG, " : setLockScreenMessage : " + exception.getMessage ());
        }
        return string;
    }

    /**
     * This method is responsible for setting message on Lockscreen.
     *
     * @param message of type{@link String} - message to be set.
     *
     * @return{@link boolean} true on success
     * false on failure
     */
    public boolean setLockScreenMessage (String message) {
        boolean state = false;
        try {
            state = mServiceInterface.setLockScreenMessage (message);
        } catch (RemoteException exception) {
            Log.e (TAG, " : setLockScreenMessage : " + exception.getMessage ());
        }
        return state;
    }

    /**
     * This method sets the Battery Blink LED mode
     *
     * @param mode mode support to be passed
     */
    public void setBatteryBlinkLEDState (int mode) {
        try {
            mServiceInterface.setBatteryBlinkLEDState (mode);
        } catch (RemoteException exception) {
            Log.e (TAG, " : setBatteryBlinkLEDState : " + exception.getMessage ());
        }
    }

    /**
     * This method gets the Battery Blink LED mode
     *
     * @return{@link Integer} mode Battery Blink LED mode
     */
    public int getBatteryBlinkLEDState () {
        // As with the notification LED getter, a failed call returns 0.
        int mode = 0;
        try {
            mode = mServiceInterface.getBatteryBlinkLEDState ();
        } catch (RemoteException exception) {
            Log.e (TAG, " : getBatteryBlinkLEDState : " + exception.getMessage ());
        }
        return mode;
    }

    /**
     * This method to write a secure setting value
     *
     * @param settingName name of the setting whose value
     *                    needs to be written(not be unique).
     * @param settingValue
     *
     * @return Returns true on success.
     */
    public boolean writeSecureSettingValue (String settingName, int settingValue) {
        boolean isSucess = false;
        try {
            isSucess = mServiceInterface.writeSecureSettingValue (settingName, settingValue);
        } catch (RemoteException e) {
            Log.e (TAG, " : writeSecureSettingValue : " + e.getMessage ());
        }
        return isSucess;
    }

    /**
     * This method returns value of a secure setting.
     *
     * @param settingName name of the setting whose value
     *                    needs to be read(not be unique).
     *
     * @return the secure settings value on success.
     */
    public int readSecureSettingValue (String settingName) {
        // A failed read yields 0, indistinguishable from a stored value of 0.
        int value = 0;
        try {
            value = mServiceInterface.readSecureSettingValue (settingName);
        } catch (RemoteException e) {
            Log.e (TAG, " : readSecureSettingValue : " + e.getMessage ());
        }
        return value;
    }

    /**
     * This method is responsible for removal of bookmarks of a Prodcut browser
     *
     * @param browserName The name of the browser
     *
     * @return true on success
     * false on failure
     */
    public boolean removeBookmark (String browserName, String bookmark) {
        // Stays false when the remote call throws, so callers cannot tell a failed call from a
        // bookmark the service did not remove.
        boolean success = false;
        try {
            success = mServiceInterface.removeBookmark (browserName, bookmark);
        } catch (RemoteException exception) {
            Log.e (TAG, " : removeBookmark : " + exception.getMessage ());
        }
        return success;
    }

    /**
     * This method sets the Package for the specified Programmable Key
     *
     * @param packageName
     * @param id one of {@link #PTT}, {@link #SOS}, {@link #YELLOW},
     *    {@link #F1}, {@link #F2}, {@link #FUNCTION}
     *
     * @return ture on success otherwise false.
     */
    public boolean setPackageToProgrammableKey (String packageName, int id) {
        // Only the boolean result comes back, and the debug log below runs only when the remote
        // call returns.
        boolean isSet = false;
        try {
            // The service takes a platform key code, not the ids 1 to 6 declared at the end of
            // this class. An id outside that range leaves keyCode at 0 and still sends it. A name
            // the running platform's KeyEvent does not know maps to KEYCODE_UNKNOWN, which is also
            // 0.
            int keyCode = 0;
            if (id == PTT) {
                keyCode = KeyEvent.keyCodeFromString ("KEYCODE_PTT");
            } else if (id == SOS) {
                keyCode = KeyEvent.keyCodeFromString ("KEYCODE_SOS");
            } else if (id == YELLOW) {
                // YELLOW is sent as the camera key code.
                keyCode = KeyEvent.keyCodeFromString ("KEYCODE_CAMERA");
            } else if (id == F1) {
                keyCode = KeyEvent.keyCodeFromString ("KEYCODE_F1");
            } else if (id == F2) {
                keyCode = KeyEvent.keyCodeFromString ("KEYCODE_F2");
            } else if (id == FUNCTION) {
                keyCode = KeyEvent.keyCodeFromString ("KEYCODE_FUNCTION");
            }

            isSet = mServiceInterface.setPackageToProgrammableKey (packageName, keyCode);
            Log.d (TAG, "setPackageToProgrammableKey is " + isSet);
        } catch (RemoteException exception) {
            Log.e (TAG, " : setPackageToProgrammableKey : " + exception.getMessage ());
        }
        return isSet;
    }

    /**
     * this method returns the application package name assigned to the programmable key
     *
     * @param id one of {@link #PTT}, {@link #SOS}, {@link #YELLOW},
     *    {@link #F1}, {@link #F2}, {@link #FUNCTION}
     *
     * @return The package name
     */
    public String getPackageAssignedToProgrammableKey (int id) {
        String pkgName = "";
        try {
            // This mapping must stay identical to the one in setPackageToProgrammableKey, or a key
            // assigned there would be looked up under a different code here. For example, F2 (5)
            // becomes the code for "KEYCODE_F2" in both methods.
            int keyCode = 0;
            if (id == PTT) {
                keyCode = KeyEvent.keyCodeFromString ("KEYCODE_PTT");
            } else if (id == SOS) {
                keyCode = KeyEvent.keyCodeFromString ("KEYCODE_SOS");
            } else if (id == YELLOW) {
                keyCode = KeyEvent.keyCodeFromString ("KEYCODE_CAMERA");
            } else if (id == F1) {
                keyCode = KeyEvent.keyCodeFromString ("KEYCODE_F1");
            } else if (id == F2) {
                keyCode = KeyEvent.keyCodeFromString ("KEYCODE_F2");
            } else if (id == FUNCTION) {
                keyCode = KeyEvent.keyCodeFromString ("KEYCODE_FUNCTION");
            }
            // An unmatched id still queries the service with key code 0 rather than returning
            // early.
            pkgName = mServiceInterface.getPackageAssignedToProgrammableKey (keyCode);
            Log.d (TAG, "getPackageAssignedToProgrammableKey retval is " + pkgName);
        } catch (RemoteException exception) {
            Log.e (TAG, " : getPackageAssignedToProgrammableKey : " + exception.getMessage ());
        }
        return pkgName;
    }

    /**
     * This method returns the list of default emergency numbers stores in the operators's SIM card
     *
     * @return Comma seperated list of phone numbers.
     */
    public String getDefaultEmergencyNumbers () {
        // Returns the empty string only when the remote call throws. Otherwise the service's list
        // is returned unchanged.
        String list = "";
        try {
            list = mServiceInterface.getDefaultEmergencyNumbers ();
        } catch (RemoteException e) {
            Log.e (TAG, " : getDefaultEmergencyNumbers failed : " + e.getMessage ());

        }
        return list;
    }

    /**
     * This method returns the list of custom emergency numbers stores in the device
     *
     * @return Comma seperated list of phone numbers.
     */
    public String getCustomEmergencyNumbers () {
        String list = "";
        try {
            list = mServiceInterface.getCustomEmergencyNumbers ();
        } catch (RemoteException e) {
            Log.e (TAG, " : getCustomEmergencyNumbers failed : " + e.getMessage ());
        }
        return list;
    }

    /**
     * This method accepts and sets the default application package name to launch in PTT key
     *
     * @param pkgName. Package Name of the application.
     */
    public void enableDefaultPTTInKioskMode (String pkgName) {
        try {
            // The package name is forwarded unchecked, and nothing reports back whether the
            // service applied it.
            mServiceInterface.enableDefaultPTTInKioskMode (pkgName);
        } catch (RemoteException e) {
            Log.e (TAG, " : enableDefaultPTTInKioskMode failed : " + e.getMessage ());
        }
    }

    /**
     * This method disables the statusbar. The disable status bar will be over
     * written if the virtual keys are enabled.
     */
    public void disableStatusBar () {
        try {
            // Nothing reports back whether the status bar was disabled, since a remote failure is
            // only logged.
            mServiceInterface.disableStatusBar ();
        } catch (RemoteException e) {
            Log.e (TAG, " : disableStatusBar failed : " + e.getMessage ());
        }
    }

    /**
     * This method vibrate the system when the stealth state changed.
     */
    public void vibrateOnStealthmodeStateChange () {
        try {
            mServiceInterface.vibrateOnStealthmodeStateChange ();
        } catch (RemoteException e) {
            Log.e (TAG, " : vibrateOnStealthmodeStateChange failed : " + e.getMessage ());
        }
    }

    /**
     * This method returns the default SMS apps package name
     */

    public String getDefaultSMSPackageName () {
        // The empty string is returned only when the remote call throws.
        String pkgName = "";
        try {
            pkgName = mServiceInterface.getDefaultSMSPackageName ();
        } catch (RemoteException e) {
            Log.e (TAG, " : getDefaultSMSPackageName failed : " + e.getMessage ());
        }
        return pkgName;
    }

    // Programmable key types
    public static final int PTT = 1;
    public static final int SOS = 2;
    public static final int YELLOW = 3;
    public static final int F1 = 4;
    public static final int F2 = 5;
    public static final int FUNCTION = 6;
}
