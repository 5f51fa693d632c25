/*
 * Holds one traceroute outcome: the hop elements in a growable list, plus the ping timeout, ping
 * count, hop limit, time limit and raw status it ran with. add can append more elements after
 * construction, and isTimedOut compares the status against one fixed code.
 */
package com.elderia.locality.cldiag.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//Result data type returned from call to tracerouteImpl() in traceroute utility library

public class ClDiagTracerouteResult {

    private final List<ClDiagTracerouteElement> mTraceElements;
    private final int mPingTimeoutMs;
    private final int mNumPings;
    private final int mMaxHops;
    private final int mMaxTimeMs;
    private final int mStatus;

    public ClDiagTracerouteResult(ClDiagTracerouteElement[] traceElements, int pingTimeoutMs,
            int numPings, int maxHops, int maxTimeMs, int status) {

        // The array is copied into an ArrayList because the list from Arrays.asList alone is
        // fixed-size, and add would throw UnsupportedOperationException.
        mTraceElements = new ArrayList<ClDiagTracerouteElement>(Arrays.asList(traceElements));
        mPingTimeoutMs = pingTimeoutMs;
        mNumPings = numPings;
        mMaxHops = maxHops;
        mMaxTimeMs = maxTimeMs;
        mStatus = status;
    }

    public void add(ClDiagTracerouteElement element) {
        mTraceElements.add(element);
    }
    
    /**
     * This returns the live list, so any changes a caller makes also appear in this result.
     */
    public List<ClDiagTracerouteElement> getElements() {
        return mTraceElements;
    }

    public int getPingTimeoutMs() {
        return mPingTimeoutMs;
    }
    
    public int getNumPings() {
        return mNumPings;
    }
    
    public int getMaxHops() {
        return mMaxHops;
    }
    
    public int getMaxTimeMs() {
        return mMaxTimeMs;
    }
    
    public int getStatus() {
    	return mStatus;
    }

    public boolean isTimedOut() {
    	// timeout status
    	return (mStatus == -2147483644);
    }
}
