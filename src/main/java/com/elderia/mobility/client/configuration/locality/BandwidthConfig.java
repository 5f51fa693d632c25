/*
 * Holds the bandwidth test settings built by BandwidthParser and converts them to the units
 * callers use: megabyte sizes become bytes and second limits become milliseconds. Each optional
 * setting is a nullable wrapper, where null means the setting was absent. The getters map null to
 * a default, and the is...Enabled checks use the same null to decide which of the latency,
 * download and upload tests run. isBandwidthTestEnabled combines those checks with a test that the
 * server URL parses.
 */
package com.elderia.mobility.client.configuration.locality;

import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.util.StringUtil;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class BandwidthConfig implements Serializable {
    private static final int TIMEOUT_CONNECT = 30000;
    private static final int TIMEOUT_READ = 15000;
    private static final int RX_CHUNK_SIZE = 1024*1024;
    private static final int TX_CHUNK_SIZE = 64*1024;

    /**
     * A null field below means the setting was not given in the configuration.
     */
    private final String mServerUrl;
    private final String mToken;
    private final Boolean mRequireTrustedCert;
    private final Integer mLatencyIterations;
    private final Integer mMaxSendSize;
    private final Integer mMaxSendTime;
    private final Integer mMaxReceiveSize;
    private final Integer mMaxReceiveTime;
    private final Boolean mPassThrough;

    public String getServerUrl() {
        return mServerUrl;
    }

    public String getToken() {
        // An empty or missing token falls back to the generated services token from PushedSetting.
        if (StringUtil.isEmpty(mToken)) {
            return PushedSetting.getGeneratedServicesToken();
        }

        return mToken;
    }

    public boolean isRequireTrustedCert() {
        return mRequireTrustedCert != null ? mRequireTrustedCert : true;
    }

    public int getLatencyIterations() {
        return mLatencyIterations != null ? mLatencyIterations : 0;
    }

    /**
     * Converts megabytes to bytes, e.g. 5 gives 5 * 1024 * 1024 = 5242880; an absent value gives
     * 0.
     */
    public long getMaxSendSize() {
        return mMaxSendSize != null ? mMaxSendSize * 1024 * 1024 : 0;
    }

    /**
     * Converts seconds to milliseconds, e.g. 30 gives 30000; -1 marks an absent limit.
     */
    public int getMaxUploadTime() {
        return mMaxSendTime != null ? mMaxSendTime * 1000 : -1;
    }

    public long getMaxReceiveSize() {
        return mMaxReceiveSize != null ? mMaxReceiveSize * 1024 * 1024 : 0;
    }

    public int getMaxDownloadTime() {
        return mMaxReceiveTime != null ? mMaxReceiveTime * 1000 : -1;
    }

    public boolean getPassthrough() {
        return mPassThrough != null ? mPassThrough : false;
    }

    public int getMaxConnectTimeout() {
        return TIMEOUT_CONNECT;
    }

    public int getMaxReadTimeout() {
        return TIMEOUT_READ;
    }

    public int getReceiveChunkSize() {
        return RX_CHUNK_SIZE;
    }

    public int getSendChunkSize() {
        return TX_CHUNK_SIZE;
    }

    public boolean isLatencyEnabled() {
        return mLatencyIterations != null;
    }

    /**
     * Upload runs only when both the size and the time limit are given; either one alone leaves it
     * off.
     */
    public boolean isUploadEnabled() {
        return mMaxSendSize != null && mMaxSendTime != null;
    }

    public boolean isDownloadEnabled() {
        return mMaxReceiveSize != null && mMaxReceiveTime != null;
    }

    /**
     * The URL object is built only to see whether the string parses; an empty string or a
     * MalformedURLException gives false.
     */
    public boolean isBandwidthServerValid() {
        try {
            if (!StringUtil.isEmpty(mServerUrl)) {
                // Make sure there aren't any url problems.
                new URL(mServerUrl);
                return true;
            }
        } catch (MalformedURLException e) {
            // invalid url
        }

        return false;
    }

    /**
     * Counts the enabled tests, giving a value from 0 to 3.
     */
    public int getTestCount() {
        int testCount = 0;

        testCount += isLatencyEnabled() ? 1 : 0;
        testCount += isDownloadEnabled() ? 1 : 0;
        testCount += isUploadEnabled() ? 1 : 0;

        return testCount;
    }

    public boolean isBandwidthTestEnabled() {
        return isBandwidthServerValid() && (isDownloadEnabled() || isLatencyEnabled() || isUploadEnabled());
    }

    /**
     * Package-private, so instances come from BandwidthParser; each argument is stored as given,
     * nulls included.
     */
    BandwidthConfig(String serverUrl, String token, Boolean requireTrustedCert, Integer latencyIterations,
                    Integer maxSendSize, Integer maxSendTime, Integer maxReceiveSize, Integer maxReceiveTime,
                    Boolean passthrough) {
        mServerUrl = serverUrl;
        mToken = token;
        mRequireTrustedCert = requireTrustedCert;

        mLatencyIterations = latencyIterations;

        mMaxSendSize = maxSendSize;
        mMaxSendTime = maxSendTime;

        mMaxReceiveSize = maxReceiveSize;
        mMaxReceiveTime = maxReceiveTime;

        mPassThrough = passthrough;
    }
}
