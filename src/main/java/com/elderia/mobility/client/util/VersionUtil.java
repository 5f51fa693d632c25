/*
 * Splits dotted version strings into numeric and text parts, and checks a version against a
 * minimum. Both use the same leading-digit rule: leadingDigits cuts the digits off the front of a
 * part, and toNumber turns them into an Integer or null.
 */
package com.elderia.mobility.client.util;

import java.util.Vector;

/**
 * Parsing and comparing of dotted version strings such as "2.2" or "19.4.0.29".
 */
public class VersionUtil {

    /**
     * Splits a version string at its dots. For each part, the number formed by its leading digits
     * (null when it has none) is added to numbers, and the rest of the part (possibly empty) to
     * labels. For example "2.3b" gives numbers [2, 3] and labels ["", "b"].
     *
     * @param version version string
     * @param numbers receives the numeric part of each component
     * @param labels  receives the text after the digits of each component
     */
    public static void parseVersionString(String version, Vector<Integer> numbers, Vector<String> labels) {
        // Only the whole string is trimmed, not each part, so "2. 3" gives the part " 3", which
        // has no leading digits: its number is null and its label is " 3".
        for (String part : version.trim().split("\\.")) {
            String digits = leadingDigits(part);
            numbers.add(toNumber(digits));
            labels.add(part.substring(digits.length()));
        }
    }

    /**
     * Compares a version, part by part, with a minimum version. Missing parts and parts that do
     * not start with a digit count as 0.
     *
     * @param versionParts the version split at its dots
     * @param minVersion   the minimum version
     * @return true when the version is equal to or newer than the minimum
     */
    public static boolean compare(String[] versionParts, int[] minVersion) {
        int count = Math.max(versionParts.length, minVersion.length);
        for (int i = 0; i < count; i++) {
            // Each part is trimmed before its digits are read. For example, parts ["19","4"]
            // against {19,4,0,29}: 19 equals 19, 4 equals 4, then the missing part counts as 0,
            // which is below 29, so the result is false.
            Integer number = (i < versionParts.length) ? toNumber(leadingDigits(versionParts[i].trim())) : null;
            int value = (number != null) ? number : 0;
            int min = (i < minVersion.length) ? minVersion[i] : 0;
            // The first part that differs decides; if every part is equal, the result is true.
            if (value != min) {
                return value > min;
            }
        }
        return true;
    }

    private static String leadingDigits(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return part.substring(0, end);
    }

    private static Integer toNumber(String digits) {
        try {
            return digits.isEmpty() ? null : Integer.valueOf(digits);
        } catch (NumberFormatException e) {
            // A digit run too large for an int counts as no number, and compare treats it as 0.
            return null;
        }
    }
}
