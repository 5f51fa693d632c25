package com.elderia.locality.coredata;

import java.util.Map;

/**
 * Context Data Model interface for read access to the CDM.
 */
public interface CdmReader2
{
    /**
     * Cdm's reader returns a fresh copy of all data points; writes still queued on the handler are
     * not included.
     */
    Map<String, Object> read();
}
