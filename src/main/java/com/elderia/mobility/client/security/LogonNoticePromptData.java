/*
 * Wraps a logon notice prompt: the constructor takes the event id and the trimmed notice text from
 * a JniObject, and asBundle hands both back under the same keys.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.ArrayUtil;

public class LogonNoticePromptData
		implements PromptData
{
	public static final String EVENT_ID = "eventId";
	public static final String LOGON_NOTICE = "logonNotice";

	private int			mEventId;
	private char[]		mLogonNotice;

	LogonNoticePromptData(JniObject bundle)
	{
		// Unboxing cast, so a missing or non-Integer eventId makes the constructor throw.
		mEventId = (int) bundle.get(EVENT_ID);
		mLogonNotice = ArrayUtil.trim((char[]) bundle.get(LOGON_NOTICE));
	}

	@Override
	public Bundle asBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putInt(EVENT_ID, mEventId);
		bundle.putCharArray(LOGON_NOTICE, mLogonNotice);
		return bundle;
	}
}
