/*
 * Captures a SAML challenge prompt from a native JniObject into final fields and exposes it again
 * as a Bundle keyed by the same strings. Every char array is passed through ArrayUtil.trim once in
 * the constructor, so asBundle only places the stored values.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.ArrayUtil;

public class SamlChallengePromptData implements PromptData
{
    public static final String EVENT_ID = "eventId";
    public static final String FLUSH_BROWSER = "flushBrowser";
    public static final String RESPONSE_URL = "responseUrl";
    public static final String TARGET_URL = "targetUrl";
    public static final String POST_DATA = "postData";
    public static final String HOSTNAME_WHITELIST = "hostnameWhitelist";

    private final int mEventId;
    private final boolean mFlushBrowser;
    private final char[] mResponseUrl;
    private final char[] mTargetUrl;
    private final char[] mPostData;
    private final char[] mHostnameWhitelist;

    /**
     * The constructor is package-private, so only code in this package can build an instance from
     * a prompt blob.
     */
    SamlChallengePromptData( final JniObject promptBlob )
    {
        mEventId = (Integer)promptBlob.get( EVENT_ID );
        // Boolean unboxing throws if the flushBrowser entry is null; the Integer event id above
        // behaves the same way.
        mFlushBrowser = (Boolean)promptBlob.get( FLUSH_BROWSER );
        mResponseUrl = ArrayUtil.trim( (char[])promptBlob.get( RESPONSE_URL ) );
        mTargetUrl = ArrayUtil.trim( (char[])promptBlob.get( TARGET_URL ) );
        mPostData = ArrayUtil.trim( (char[])promptBlob.get( POST_DATA ) );
        mHostnameWhitelist = ArrayUtil.trim( (char[])promptBlob.get( HOSTNAME_WHITELIST ) );
    }

    @Override
    public Bundle asBundle()
    {
        final Bundle buffer = new Bundle();
        buffer.putInt( EVENT_ID, mEventId );
        buffer.putBoolean( FLUSH_BROWSER, mFlushBrowser );
        buffer.putCharArray( RESPONSE_URL, mResponseUrl );
        buffer.putCharArray( TARGET_URL, mTargetUrl );
        buffer.putCharArray( POST_DATA, mPostData );
        buffer.putCharArray( HOSTNAME_WHITELIST, mHostnameWhitelist );
        return buffer;
    }
}
