/*
 * Holds a string-keyed map of data points that typed subclasses fill through a chaining putImpl
 * and read through casting getters, plus static helpers for keys shaped hierarchy!field. Cdm's put
 * transaction uses isAllFieldsKey and getHierarchyFromKey so that a change keyed hierarchy!* drops
 * every data point of that hierarchy.
 */
package com.elderia.locality.coredata.datatypes;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The base class for all data field sets.
 */
public class BaseDataFields implements Serializable
{
    public static final String HIERARCHY_DELIM = "!";

    public static String formatHierarchyKey(String hierarchy, String field)
    {
        // Example: formatHierarchyKey("net", "rx") gives "net!rx"; both parts go in as
        // MessageFormat arguments, not as pattern text.
        return MessageFormat.format("{0}{1}{2}", hierarchy, HIERARCHY_DELIM, field);
    }

    public static boolean isAllFieldsKey(String key)
    {
        // True for a key such as "net!*"; a null key throws NullPointerException.
        return key.endsWith(HIERARCHY_DELIM + "*");
    }

    public static String getHierarchyFromKey(String key)
    {
        String hierarchy = null;
        
        // A key without the delimiter yields null; for "net!rx" the part before the first "!" is
        // returned, here "net".
        if (isHierarchicalKey(key))
        {
            hierarchy = key.split(HIERARCHY_DELIM)[0];
        }
        
        return hierarchy;
    }

    public static String getFieldFromKey(String key)
    {
        // Returns only the second segment, so "net!rx" gives "rx" and "a!b!c" gives "b"; a key
        // without "!" comes back unchanged.
        return key.contains(HIERARCHY_DELIM) ? key.split(HIERARCHY_DELIM)[1] : key;
    }

    public static boolean isHierarchicalKey(String key)
    {
        return key.contains(HIERARCHY_DELIM);
    }

    protected final Map<String, Object> data;

    protected BaseDataFields()
    {
        this.data = new HashMap<String, Object>();
    }

    public BaseDataFields(Map<String, Object> data)
    {
        // The map is kept by reference, so later setter calls write into the caller's map.
        this.data = data;
    }

    public Map<String, Object> getData()
    {
        // The view is read-only but still shows later writes to the map.
        return Collections.unmodifiableMap(data);
    }

    protected BaseDataFields putImpl(String key, Object value)
    {
        data.put(key, value);
        
        return this;
    }

    /**
     * Each casting getter returns null for a missing key and throws ClassCastException if the
     * stored value has another type.
     */
    protected String getStringValue(String key)
    {
        return (String)data.get(key);
    }

    protected Integer getIntegerValue(String key)
    {
        return (Integer)data.get(key);
    }

    public Long getLongValue(String key)
    {
        return (Long)data.get(key);
    }

    protected Double getDoubleValue(String key)
    {
        return (Double)data.get(key);
    }

    protected Float getFloatValue(String key)
    {
        return (Float)data.get(key);
    }

    protected Boolean getBooleanValue(String key)
    {
        return (Boolean)data.get(key);
    }

    protected Object getObjectValue(String key)
    {
        return data.get(key);
    }

    protected int[] getIntArrayValue(String key)
    {
        return (int[])data.get(key);
    }

    @Override
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        
        for (Map.Entry<String, Object> entry : data.entrySet())
        {
            if (result.length() > 0)
            {
                result.append(", ");
            }
            
            final String pattern = "{0}: {1}";
            
            result.append(MessageFormat.format(pattern, entry.getKey(), entry.getValue()));
        }
        
        return result.toString();
    }
}
