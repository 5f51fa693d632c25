package com.elderia.mobility.client;

/**
 * The application needs to register callback for completion of Start/stop.
 * Start & stop can be completed both from UI (VpnControlActivity/MainMenu) or
 * from ClientVpnControlService using INmVpnStartStop interface. Interface is
 * applicable only for Start/stop of Softwrap VPN.
 */

public interface INmVpnCompletion {

    //
    // EVENT_EFFECTIVE
    //
    // Completion for start or stop, the vpnEffectId will be either EFFECTIVE
    // after which attempt to access override service would work or
    // NOT_EFFECTIVE.
    //
    void onComplete(int vpnEffectId);
}
