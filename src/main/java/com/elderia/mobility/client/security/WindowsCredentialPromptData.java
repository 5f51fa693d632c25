/*
 * Carries a Windows credential prompt into an Android Bundle. The constructor copies each value
 * out of a JniObject, and asBundle writes the same values back under the same key constants. User
 * name, domain and password stay char arrays after ArrayUtil.trim, while the server domain and
 * name become Strings.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.ArrayUtil;

/**
 * Windows credential related prompt data.
 */
public class WindowsCredentialPromptData implements PromptData {

    public static final String EVENT_ID = "eventId";
    public static final String NM_STATUS = "nStatus";
    public static final String EXTENDED_ERROR = "dwExtendedError";
    public static final String USER_NAME = "userName";
    public static final String DOMAIN = "domain";
    public static final String PASSWORD = "password";
    public static final String SERVER_DOMAIN_NAME = "serverDomain";
    public static final String SERVER_NAME = "serverName";
    public static final String ALLOW_IDENTITY_CHANGE = "allowIdentityChange";
    public static final String ALLOW_SAVE_PASSWORD = "allowSavePassword";
    public static final String SAVE_PASSWORD = "savePassword";
    public static final String AUTH_ERROR = "AuthenticationError";

    private int mEventId;
    private int mNmStatus;
    private int mDwExtendedError;
    private char[] mUserName;
    private char[] mDomain;
    private char[] mPassword;
    private String mServerDomain;
    private String mServerName;
    private boolean mAllowIdentityChange;
    private boolean mAllowSavePassword;
    private boolean mSavePassword;

    /**
     * Windows credential prompt data constructor, constructs object from data
     * retrieved from native code.
     *
     * @param jo Data as JniObject
     */
    public WindowsCredentialPromptData(JniObject jo) {
        // The key constants are used both as the JniObject lookup names here and as the Bundle
        // keys in asBundle, so renaming one changes both sides.
        mEventId = jo.getInteger(EVENT_ID);
        mNmStatus = jo.getInteger(NM_STATUS);
        mDwExtendedError = jo.getInteger(EXTENDED_ERROR);
        // The three credential values are kept as char arrays after ArrayUtil.trim, and asBundle
        // puts these same array fields into the Bundle.
        mUserName = ArrayUtil.trim(jo.getCharArray(USER_NAME));
        mDomain = ArrayUtil.trim(jo.getCharArray(DOMAIN));
        mPassword = ArrayUtil.trim(jo.getCharArray(PASSWORD));
        // Unlike the three fields above, the server domain and name are turned into Strings from
        // the arrays as read, without trimming.
        mServerDomain = new String(jo.getCharArray(SERVER_DOMAIN_NAME));
        mServerName = new String(jo.getCharArray(SERVER_NAME));
        mAllowIdentityChange = jo.getBoolean(ALLOW_IDENTITY_CHANGE);
        mAllowSavePassword = jo.getBoolean(ALLOW_SAVE_PASSWORD);
        mSavePassword = jo.getBoolean(SAVE_PASSWORD);
    }

    @Override
    public Bundle asBundle() {

        // Each call fills a new Bundle with all eleven fields, so the credentials are written as
        // char arrays and the server names as Strings.
        Bundle bundle = new Bundle();

        bundle.putInt(EVENT_ID, mEventId);
        bundle.putInt(NM_STATUS, mNmStatus);
        bundle.putInt(EXTENDED_ERROR, mDwExtendedError);
        bundle.putCharArray(USER_NAME, mUserName);
        bundle.putCharArray(DOMAIN, mDomain);
        bundle.putCharArray(PASSWORD, mPassword);
        bundle.putString(SERVER_DOMAIN_NAME, mServerDomain);
        bundle.putString(SERVER_NAME, mServerName);
        bundle.putBoolean(ALLOW_IDENTITY_CHANGE, mAllowIdentityChange);
        bundle.putBoolean(ALLOW_SAVE_PASSWORD, mAllowSavePassword);
        bundle.putBoolean(SAVE_PASSWORD, mSavePassword);

        return bundle;
    }
}
