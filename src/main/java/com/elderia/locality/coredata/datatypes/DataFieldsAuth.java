/*
 * Field set for one string data point under the key devId, built empty through the base class's
 * default constructor.
 */
package com.elderia.locality.coredata.datatypes;

public class DataFieldsAuth extends BaseDataFields
{
    public static final String AUTH_DEV_ID = "devId";

    private DataFieldsAuth put(String key, Object value)
    {
        return (DataFieldsAuth)super.putImpl(key, value);
    }

    public String getAuthId()
    {
        return getStringValue(AUTH_DEV_ID);
    }

    public DataFieldsAuth setAuthId(String authId)
    {
        // A null authId is stored as a null entry rather than removing the key.
        put(AUTH_DEV_ID, authId);
        
        return this;
    }
}
