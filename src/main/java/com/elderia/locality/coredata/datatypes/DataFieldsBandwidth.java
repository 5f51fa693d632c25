/*
 * Field set for bandwidth test results: latency, receive and transmit rates with their maxima and
 * accuracy flags, a failure text, a memo, the event source, a passthrough flag and the adapter
 * type. Each put method writes one key into the shared base map and returns this, so calls chain,
 * and each getter casts the stored value back to its type.
 */
package com.elderia.locality.coredata.datatypes;

import com.elderia.mobility.client.net.NetworkType;
import com.elderia.mobility.client.util.StringUtil;

import java.util.Map;

public final class DataFieldsBandwidth extends BaseDataFields
{
    /**
     * All keys start with "b_", which keeps them apart from other field sets when their maps are
     * merged.
     */
    public static final String LATENCY             = "b_lat";
    public static final String LATENCY_MIN         = "b_lat_min";
    public static final String BANDWIDTH_RX        = "b_rx";
    public static final String BANDWIDTH_RX_MAX    = "b_rx_max";
    public static final String BANDWIDTH_RX_ACCURATE = "b_rx_acc";
    public static final String BANDWIDTH_TX        = "b_tx";
    public static final String BANDWIDTH_TX_MAX    = "b_tx_max";
    public static final String BANDWIDTH_TX_ACCURATE = "b_tx_acc";
    public static final String BANDWIDTH_FAILED    = "b_fail";
    public static final String BANDWIDTH_MEMO      = "b_memo";
    public static final String BANDWIDTH_SOURCE    = "b_source";
    public static final String BANDWIDTH_PASSTHROUGH = "b_passthrough";
    public static final String ADAPTER_TYPE        = "b_adapter_type";

    public DataFieldsBandwidth()
    {
        super();
    }

    public DataFieldsBandwidth(Map<String, Object> dat)
    {
        super(dat);
    }

    public DataFieldsBandwidth putAll(BaseDataFields dataFields)
    {
        // Copies every entry of the other set into this map, overwriting equal keys.
        data.putAll(dataFields.getData());
        
        return this;
    }
    
    private DataFieldsBandwidth put(String key, Object val)
    {
        // The cast holds because putImpl returns this.
        return (DataFieldsBandwidth)super.putImpl(key, val);
    }


    /**
     * Latency delay
     */
    public Long getLatency()
    {
        // Reads through a Long cast, so a value stored as Integer under this key throws
        // ClassCastException instead of converting.
        return getLongValue(LATENCY);
    }

    public DataFieldsBandwidth putLatency(Long latency)
    {
        // Passing null stores a null entry; the key stays present in the map.
        return put(LATENCY, latency);
    }


    /**
     * Min latency delay
     */
    public Long getLatencyMin()
    {
        return getLongValue(LATENCY_MIN);
    }

    public DataFieldsBandwidth putLatencyMin(Long latencyMin)
    {
        return put(LATENCY_MIN, latencyMin);
    }


    /**
     * Bandwidth, RX
     */
    public Long getBandwidthRx()
    {
        return getLongValue(BANDWIDTH_RX);
    }

    public DataFieldsBandwidth putBandwidthRx(Long bandwidthRx)
    {
        return put(BANDWIDTH_RX, bandwidthRx);
    }
    
    
    /**
     * Bandwidth, RX Max
     */
    public Long getBandwidthRxMax()
    {
        return getLongValue(BANDWIDTH_RX_MAX);
    }

    public DataFieldsBandwidth putBandwidthRxMax(Long bandwidthRxMax)
    {
        // Stored separately from BANDWIDTH_RX; nothing here checks that the maximum is at least
        // the current value.
        return put(BANDWIDTH_RX_MAX, bandwidthRxMax);
    }

    public Boolean getBandwidthRxAccurate()
    {
        return getBooleanValue(BANDWIDTH_RX_ACCURATE);
    }
    
    public DataFieldsBandwidth putBandwidthRxAccurate(Boolean bandwidthRxAccurate)
    {
        // Accuracy flags are plain Booleans, so null means not set rather than false.
        return put(BANDWIDTH_RX_ACCURATE, bandwidthRxAccurate);
    }
    
    
    
    /**
     * Bandwidth, TX
     */
    public Long getBandwidthTx()
    {
        return getLongValue(BANDWIDTH_TX);
    }

    public DataFieldsBandwidth putBandwidthTx(Long bandwidthTx)
    {
        return put(BANDWIDTH_TX, bandwidthTx);
    }


    /**
     * Bandwidth, TX Max
     */

    public Long getBandwidthTxMax()
    {
        return getLongValue(BANDWIDTH_TX_MAX);
    }

    public DataFieldsBandwidth putBandwidthTxMax(Long bandwidthTxMax)
    {
        return put(BANDWIDTH_TX_MAX, bandwidthTxMax);
    }


    /**
     * Bandwidth, TX Accurate
     */
    
    public Boolean getBandwidthTxAccurate()
    {
        return getBooleanValue(BANDWIDTH_TX_ACCURATE);
    }

    public DataFieldsBandwidth putBandwidthTxAccurate(Boolean bandwidthTxAccurate)
    {
        return put(BANDWIDTH_TX_ACCURATE, bandwidthTxAccurate);
    }


    /**
     * Bandwidth Failure
     */

    public String getBandwidthFailed()
    {
        return getStringValue(BANDWIDTH_FAILED);
    }

    public DataFieldsBandwidth putBandwidthFailed(String bandwidthFailed)
    {
        // Failure is carried as text, so any non-null value here is whatever description the
        // caller supplied.
        return put(BANDWIDTH_FAILED, bandwidthFailed);
    }


    public String getBandwidthMemo()
    {
        return getStringValue(BANDWIDTH_MEMO);
    }

    public DataFieldsBandwidth putBandwidthMemo(String bandwidthMemo)
    {
        // A memo that StringUtil.isEmpty reports as empty is stored as null, so "" and null leave
        // the same entry in the map.
        return put(BANDWIDTH_MEMO, StringUtil.isEmpty(bandwidthMemo) ? null : bandwidthMemo);
    }


    /**
     * Bandwidth Source
     * @see EventSource
     */
    public EventSource getBandwidthSource()
    {
        // Cast back from Object; returns null when no source was put.
        return (EventSource)getObjectValue(BANDWIDTH_SOURCE);
    }

    public DataFieldsBandwidth putBandwidthSource(EventSource bandwidthSource)
    {
        return put(BANDWIDTH_SOURCE, bandwidthSource);
    }



    public Boolean getPassthrough()
    {
        // Reads the key written by putBandwidthPassthrough.
        return getBooleanValue(BANDWIDTH_PASSTHROUGH);
    }

    public DataFieldsBandwidth putBandwidthPassthrough(Boolean passthrough)
    {
        return put(BANDWIDTH_PASSTHROUGH, passthrough);
    }

    public NetworkType getAdapterType()
    {
        // Cast back from Object; a value of another type under ADAPTER_TYPE throws
        // ClassCastException.
        return (NetworkType)getObjectValue(ADAPTER_TYPE);
    }

    public DataFieldsBandwidth putAdapterType(NetworkType adapterType)
    {
        return put(ADAPTER_TYPE, adapterType);
    }
}
