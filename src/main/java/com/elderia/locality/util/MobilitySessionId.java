package com.elderia.locality.util;

import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.mobility.client.configuration.ConfigSettings;

import java.util.Date;

/**
 * This class is used to generate a session id to identify a mobility session.  The session id
 * is based on the boot time of the device.
 *
 */
public class MobilitySessionId {

    /**
     * Returns the session ID, formed from the boot time plus the time elapsed since boot.
     */
    public static String getSessionId() {
        // Date.toString drops milliseconds and formats in the device's default time zone.
        return new Date(ConfigSettings.getBootTime() + new LocalityTime().getMillisSinceBoot()).toString();
    }
}
