/*
 * Reads the fields of an RSA credential prompt from a native JniObject and packs them into an
 * Android Bundle under the same key strings. The constructor reads every value once, and asBundle
 * can then be called any number of times to build a fresh Bundle from the stored values.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.ArrayUtil;

public class RSACredentialPromptData implements PromptData
{
    /**
     * These key strings name both the JniObject entries read and the Bundle entries written, so
     * changing one changes both sides.
     */
    public static final String EVENT_ID = "eventId";
    public static final String NM_STATUS = "nStatus";
    public static final String EXTENDED_ERROR = "dwExtendedError";
    public static final String USER_NAME = "userName";
    public static final String PASSCODE = "passcode";
    public static final String ALLOW_IDENTITY_CHANGE = "allowIdentityChange";
    public static final String DISPLAY_NOTIFICATION = "displayCleartextNotification";
    public static final String SHOW_BYPASS = "bShowBypass";
    public static final String AUTHENTICATOR = "SecurIDAuthenticator";
    public static final String AUTH_ERROR = "AuthenticationError";

    private int mEventId;
    private int mNmStatus;
    private int mDwExtendedError;
    private char[] mUserName;
    private char[] mPasscode;
    private boolean mAllowIdentityChange;
    private boolean mDisplayCleartextNotification;
    private boolean mShowBypass;

    public RSACredentialPromptData( final JniObject promptData )
    {
        // Integer and Boolean values are cast and unboxed, so a null or differently typed entry
        // for any of these keys throws during construction.
        mEventId = (Integer)promptData.get( EVENT_ID );
        mNmStatus = (Integer)promptData.get( NM_STATUS );
        mDwExtendedError = (Integer)promptData.get( EXTENDED_ERROR );
        mUserName = (char[])promptData.get( USER_NAME );
        // Each char array is trimmed with ArrayUtil.trim before it is stored, and asBundle writes
        // the trimmed arrays.
        mUserName = ArrayUtil.trim( mUserName );
        mPasscode = (char[])promptData.get( PASSCODE );
        mPasscode = ArrayUtil.trim( mPasscode );
        mAllowIdentityChange = (Boolean)promptData.get( ALLOW_IDENTITY_CHANGE );
        mDisplayCleartextNotification = (Boolean)promptData.get( DISPLAY_NOTIFICATION );
        mShowBypass = (Boolean)promptData.get( SHOW_BYPASS );
    }

    @Override
    public Bundle asBundle()
    {
        final Bundle buffer = new Bundle();

        buffer.putInt( EVENT_ID, mEventId );
        buffer.putCharArray( USER_NAME, mUserName );
        buffer.putCharArray( PASSCODE, mPasscode );
        buffer.putInt( NM_STATUS, mNmStatus );
        buffer.putInt( EXTENDED_ERROR, mDwExtendedError );
        buffer.putBoolean( ALLOW_IDENTITY_CHANGE, mAllowIdentityChange );
        buffer.putBoolean( SHOW_BYPASS, mShowBypass );
        buffer.putBoolean( DISPLAY_NOTIFICATION, mDisplayCleartextNotification );

        return buffer;
    }
}
