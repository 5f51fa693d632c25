/*
 * Holds the parameters of an RSA new-PIN prompt. The constructor reads them from a native
 * JniObject, and asBundle writes them into an Android Bundle under the same keys.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.ArrayUtil;

public class RSANewPinPromptData implements PromptData
{
    public static final String EVENT_ID = "eventId";
    public static final String SECRET = "secret";
    public static final String SYSTEM = "System";
    public static final String MIN = "Min";
    public static final String MAX = "Max";
    public static final String SELECTABLE = "Selectable";
    public static final String ALPHANUMERIC = "Alphanumeric";

    private int mEventId;
    private char[] mSecret;
    private char[] mSystem;
    private int mMin;
    private int mMax;
    private int mSelectable;
    private int mAlphanumeric;

    public RSANewPinPromptData( final JniObject promptBlob )
    {
        // Integer values are unboxed, so a null or non-Integer entry for any of these keys throws
        // in the constructor.
        mEventId = (Integer)promptBlob.get( EVENT_ID );
        mMin = (Integer)promptBlob.get( MIN );
        mMax = (Integer)promptBlob.get( MAX );
        mSecret = (char[])promptBlob.get( SECRET );
        // Both char arrays pass through ArrayUtil.trim before they are stored and later placed in
        // the Bundle.
        mSecret = ArrayUtil.trim( mSecret );
        mSystem = (char[])promptBlob.get( SYSTEM );
        mSystem = ArrayUtil.trim( mSystem );
        mSelectable = (Integer)promptBlob.get( SELECTABLE );
        mAlphanumeric = (Integer)promptBlob.get( ALPHANUMERIC );
    }

    @Override
    public Bundle asBundle()
    {
        final Bundle buffer = new Bundle();

        buffer.putInt( EVENT_ID, mEventId );
        buffer.putCharArray( SECRET, mSecret );
        buffer.putCharArray( SYSTEM, mSystem );
        // Min and Max are passed on as plain ints; no range check between them is made here.
        buffer.putInt( MIN, mMin );
        buffer.putInt( MAX, mMax );
        buffer.putInt( SELECTABLE, mSelectable );
        buffer.putInt( ALPHANUMERIC, mAlphanumeric );

        return buffer;
    }
}
