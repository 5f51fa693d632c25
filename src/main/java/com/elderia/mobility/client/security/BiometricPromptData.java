/*
 * Carries a biometric prompt's event id and not-enrolled flag from a JniObject into a Bundle under
 * the same keys; PromptBlob builds it for prompt type 32.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;

public class BiometricPromptData implements PromptData {

    public static final String EVENT_ID = "eventId";
    public static final String SUCCEED_IF_NOT_ENROLLED = "succeedIfNotEnrolled";

    private int mEventId;
    private boolean mSucceedIfNotEnrolled;

    /**
     * Each cast unboxes the Object that get returns, so each key must be present and hold an
     * Integer or Boolean respectively, or construction throws.
     */
    BiometricPromptData(JniObject bundle) {
        mEventId = (int) bundle.get(EVENT_ID);
        mSucceedIfNotEnrolled = (boolean) bundle.get(SUCCEED_IF_NOT_ENROLLED);
    }

    @Override
    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(EVENT_ID, mEventId);
        bundle.putBoolean(SUCCEED_IF_NOT_ENROLLED, mSucceedIfNotEnrolled);
        return bundle;
    }
}
