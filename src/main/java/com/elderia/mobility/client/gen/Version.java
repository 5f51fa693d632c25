package com.elderia.mobility.client.gen;

import com.elderia.mobility.client.util.StringUtil;

public final class Version {
    public static final int MAJOR_VERSION  = 13;
    public static final int MINOR_VERSION  =  4;
    public static final int BUILD_VERSION  = 19619;
    public static final String SUFFIX_VERSION = "";
    public static final String COPYRIGHT_YEAR = "2023";
    public static final String COPYRIGHT_FIRST_YEAR = "2013";
    /**
     * Zero-pads each part, so 13, 4 and 19619 give "13.04.19619". A part wider than its width is
     * printed in full, not cut.
     */
    public static final String VERSION_FMT_STR = "%02d.%02d.%05d";
    public static String getVersionName(boolean includeRevision) {
        String result = String.format(VERSION_FMT_STR, MAJOR_VERSION, MINOR_VERSION, BUILD_VERSION);
        if (includeRevision && !StringUtil.isEmpty(SUFFIX_VERSION)) {
            result += " ";
        }
        return result;
    }
    public static String getVersionName() {
        return getVersionName(true);
    }
    public static String getCopyrightYear() {
        return COPYRIGHT_FIRST_YEAR + "-" + COPYRIGHT_YEAR;
    }
    public static String getVersionCode() {
        // Uses the same padding without dots, so 13, 4 and 19619 give "130419619".
        return String.format("%02d%02d%05d", MAJOR_VERSION, MINOR_VERSION, BUILD_VERSION);
    }




}
