// Stand-in for the Knox SDK class GenericVpnContext (the SDK is not served by any registry):
// the members the app calls only (vnic/NmVnic.java). It keeps the values it is given.
package com.samsung.android.knox.net.vpn.serviceprovider;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context that names the Knox VPN profile a VpnService is prepared for.
 */
public class GenericVpnContext extends ContextWrapper {
    private String mProfileName;
    private boolean mVpnState;
    private boolean mMetaEnabled;

    public GenericVpnContext(Context base) {
        super(base);
    }

    public void setGenericVpnParams(String profileName, boolean state) {
        mProfileName = profileName;
        mVpnState = state;
    }

    public void enableMetaData(boolean enable) {
        mMetaEnabled = enable;
    }

    public String getVPNProfile() {
        return mProfileName;
    }

    public boolean getVPNState() {
        return mVpnState;
    }

    public boolean isMetaEnabled() {
        return mMetaEnabled;
    }
}
