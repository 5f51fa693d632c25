/*
 * Lock-state codes for ten device features, from airplane mode to developer options. Every group
 * uses the same four values in the same order: NONE 0, OFF 1, ON 2 and CURRENT 3.
 */
package com.britetia.spcclib.control;

public class SPCCControlConstants {

    /**
     * Because every group repeats 0 to 3, a value from one group equals the matching constant of
     * any other group. Mixing groups therefore compiles and compares equal without any warning,
     * and only the name shows which feature a constant was meant for.
     */
    public static final int SPCC_AIRPLANE_LOCK_STATE_NONE = 0;
    public static final int SPCC_AIRPLANE_LOCK_STATE_OFF = 1;
    public static final int SPCC_AIRPLANE_LOCK_STATE_ON = 2;
    public static final int SPCC_AIRPLANE_LOCK_STATE_CURRENT = 3;

    public static final int SPCC_BLUETOOTH_LOCK_STATE_NONE = 0;
    public static final int SPCC_BLUETOOTH_LOCK_STATE_OFF = 1;
    public static final int SPCC_BLUETOOTH_LOCK_STATE_ON = 2;
    public static final int SPCC_BLUETOOTH_LOCK_STATE_CURRENT = 3;

    public static final int SPCC_DESKTOP_MODE_LOCK_STATE_NONE = 0;
    public static final int SPCC_DESKTOP_MODE_LOCK_STATE_OFF = 1;
    public static final int SPCC_DESKTOP_MODE_LOCK_STATE_ON = 2;
    public static final int SPCC_DESKTOP_MODE_LOCK_STATE_CURRENT = 3;

    public static final int SPCC_NFC_LOCK_STATE_NONE = 0;
    public static final int SPCC_NFC_LOCK_STATE_OFF = 1;
    public static final int SPCC_NFC_LOCK_STATE_ON = 2;
    public static final int SPCC_NFC_LOCK_STATE_CURRENT = 3;

    public static final int SPCC_MOBILE_DATA_LOCK_STATE_NONE = 0;
    public static final int SPCC_MOBILE_DATA_LOCK_STATE_OFF = 1;
    public static final int SPCC_MOBILE_DATA_LOCK_STATE_ON = 2;
    public static final int SPCC_MOBILE_DATA_LOCK_STATE_CURRENT = 3;

    public static final int SPCC_LOCATION_LOCK_STATE_NONE = 0;
    public static final int SPCC_LOCATION_LOCK_STATE_OFF = 1;
    public static final int SPCC_LOCATION_LOCK_STATE_ON = 2;
    public static final int SPCC_LOCATION_LOCK_STATE_CURRENT = 3;

    public static final int SPCC_USB_CONNECTION_LOCK_STATE_NONE = 0;
    public static final int SPCC_USB_CONNECTION_LOCK_STATE_OFF = 1;
    public static final int SPCC_USB_CONNECTION_LOCK_STATE_ON = 2;
    public static final int SPCC_USB_CONNECTION_LOCK_STATE_CURRENT = 3;

    public static final int SPCC_WIFI_LOCK_STATE_NONE = 0;
    public static final int SPCC_WIFI_LOCK_STATE_OFF = 1;
    public static final int SPCC_WIFI_LOCK_STATE_ON = 2;
    public static final int SPCC_WIFI_LOCK_STATE_CURRENT = 3;

    public static final int SPCC_USB_DEBUGGING_LOCK_STATE_NONE = 0;
    public static final int SPCC_USB_DEBUGGING_LOCK_STATE_OFF = 1;
    public static final int SPCC_USB_DEBUGGING_LOCK_STATE_ON = 2;
    public static final int SPCC_USB_DEBUGGING_LOCK_STATE_CURRENT = 3;

    /**
     * This group keeps the same numbering, but its NONE constant is spelled without LOCK, so look
     * for it under that exact name.
     */
    public static final int SPCC_DEV_OPTION_STATE_NONE = 0;
    public static final int SPCC_DEV_OPTION_LOCK_STATE_OFF = 1;
    public static final int SPCC_DEV_OPTION_LOCK_STATE_ON = 2;
    public static final int SPCC_DEV_OPTION_LOCK_STATE_CURRENT = 3;

}
