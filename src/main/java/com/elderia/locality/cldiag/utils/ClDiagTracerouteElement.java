package com.elderia.locality.cldiag.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

//Path Element returned from tracerouteImpl()

public class ClDiagTracerouteElement {

	public static final int NO_RTT = -1;

	private final int mHop;
    /**
     * Host and IP stay null until setHost is called.
     */
    private boolean mTimedOut;
    private String mHost;
    private String mHostIP;
	/**
	 * Holds values in the order appended. getRtts returns this same list, so caller edits change
	 * the element.
	 */
	private final List<Integer> mRtts = new ArrayList<Integer>();

	public ClDiagTracerouteElement(int hop) {
		mHop = hop;
	}
	
	/**
	 * @return the hop
	 */
	public int getHop() {
		return mHop;
	}

    public boolean getTimedOut() {
        return mTimedOut;
    }
    public void setTimedOut(boolean timedOut) {
        mTimedOut = timedOut;
    }
	
	/**
	 * @return the FullyQualifiedDomainName
	 */
	public String getHost() {
		return mHost;
	}
	
	/**
	 * @return the hostIP
	 */
	public String getHostIP() {
		return mHostIP;
	}
	
    public void appendRTT(int rtt) {
        mRtts.add(rtt);
    }
	
	public List<Integer> getRtts() {
		return mRtts;
	}

    /**
     * Sets the HostName and HostIP for this Traceroute hop based on the passed in ipAddr
     * @param ipAddr
     */
    public void setHost(String ipAddr) {
        // getCanonicalHostName may do a reverse lookup and falls back to the address text. An
        // address that cannot be resolved sets both fields to "", not null.
        try {
        InetAddress inetAddr = InetAddress.getByName(ipAddr);
        mHost = inetAddr.getCanonicalHostName();
        mHostIP = inetAddr.getHostAddress();
        }
        catch (UnknownHostException e) {
            mHost = "";
            mHostIP = "";
        }
    }
}
