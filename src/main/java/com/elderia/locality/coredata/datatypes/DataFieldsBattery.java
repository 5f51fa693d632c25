/*
 * Field set for the battery charge percent, stored as an Integer, and the power source, stored as
 * a BatteryPowerSource constant, with chaining setters over the shared base map.
 */
package com.elderia.locality.coredata.datatypes;

import java.util.Map;

public class DataFieldsBattery extends BaseDataFields
{
    public static final String BATTERY_PERCENT = "bt_pct";
    public static final String BATTERY_POWER_SOURCE = "bt_source";

    public DataFieldsBattery()
    {
        super();
    }
    
    public DataFieldsBattery(Map<String,Object> data)
    {
        // The map is kept by reference, as in the base class.
        super(data);
    }
    
    public DataFieldsBattery putAll(BaseDataFields data)
    {
        this.data.putAll(data.getData());

        return this;
    }
    
    private DataFieldsBattery put(
        String key,
        Object value)
    {
        return (DataFieldsBattery)super.putImpl(key, value);
    }

    public Integer getBatteryPercent()
    {
        // Nothing here limits the value to 0 through 100; it returns whatever Integer was set, or
        // null.
        return getIntegerValue(BATTERY_PERCENT);
    }
    
    public DataFieldsBattery setBatteryPercent(Integer batteryPercent)
    {
        return put(BATTERY_PERCENT, batteryPercent);
    }


    public BatteryPowerSource getPowerSource()
    {
        // The enum constant itself is stored, not its integer code; BatteryPowerSource.get
        // converts a code first.
        return (BatteryPowerSource)getObjectValue(BATTERY_POWER_SOURCE);
    }
    
    public DataFieldsBattery setPowerSource(BatteryPowerSource powerSource)
    {
        return put(BATTERY_POWER_SOURCE, powerSource);
    }
}
