/*
 * Moves a user-name prompt's event id, status, extended error, trimmed user name and
 * identity-change flag from a native JniObject into a Bundle keyed by the same strings.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.ArrayUtil;

public class UserNamePromptData implements PromptData
{
    public static final String EVENT_ID = "eventId";
    public static final String NM_STATUS = "nStatus";
    public static final String EXTENDED_ERROR = "dwExtendedError";
    public static final String USER_NAME = "userName";
    public static final String ALLOW_IDENTITY_CHANGE = "allowIdentityChange";
    public static final String AUTH_ERROR = "AuthenticationError";

    private int mEventId;
    private char[] mUserName;
    private int mNmStatus;
    private int mDwExtendedError;
    private boolean mAllowIdentityChange;

    public UserNamePromptData(final JniObject promptData)
    {
        // Each numeric and boolean entry is cast and unboxed, so a null or differently typed value
        // for any of these keys throws during construction.
        mEventId = (Integer) promptData.get(EVENT_ID);
        mUserName = (char[])promptData.get(USER_NAME);
        // The user name is trimmed once here, and asBundle writes the trimmed array.
        mUserName = ArrayUtil.trim( mUserName );
        mNmStatus = (Integer) promptData.get(NM_STATUS);
        mDwExtendedError = (Integer) promptData.get(EXTENDED_ERROR);
        mAllowIdentityChange = (Boolean)promptData.get(ALLOW_IDENTITY_CHANGE);
    }

    @Override
    public Bundle asBundle()
    {
        final Bundle buffer = new Bundle();

        buffer.putInt(EVENT_ID, mEventId);
        buffer.putInt(NM_STATUS, mNmStatus);
        buffer.putInt(EXTENDED_ERROR, mDwExtendedError);
        buffer.putCharArray(USER_NAME, mUserName);
        buffer.putBoolean(ALLOW_IDENTITY_CHANGE, mAllowIdentityChange);
        
        return buffer;
    }
}
