package com.elderia.mobility.client.net;

import com.elderia.mobility.client.R;

/** This enum is used by other components to identify the type of network that has
 *  been detected by the system.  It provides a unified collection of network types.
 *
 */
public enum NetworkType {
    /**
     * Each constant carries the string resource id of its user-facing label, returned by
     * getResourceId().
     */
    CELLULAR(R.string.ui_network_type_cellular),
    WIFI(R.string.ui_network_type_wifi),
    ETHERNET(R.string.ui_network_type_ethernet),
    OTHER(R.string.ui_network_type_other);

    private int mStringResourceId;
    NetworkType(int stringResourceId){
        mStringResourceId = stringResourceId;
    }

    public int getResourceId(){
        return mStringResourceId;
    }
}
