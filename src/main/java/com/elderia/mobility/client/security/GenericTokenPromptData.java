/*
 * Turns a generic token prompt from a JniObject into a Bundle that carries the prompt, the
 * username and an empty token slot, each paired with its length.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.ArrayUtil;

/**
 * providing the contents for a GenericToken prompt.
 */
public class GenericTokenPromptData implements PromptData {

    public static final String EVENT_ID = "eventId";
    public static final String PROMPT_LENGTH = "promptLength";
    public static final String TOKEN_LENGTH = "tokenLength";
    public static final String USERNAME_LENGTH = "userNameLength";
    public static final String PROMPT = "prompt";
    public static final String USER_NAME = "userName";
    public static final String TOKEN = "token";

    private int mEventId;
    private char[] mPrompt;
    private char[] mUserName;

    GenericTokenPromptData(JniObject bundle) {
        mEventId = (int) bundle.get(EVENT_ID);
        // Unlike the username, the prompt text is kept as received, without ArrayUtil.trim.
        mPrompt = (char[]) bundle.get(PROMPT);
        mUserName = ArrayUtil.trim((char[]) bundle.get(USER_NAME));
    }

    @Override
    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(EVENT_ID, mEventId);
        // Lengths are taken from the arrays stored here, so a 12-character prompt yields
        // PROMPT_LENGTH 12 and the count matches the PROMPT array written below.
        bundle.putInt(PROMPT_LENGTH, mPrompt.length);
        // the token starts out empty
        bundle.putInt(TOKEN_LENGTH, 0);
        bundle.putInt(USERNAME_LENGTH, mUserName.length);
        bundle.putCharArray(PROMPT, mPrompt);
        bundle.putCharArray(TOKEN, new char[0]);
        bundle.putCharArray(USER_NAME, mUserName);
        return bundle;
    }
}
