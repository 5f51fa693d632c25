package com.elderia.mobility.client.gen;

/**
 * Values of authenticationType
 */
public class AuthTypes {
    
    // Single passthru authentication type
    public static final int EAP_PASSTHRU_AUTH_TYPE = 0x40;
    
}
