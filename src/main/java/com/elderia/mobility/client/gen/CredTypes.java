/*
 * Credential types as bit flags, one bit each from 0x1 to 0x20, so types combine with bitwise OR.
 * UNKNOWN_CRED_TYPE sets no bit, and ALL_CRED_TYPE (-1) sets every bit.
 */
package com.elderia.mobility.client.gen;

public class CredTypes {
    
    public static final int UNKNOWN_CRED_TYPE   = 0x00000000;
    
    public static final int WINDOWS_USER_CRED_TYPE  = 0x00000001;
    
    public static final int OTP_USER_CRED_TYPE  = 0x00000002;
    
    public static final int NM_DEVICE_CRED_TYPE = 0x00000004;
    
    public static final int CERTIFICATE_CRED_TYPE   = 0x00000008;
    
    public static final int FALSE_CRED_TYPE = 0x00000010;
    
    public static final int USERNAME_ONLY_CRED_TYPE = 0x00000020;
    
    public static final int ALL_CRED_TYPE   = -1;

}
