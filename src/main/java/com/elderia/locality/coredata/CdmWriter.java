package com.elderia.locality.coredata;

import java.util.Collection;
import java.util.Map;

/**
 * CDM Writer interface.
 *
 * Local data sources will write data to this interface.
 *
 * Once data is received using this interface, it will be used to
 * update the CDM, leading to notification of CDM listeners.
 *
 */
public interface CdmWriter
{
    /**
     * Put an update package into the CDM
     */
    void putAll(Map<String, Object> dataPoints);

    /**
     * Remove data points from the CDM
     */
    void removeAll(Collection<String> fields);
}
