package com.elderia.locality.coredata;

import java.util.Map;

/**
 * Cdm interface for listeners to register
 *
 */
public interface CdmListener
{
    /**
     * When listeners are registered, they are sent a copy of all
     * of the current data for synchronization.
     */
    void onRegister(Map<String, Object> allDataPoints);

    /**
     * Notify the listener that datapoint(s) have changed.
     *
     * @param changedDataPoints
     */
    void onDataChanged(Map<String, Object> changedDataPoints);
}
