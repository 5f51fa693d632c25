/*
 * Field set holding one string data point, the active adapter, with chaining setters over the
 * shared base map.
 */
package com.elderia.locality.coredata.datatypes;

import java.util.Map;

public class DataFieldsActiveAdapter extends BaseDataFields
{
    public static final String ACTIVE_ADAPTER = "activeAdapter";

    public DataFieldsActiveAdapter()
    {
        super();
    }

    public DataFieldsActiveAdapter(Map<String, Object> data)
    {
        super(data);
    }

    /**
     * Copies every entry of the other set into this map, overwriting equal keys; the source is
     * left unchanged.
     */
    public DataFieldsActiveAdapter putAll(BaseDataFields data)
    {
        this.data.putAll(data.getData());
       
        return this;
    }
    
    private DataFieldsActiveAdapter put(String key, Object value)
    {
        // The cast holds because putImpl returns this.
        return (DataFieldsActiveAdapter)super.putImpl(key, value);
    }



    public String getActiveAdapter()
    {
        return getStringValue(ACTIVE_ADAPTER);
    }

    public DataFieldsActiveAdapter setActiveAdapter(String value)
    {
        return put(ACTIVE_ADAPTER, value);
    }
}
