package com.elderia.mobility.client;

/**
 * The application can use INmVpnStartStop to start and stop softwrap VPN
 */

public interface INmVpnStartStop {

    //
    // EVENT_EFFECTIVE
    //
    // Start always complete Synchronously with either EFFECTIVE or
    // NOT_EFFECTIVE. EFFECTIVE implies that the override service is ready. Note
    // that
    // If mobile data is not able during startup, still NMVpnState is VPN_LIVE.
    // Attempt to access default Vpn is possible along with override mode when in
    // VPN_LIVE.

    int start();

    //
    // EVENT_EFFECTIVE
    //
    // The reason code is used to decide whether it is an internal stop
    // (USER_INITIATED)
    // which cannot be triggered outside UI or it is triggered from application
    // while
    // system is on Mobile services (NMVpnState moves to VPN_CONNECTING)
    //
    int stop(int reasonCode);

}
