package com.elderia.mobility.client;

/**
 * The application needs to register {@link INmVpnNotifications} callback for
 * notification if SoftWrap VPN is disconnected because of configuration change.
 * This call-back will be triggered only in case Mobi VPN manages SoftWRAP VPN.
 */

public interface INmVpnNotifications {

    /**
     * onVpnStarted is triggered if previously disconnect SoftWrap VPN was due to
     * configuration change and is started back.
     */
    void onVpnStarted();

    /**
     * onVpnStopped is triggered if Softwrap VPN gets disconnected (due to
     * configuration change) in case it is managed by Mobi VPN. It is also
     * triggered if SoftWrap VPN session automatically gets dropped by Mobi VPN
     * due to inactivity.
     */
    void onVpnStopped();
}
