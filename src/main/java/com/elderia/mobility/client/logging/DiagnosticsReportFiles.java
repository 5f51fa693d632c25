/*
 * Resolves the app cache folder, captured once when the class loads, and the Mobility/diagnostics
 * path beneath it; the shared application context must already exist on first use.
 */
package com.elderia.mobility.client.logging;

import com.elderia.mobility.client.SharedApplication;

import java.io.File;

public class DiagnosticsReportFiles {

    private static final String INTERNAL_FOLDER = SharedApplication.getSharedApplicationContext().getCacheDir().getPath();
    private static final String FOLDER_EXTENSION = "/Mobility/diagnostics";

    public static File getEventLogFolder() {
        return new File(INTERNAL_FOLDER);
    }

    public static String getDiagnosticsPath() {
        return INTERNAL_FOLDER + FOLDER_EXTENSION;
    }

}
