package com.elderia.locality.util;

import android.content.Context;

/**
 * Utility methods for UI related operations.
 */
public final class UiUtil {

    // Add a private constructor to hide the implicit public one.
    private UiUtil() {}

    /**
     * Converts a value in dpi to pixels based on the resource metrics associated
     * with the supplied context.
     * <p>
     * See:<br>
     * <a href=
     * "https://developer.android.com/guide/practices/screen-compatibility.html"
     * >
     * https://developer.android.com/guide/practices/screen-compatibility.html</
     * a>
     *
     * @param context
     *            The Android application context.
     * @param dpi
     *            The value in dpi to be converted.
     *
     * @return
     *            A converted value in pixels.
     */
    public static int dpToPixels(Context context, int dpi) {
        // density is the scale factor relative to a 160 dpi baseline, e.g. 2.0 on an xhdpi screen.
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 makes the int cast round to nearest rather than truncate, e.g. 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int)( dpi * scale + 0.5f);
    }
}
