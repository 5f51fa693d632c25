/*
 * Packages a Windows password prompt for Android components. The package-private constructor reads
 * the event id, status, user name and domain from a JniObject. asBundle writes those values, the
 * old and new passwords, and the NT and LM buffers and verifiers into a new Bundle. The key
 * constants name both the JniObject entries and the Bundle keys.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.ArrayUtil;

/**
 * Windows password prompt data.
 */
public class WindowsPasswordPromptData implements PromptData {

    public static final String EVENT_ID = "eventId";
    public static final String NM_STATUS = "nStatus";
    public static final String USER_NAME = "userName";
    public static final String DOMAIN = "domain";
    public static final String OLD_PASSWORD = "oldPassword";
    public static final String NEW_PASSWORD = "newPassword";
    public static final String CONFIRM_PASSWORD = "confirmPassword";
    public static final String BUFFER_NT = "bufferNT";
    public static final String VERIFIER_NT = "verifierNT";
    public static final String BUFFER_LM = "bufferLM";
    public static final String VERIFIER_LM = "verifierLM";
    public static final String AUTH_ERROR = "AuthenticationError";

    private int mEventId;
    private int mNmStatus;
    private char[] mUserName;
    private char[] mDomain;
    private char[] mOldPassword;
    private char[] mNewPassword;
    private byte[] mBufferNT;
    private byte[] mVerifierNT;
    private byte[] mBufferLM;
    private byte[] mVerifierLM;

    /**
     * Windows password prompt data constructor, constructs object from
     * data retrieved from native code.
     *
     * @param jo Data as JniObject
     */
    WindowsPasswordPromptData(JniObject jo) {
        // The constructor reads only these four values from the JniObject, and user name and
        // domain pass through ArrayUtil.trim and stay char arrays.
        mEventId = jo.getInteger(EVENT_ID);
        mNmStatus = jo.getInteger(NM_STATUS);
        mUserName = ArrayUtil.trim(jo.getCharArray(USER_NAME));
        mDomain = ArrayUtil.trim(jo.getCharArray(DOMAIN));
    }

    @Override
    public Bundle asBundle() {
        // Passwords go in as char arrays and the NT and LM buffers and verifiers as byte arrays,
        // each under its matching key constant.
        Bundle bundle = new Bundle();

        bundle.putInt(EVENT_ID, mEventId);
        bundle.putInt(NM_STATUS, mNmStatus);
        bundle.putCharArray(USER_NAME, mUserName);
        bundle.putCharArray(DOMAIN, mDomain);
        bundle.putCharArray(OLD_PASSWORD, mOldPassword);
        bundle.putCharArray(NEW_PASSWORD, mNewPassword);
        bundle.putByteArray(BUFFER_NT, mBufferNT);
        bundle.putByteArray(VERIFIER_NT, mVerifierNT);
        bundle.putByteArray(BUFFER_LM, mBufferLM);
        bundle.putByteArray(VERIFIER_LM, mVerifierLM);

        return bundle;
    }
}
