/*
 * Field set holding one Boolean flag, b_run, for whether the continuous bandwidth test should run,
 * with chaining access over the shared base map.
 */
package com.elderia.locality.coredata.datatypes;

import java.util.Map;

public final class DataFieldsBandwidthContinuous extends BaseDataFields
{
    /** 
     * Indicates whether the continuous bandwidth test should be running 
     */
    public static final String BANDWIDTH_RUNNING = "b_run";
    
    public DataFieldsBandwidthContinuous()
    {
        super();
    }

    public DataFieldsBandwidthContinuous(Map<String, Object> dat)
    {
        super(dat);
    }

    public DataFieldsBandwidthContinuous putAll(BaseDataFields dataFields)
    {
        // Copies every entry of the other set into this map, overwriting equal keys.
        data.putAll(dataFields.getData());
        
        return this;
    }
    
    private DataFieldsBandwidthContinuous put(String key, Object val)
    {
        // The cast holds because putImpl returns this.
        return (DataFieldsBandwidthContinuous)super.putImpl(key, val);
    }

    /**
     * Indicates whether the continuous bandwidth test is running 
     */
    public Boolean getBandwidthRunning()
    {
        // Returns null when the flag was never put, which callers must tell apart from false.
        return getBooleanValue(BANDWIDTH_RUNNING);
    }

    public DataFieldsBandwidthContinuous putBandwidthRunning(Boolean bandwidthRunning)
    {
        return put(BANDWIDTH_RUNNING, bandwidthRunning);
    }
}
