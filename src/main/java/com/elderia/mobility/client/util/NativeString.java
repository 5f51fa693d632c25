package com.elderia.mobility.client.util;

import com.elderia.mobility.client.gen.AuthenticationErrorResource;
import com.elderia.mobility.client.gen.ConnectDiagnostics;
import com.elderia.mobility.client.gen.ConnectStatus;
import com.elderia.mobility.client.gen.DisconnectReasons;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class NativeString {

    /**
     * The locale for messages; the default locale is used if null
     */
    private static Locale locale;

    /**
     * Set the locale that the strings should be translated to
     * @param locale - the locale, or null for the default locale
     */
    public static void setLocale(Locale locale) {
        NativeString.locale = locale;
    }


    /**
     * Keys are the decimal id. For AuthenticationErrorResource the id plus 10000 is tried first,
     * then plus 22000; the id is used unchanged only when neither key exists. A missing key
     * returns "!Unknown id" with the possibly offset id.
     */
    public static String getStringById(Class<?> enumClass, int id) {
        // getBundle is outside the try, so a missing bundle throws MissingResourceException to the
        // caller.
        ResourceBundle rb = getBundle(enumClass);
        try {
            if (AuthenticationErrorResource.class.equals(enumClass) &&
                rb.containsKey( String.valueOf((id + 10000) ))) {
                // check if the reason id is in the authenticationErrorResource range
                // if yes, returns the localized string
                id = id + 10000;
            } else if (AuthenticationErrorResource.class.equals(enumClass) &&
                rb.containsKey( String.valueOf((id + 22000) ))) {
                // check if the reason id is in the authenticationErrorResource range
                // if yes, returns the localized string
                id = id + 22000;
            }
            return rb.getString(String.valueOf(id));
        } catch (MissingResourceException e) {
        }
        return "!Unknown id " + id;
    }

    public static String getStringByEnum(Class<?> enumClass, int value) {
        int id = enumToId(enumClass, value);
        return id >= 0 ? getStringById(enumClass, id) : "!Unknown enum " + value;
    }

    /**
     * Each class has a fixed base, e.g. ConnectStatus value 5 becomes id 34605. Other classes
     * yield -1, which getStringByEnum reports as an unknown enum.
     */
    private static int enumToId(Class<?> enumClass, int value) {
        int base;
        if (DisconnectReasons.class.equals(enumClass)) {
            base = 34000;
        } else if (ConnectStatus.class.equals(enumClass)) {
            base = 34600;
        } else if (ConnectDiagnostics.class.equals(enumClass)) {
            base = 34500;
        } else {
            return -1;
        }
        return value + base;
    }

    private static ResourceBundle getBundle(Class<?> enumClass) throws MissingResourceException {
        String className = enumClass.getName();
        // The default locale is read on every call, so a null locale follows later changes to the
        // default.
        Locale desiredLocale = locale != null ? locale : Locale.getDefault();
        return PropertyResourceBundle.getBundle(className, desiredLocale);
    }
}
