package com.elderia.locality.cldiag.utils;

import android.content.Context;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.NmStatus;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the figures from one ping run and builds the HTML text for them. getLocalizedOutput
 * returns null until formatOutput has run.
 */
public class ClDiagPingResult extends ClDiagHTMLFormattable {
	
	public static final int INVALID = -1;
	
	//map between type and code values returned from system and the human-readable strings 
	private final static Map<Long, Integer> mV4ErrorStrings = new HashMap<Long, Integer>() {
	{
		// The key is the ICMP type shifted left 8 bits and OR'd with the code, as
		// errorFromTypeCode builds it. For example, type 3 with code 1 gives 0x0301. Any pair not
		// listed falls back to the generic fail-to-complete string.
		put(0x0300L, R.string.cldiagtr_stat_dest_net_unreachable);
		put(0x0301L, R.string.cldiagtr_stat_dest_host_unreachable);
		put(0x0302L, R.string.cldiagtr_stat_dest_prot_unreachable);
		put(0x0303L, R.string.cldiagtr_stat_dest_port_unreachable);
		put(0x0305L, R.string.cldiagtr_stat_bad_route);
		put(0x0307L, R.string.cldiagtr_stat_bad_destination);
		put(0x0B00L, R.string.cldiagtr_stat_ttl_expired_transit);
		put(0x0B01L, R.string.cldiagtr_stat_ttl_expired_reassem);
	}};
	
	/**
	 * Uses the same key layout as the IPv4 map, but with ICMPv6 values. The same key can mean a
	 * different message in each family: 0x0300 here is not the 0x0300 in the IPv4 map.
	 */
	private final static Map<Long, Integer> mV6ErrorStrings = new HashMap<Long, Integer>() {
	{
		put(0x0102L, R.string.cldiagtr_stat_dest_net_unreachable);
		put(0x0103L, R.string.cldiagtr_stat_dest_host_unreachable);
		put(0x0104L, R.string.cldiagtr_stat_dest_port_unreachable);
		put(0x0100L, R.string.cldiagtr_stat_bad_route);
		put(0x0106L, R.string.cldiagtr_stat_bad_destination);
		put(0x0300L, R.string.cldiagtr_stat_ttl_expired_transit);
		put(0x0301L, R.string.cldiagtr_stat_ttl_expired_reassem);
		put(0x0402L, R.string.cldiagtr_stat_bad_option);
		put(0x0400L, R.string.cldiagtr_stat_option_too_big);
	}};
	
	private final int mPacketsReceived; /**< Number of packets received back (0 = everything timed out). */
	private final int mAveTimeMs; /**< Average time in milliseconds (no data received = -1). */
	private final int mMaxTimeMs; /**< Maximum time in milliseconds (no data received = -1). */
	private final int mMinTimeMs; /**< Minimum time in milliseconds (no data received = -1). */
	private final int mTotalTimeMs; /**< Total time in milliseconds (no data received = -1). */
	private final float mPercentLoss; /**< Packet loss of no data received = -1 . */
	private final ClDiagPingStatus mStatus; /**< Of the ping diagnostic. */
	private final int mPayloadSize;
	
	/**
	 * Null when built with the status-only constructor. formatOutput then produces an empty
	 * string.
	 */
	private final ClDiagICMPResult[] mIcmpResults;
	
	//localized result output, only available once formatOutput has been called
	private String mLocOutput;
	
	void setLocalizedOutput(String locOutput) {
		mLocOutput = locOutput;
	}
	
	public String getLocalizedOutput() {
		return mLocOutput;
	}
	
	/**
	 * Default constructor.
	 * 
	 * @param status The status of the ping test
	 * @param icmpResults Responses to the tests.
	 * @param aveTime The average time in milliseconds.
	 * @param maxTime The max time in milliseconds.
	 * @param minTime The min time in milliseconds.
	 * @param packetsReceived The number of packets received. O = everything
	 *        timed out.
	 * @param totalTime The total time in milliseconds.
     * @param percentLoss The percentage of packets lost during test.
     * @param payloadSize The payload size of each ping.
	 */
	ClDiagPingResult(ClDiagPingStatus status, ClDiagICMPResult[] icmpResults,
            int aveTime, int maxTime, int minTime, int packetsReceived,
            int totalTime, float percentLoss, int payloadSize) {
		this.mStatus = status;
		this.mIcmpResults = icmpResults;
		mAveTimeMs = aveTime;
		mMaxTimeMs = maxTime;
		mMinTimeMs = minTime;
		mPacketsReceived = packetsReceived;
		mTotalTimeMs = totalTime;
		mPercentLoss = percentLoss;
		mPayloadSize = payloadSize;
	}
	
	/**
	 * Construct with status only, other fields get default values
	 * @param status
	 */
	ClDiagPingResult(ClDiagPingStatus status) {
		// All numeric fields become INVALID (-1), so the percent loss is -1.0f. With no ICMP
		// results, formatOutput outputs nothing.
		mStatus = status;
		mIcmpResults = null;
		mAveTimeMs = INVALID;
		mMaxTimeMs = INVALID;
		mMinTimeMs = INVALID;
		mPacketsReceived = INVALID;
		mTotalTimeMs = INVALID;
		mPercentLoss = INVALID;
		mPayloadSize = INVALID;
	}
	
	public int getPacketsReceived() {
		return mPacketsReceived;
	}
	
	public int getAveTimeMs() {
		return mAveTimeMs;
	}
	
	/**
	 * Creates the localized output (one paragraph per distinct ICMP result plus a summary)
	 * and stores it as the localized output.
	 * @param host
	 * @param hostIP
	 */
    public void formatOutput(String host, String hostIP) {
        Context context = SharedApplication.getSharedApplicationContext();
    	StringBuilder output = new StringBuilder();
    	// A FAIL status or missing ICMP results leaves the output as "", not null.
    	if((mStatus != ClDiagPingStatus.FAIL) && (mIcmpResults != null)) {
    		String prevResult = "";
    		for(ClDiagICMPResult icmpResult : mIcmpResults) {
                String icmpChunk;
        		// results chunk
                if (NmStatus.NM_SUCCEEDED(icmpResult.getStatus())) {
                    if(icmpResult.getEchoResponse()) {
                    	icmpChunk = MessageFormat.format(context.getString(R.string.cldiagping_ping_line),
                    			mPayloadSize, host, hostIP, icmpResult.getSeq(), icmpResult.getTime());
                    }
                    else {
                        icmpChunk = errorFromTypeCode(context, icmpResult);
                    }
                }
                else {
                	// timeout status
                	if(icmpResult.getStatus() == -2147483644) {
                		icmpChunk = context.getString(R.string.cldiagping_timed_out);
                	}
                	else {
                		icmpChunk = context.getString(R.string.cldiagping_failtocomplete);
                	}
                }
                // Collapses consecutive identical lines, so four timeouts in a row print one
                // paragraph. The same line split by a different one prints again. Because
                // prevResult starts as "", the first line is skipped only if it is itself empty.
                if(!icmpChunk.equals(prevResult)) {
                	output.append(htmlParagraph(icmpChunk));
                }
                prevResult = icmpChunk;
    		}

            // done with icmp details for this host, insert a section summary
            output.append(htmlParagraph(R.string.cldiagping_section, host));
            // The count of attempts comes from the array length, not from packets received. Four
            // results with three replies reads as 4 sent, 3 received.
            int ntasks = mIcmpResults.length;
            // With no replies the stored times are -1, so fixed values are used instead: 0
            // received, 100 loss, 0 total.
            if (mPacketsReceived > 0) {
                // at least one packet made it, include RTT info
	            output.append(htmlParagraph(R.string.cldiagping_summary,
	            		ntasks, mPacketsReceived, mPercentLoss, mTotalTimeMs));
	            output.append(htmlParagraph(R.string.cldiagping_summary2,
	            		mMinTimeMs, mAveTimeMs, mMaxTimeMs));
            }
            else {
                output.append(htmlParagraph(R.string.cldiagping_summary,
                        ntasks, 0, 100, 0));
            }
    	}
    	setLocalizedOutput(output.toString());
    }

	/**
	 * Return a string from the resources given an ICMP type and code
	 * @param context
	 * @param icmpResult
	 * @return error message
	 */
    private static String errorFromTypeCode(Context context, ClDiagICMPResult icmpResult) {
    	// The type goes in the high byte and the code in the low byte; type 11 with code 0 gives
    	// 0x0B00. A code wider than 8 bits would overlap the type bits.
    	long typeCode = (icmpResult.getType() << 8) | icmpResult.getCode();
    	
        // The address family selects the table. Any other family, or an unlisted key, gets the
        // generic failure string.
        if((icmpResult.getAddrFamily() == ClDiagICMPResult.AddrFamily.IPV4) &&
        		mV4ErrorStrings.containsKey(typeCode)) {
        	return context.getString(mV4ErrorStrings.get(typeCode));
        }
        else if((icmpResult.getAddrFamily() == ClDiagICMPResult.AddrFamily.IPV6) &&
        		mV6ErrorStrings.containsKey(typeCode)) {
        	return context.getString(mV6ErrorStrings.get(typeCode));
        }
        return context.getString(R.string.cldiagping_failtocomplete);
	}

	/**
	 * @return the mStatus
	 */
	public ClDiagPingStatus getStatus() {
		return mStatus;
	}	
}
