/*
 * Field set for two string data points, connectVip and connectIfacePop, with chaining setters over
 * the shared base map.
 */
package com.elderia.locality.coredata.datatypes;

public class DataFieldsConnect extends BaseDataFields
{
    public static final String VIP = "connectVip";
    public static final String IFACE_POP = "connectIfacePop";

    private DataFieldsConnect put(String key, Object value)
    {
        // The cast holds because putImpl returns this.
        return (DataFieldsConnect)super.putImpl(key, value);
    }
    
    
    public String getVip()
    {
        // Returns null until setVip has stored a value.
        return getStringValue(VIP);
    }

    public DataFieldsConnect setVip(String vip)
    {
        return put(VIP, vip);
    }


    public String getIfacePop()
    {
        return getStringValue(IFACE_POP);
    }

    public DataFieldsConnect setIfacePop(String ifacePop)
    {
        return put(IFACE_POP, ifacePop);
    }
}
