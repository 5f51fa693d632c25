/*
 * Copies the fields of a certificate credential prompt out of a JniObject and writes them back as
 * a Bundle; PromptBlob builds it for prompt types 22, 25, 27 and 28. The constructor reads each
 * input value once, and asBundle adds one key, UI_NO_CERT_CHECKED, that is not read from the
 * input.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.ArrayUtil;

public class CertCredentialPromptData
		implements PromptData
{
	public static final String EVENT_ID = "eventId";
	public static final String NM_STATUS = "nStatus";
	public static final String EXTENDED_ERROR = "dwExtendedError";
	public static final String USER_NAME = "userName";
	public static final String CERT_URL = "certUrl";
	public static final String SMART_CARD_MODE = "smartCardMode";
	public static final String DEVICE_AUTH = "deviceAuth";
	public static final String ALLOW_IDENTITY_CHANGE = "allowIdentityChange";
	public static final String CERTIFICATE_ACCESSIBLE = "certificateAccessible";
	public static final String UI_NO_CERT_CHECKED = "noCertChecked";
	public static final String AUTH_ERROR = "AuthenticationError";

	private int		mEventId;
	private int		mNmStatus;
	private int		mDwExtendedError;
	private char[]	mUserName;
	private char[]	mCertUrl;
	private boolean	mSmartCardMode;
	private boolean	mDeviceAuth;
	private boolean	mAllowIdentityChange;
	private boolean	mNoCertChecked;

	@SuppressWarnings("unchecked")
	public CertCredentialPromptData(JniObject bundle)
	{
		// Each cast unboxes the Object from get, so a missing key or a value of another type makes
		// construction throw rather than yield a default.
		mEventId = (int) bundle.get(EVENT_ID);
		mNmStatus = (int) bundle.get(NM_STATUS);
		mDwExtendedError = (int) bundle.get(EXTENDED_ERROR);
		mUserName = ArrayUtil.trim((char[]) bundle.get(USER_NAME));
		mCertUrl = ArrayUtil.trim((char[]) bundle.get(CERT_URL));
		mSmartCardMode = (boolean) bundle.get(SMART_CARD_MODE);
		mDeviceAuth = (boolean) bundle.get(DEVICE_AUTH);
		mAllowIdentityChange = (boolean) bundle.get(ALLOW_IDENTITY_CHANGE);
		// The no-certificate choice starts unset on every new instance, so asBundle passes it on
		// as false under UI_NO_CERT_CHECKED.
		mNoCertChecked = false;
	}

	@Override
	public Bundle asBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putInt(EVENT_ID, mEventId);
		bundle.putInt(NM_STATUS, mNmStatus);
		bundle.putInt(EXTENDED_ERROR, mDwExtendedError);
		// The username and URL go out as the char arrays produced by ArrayUtil.trim, not as
		// Strings.
		bundle.putCharArray(USER_NAME, mUserName);
		bundle.putCharArray(CERT_URL, mCertUrl);
		bundle.putBoolean(SMART_CARD_MODE, mSmartCardMode);
		bundle.putBoolean(DEVICE_AUTH, mDeviceAuth);
		bundle.putBoolean(ALLOW_IDENTITY_CHANGE, mAllowIdentityChange);
		bundle.putBoolean(UI_NO_CERT_CHECKED, mNoCertChecked);
		return bundle;
	}
}
