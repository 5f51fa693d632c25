package com.elderia.locality.cldiag.utils;

/**
 * Contains an ICMP result entry
 */
public class ClDiagICMPResult {

    private int mStatus;
    private int mType;
    private int mCode;
    private AddrFamily mAddrFamily;
    private int mSeq;
    private int mTime;
    private String mHost;
    private boolean mEchoResponse;

    /**
     * Each constant holds the raw family value supplied by the native layer.
     */
    public enum AddrFamily {
        UNSPEC(0),
        IPV4(2),
        IPV6(23);

        private final int mVal;

        AddrFamily(int value) {
            mVal = value;
        }

        /**
         * Linear scan. An unknown value returns UNSPEC, never null, and the raw value is not kept.
         */
        public static AddrFamily fromInt(int value) {
            for (AddrFamily entry : AddrFamily.values()) {
                if (entry.mVal == value) {
                    return entry;
                }
            }
            return UNSPEC;
        }
    }

    /**
     * Construct an object
     * @param  status status of the ICMP packet
     * @param  type ICMP type
     * @param  code ICMP code
     * @param  addrFamily address family value supplied by the native layer
     * @param  echoResponse true if ICMP Echo Response
     * @param  seq ICMP sequence number
     * @param  time round trip time
     * @param  host IP of host who replied
     */
    public ClDiagICMPResult(int status, int type, int code, int addrFamily, boolean echoResponse, int seq, int time, String host) {
        this.mStatus = status;
        this.mType = type;
        this.mCode = code;
        this.mAddrFamily = AddrFamily.fromInt(addrFamily);
        this.mEchoResponse = echoResponse;
        this.mSeq = seq;
        this.mTime = time;
        this.mHost = host;
    }

    /**
     * @return Status of the ICMP Echo
     */
    public int getStatus() {
        return this.mStatus;
    }

    /**
     *
     * @return ICMP Type
     */
    public int getType() {
        return this.mType;
    }

    /**
     *
     * @return ICMP Code
     */
    public int getCode() {
        return this.mCode;
    }

    /**
     * Retrieve the address family of the response
     * @return address family
     */
    public AddrFamily getAddrFamily() {
        return mAddrFamily;
    }

    /**
     *
     * @return Sequence number of the echo request
     */
    public int getSeq() {
        return this.mSeq;
    }

    /**
     *
     * @return Round trip time in milliseconds
     */
    public int getTime() {
        return this.mTime;
    }

    /**
     *
     * @return Host that responded to echo
     */
    public String getHost() {
        return this.mHost;
    }

    /**
     * @return true if ICMP Echo Response
     */
    public boolean getEchoResponse() {
        return mEchoResponse;
    }

}
