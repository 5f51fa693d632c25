/*
 * Holds the days left, domain and username of a password-expiry prompt, read from a JniObject and
 * returned in a Bundle.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.ArrayUtil;

/**
 * event which providing details of a PasswordWillExpirePromptData prompt, notifying of an
 * expiring password.
 */
public class PasswordWillExpirePromptData implements PromptData {

    public static final String DAYS_LEFT = "daysLeft";
    public static final String USER_NAME = "userName";
    public static final String DOMAIN = "domain";
    public static final String EVENT_ID = "eventId";

    private char[] mUserName;
    private char[] mDomain;
    private int mDaysLeft;

    PasswordWillExpirePromptData(JniObject bundle) {
        // Reads through the typed getInteger and getCharArray accessors rather than casting the
        // result of get.
        mDaysLeft = bundle.getInteger(DAYS_LEFT);
        mDomain = ArrayUtil.trim(bundle.getCharArray(DOMAIN));
        mUserName = ArrayUtil.trim(bundle.getCharArray(USER_NAME));
    }

    @Override
    public Bundle asBundle() {
        Bundle bundle = new Bundle();

        bundle.putInt(DAYS_LEFT, mDaysLeft);
        // Unlike the char-array text fields of the other prompt classes here, these go out as
        // Strings, so readers must use getString for DOMAIN and USER_NAME.
        bundle.putString(DOMAIN, new String(mDomain));
        bundle.putString(USER_NAME, new String(mUserName));

        return bundle;
    }
}
