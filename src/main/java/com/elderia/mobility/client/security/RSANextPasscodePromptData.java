/*
 * Carries a next-passcode prompt's event id and secret from a native JniObject into a Bundle,
 * trimming the secret with ArrayUtil.trim when it is read.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.ArrayUtil;

public class RSANextPasscodePromptData implements PromptData
{
    public static final String EVENT_ID = "eventId";
    public static final String SECRET = "secret";

    private int mEventId;
    private char[] mSecret;

    public RSANextPasscodePromptData( final JniObject promptBlob )
    {
        // A null event id entry throws when it is unboxed.
        mEventId = (Integer)promptBlob.get( EVENT_ID );
        mSecret = (char[])promptBlob.get( SECRET );
        mSecret = ArrayUtil.trim( mSecret );
    }

    @Override
    public Bundle asBundle()
    {
        final Bundle buffer = new Bundle();

        buffer.putInt( EVENT_ID, mEventId );
        buffer.putCharArray( SECRET, mSecret );

        return buffer;
    }
}
