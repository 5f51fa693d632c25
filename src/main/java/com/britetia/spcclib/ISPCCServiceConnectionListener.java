package com.britetia.spcclib;

/**
 * Told whether the SPCC system service is connected, see SPCCServiceProvider.get().
 */
public interface ISPCCServiceConnectionListener {
    void onServiceConnectionResult(boolean status);
}
