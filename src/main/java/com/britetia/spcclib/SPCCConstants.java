/*
 * Defines string key identifiers and four int profile numbers. The outdoor, silence and meeting
 * numbers are offsets from STANDARD_PROFILE, so with STANDARD_PROFILE at 0 the four profiles are
 * 0, 1, 2 and 3.
 */
package com.britetia.spcclib;

public class SPCCConstants {
    //=== Key constants ===
    public static final String PTT_KEY = "KEYCODE_PTT";
    public static final String SOS_KEY = "KEYCODE_SOS";
    public static final String CAMERA_KEY = "KEYCODE_CAMERA";
    public static final String FUNCTION_KEY = "KEYCODE_FUNCTION";
    public static final String F1_KEY = "KEYCODE_F1";
    public static final String F2_KEY = "KEYCODE_F2";

    //Profile number DO NOT change
    public static final int STANDARD_PROFILE = 0;
    /**
     * Changing STANDARD_PROFILE shifts all three derived values with it.
     */
    public static final int OUTDOOR_PROFILE = STANDARD_PROFILE + 1;
    public static final int SILENCE_PROFILE = STANDARD_PROFILE + 2;
    public static final int MEETING_PROFILE = STANDARD_PROFILE + 3;
}
