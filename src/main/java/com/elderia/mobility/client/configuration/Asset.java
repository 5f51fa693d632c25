/*
 * Maps each shipped asset to its file name, so callers open assets by constant instead of by
 * literal path.
 */
package com.elderia.mobility.client.configuration;

/**
 * Files shipped in the application's assets folder.
 */
public enum Asset {
    /**
     * Default configuration settings, read by ConfigDefaults.
     */
    CONFIG("config.xml"),

    /**
     * Custom configuration (a ZIP or JSON file) imported once by CustomConfig.importFromAssets.
     */
    CUSTOM_CFG("custom.cfg");

    private final String mName;

    /**
     * The name is relative to the assets root, with no folder prefix.
     */
    Asset(String name) {
        mName = name;
    }

    /**
     * @return the file name within the assets folder
     */
    public String getName() {
        return mName;
    }
}
