package com.elderia.mobility.client.security;

import com.elderia.mobility.client.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of the different type of data protection classes.
 */
public enum DataProtectionClass {

    /**
     * Constant names are the keys that get matches against, so renaming a constant changes which
     * strings it accepts.
     */
    DPC_XOR(R.string.ui_data_protection_class_xor),
    DPC_DES56(R.string.ui_data_protection_class_des56),
    DPC_DES168(R.string.ui_data_protection_class_des168),
    DPC_RIJNDAEL128(R.string.ui_data_protection_class_rijndael128),
    DPC_RIJNDAEL192(R.string.ui_data_protection_class_rijndael192),
    DPC_RIJNDAEL256(R.string.ui_data_protection_class_rijndael256),
    DPC_NO_ENCRYPTION(R.string.ui_data_protection_class_no_encryption);

    /**
     * Map to map name to this structure object.
     */
    private static Map<String, DataProtectionClass> sMap =
            new HashMap<String, DataProtectionClass>();

    static {
        // Keys are the exact constant names, so lookup is case-sensitive. "DPC_DES56" matches, but
        // "des56" gives null.
        for (DataProtectionClass dpc : values()) {
            sMap.put(dpc.name(), dpc);
        }
    }


    private int mStringResourceId;

    /**
     * Hidden constructor. Use get method to obtain an object.
     *
     * @param stringResourceId human readable string resource id
     */
    private DataProtectionClass(int stringResourceId) {
        mStringResourceId = stringResourceId;
    }

    /**
     * Get human readable string resource id.
     *
     * @return the string resource id
     */
    public int getStringResourceId() {
        return mStringResourceId;
    }

    /**
     * Get the DataProtectionClass that contains the data protection class name.
     *
     * @param name the data protection class name
     * @return the matching DataProtectionClass, or null if there is none
     */
    public static DataProtectionClass get(String name) {
        // For a null or unknown name this returns null, where valueOf would throw.
        if (name != null) {
            return sMap.get(name);
        }
        return null;
    }
}
