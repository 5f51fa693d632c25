package com.elderia.mobility.client.configuration;

import java.util.UUID;

public class UniqueID {
    private static final String KEY_UNIQUE_ID = "##UniqueID##";

    /**
     * A missing or unparseable stored value is replaced by a random UUID and saved, so later calls
     * return the same value.
     */
    public static String getUniqueID() {
        UUID guid;
        try {
            guid = UUID.fromString(Config.getString(KEY_UNIQUE_ID));
        } catch (Config.NotFound | IllegalArgumentException e) {
            // Generate a new guid for this device and save it to config
            guid = UUID.randomUUID();
            Config.setString(KEY_UNIQUE_ID, guid.toString());
        }

        return guid.toString();
    }
}
