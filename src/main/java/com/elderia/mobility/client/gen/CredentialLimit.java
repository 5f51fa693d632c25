package com.elderia.mobility.client.gen;

public class CredentialLimit {
    
    // CredentialFile class specifics
    public static final int NM_PASSWORD_VERIFIER_BLOBSIZE = 16;
    
    public static final int NM_CHANGE_PASSWORD_BLOBSIZE = 516;

    public static final int  MAX_AUTHENTICATOR_LEN = 255;

    /**
     * 511 equals 255 + 1 + 255: a domain and a user at MAX_CRED_LEN each, plus one separator
     * character.
     */
    public static final int  MAX_DOMAINUSER_LEN = 511;

    // The maximum length of the username, domain, ntdomain, computername, sid and any other big buffers
    public static final int  MAX_CRED_LEN = 255;

    // Maximum length of the domain name as presented in UI.
    public static final int  MAX_DOMAIN_UI_LEN = 64;

    /**
     * These limits follow MAX_CRED_LEN, so changing it changes all five.
     */
    public static final int MAX_PASSWORD_LEN = MAX_CRED_LEN;

    public static final int MAX_USER_LEN = MAX_CRED_LEN;

    public static final int MAX_DOMAIN_LEN = MAX_CRED_LEN;

    public static final int MAX_COMPUTERNAME_LEN = MAX_CRED_LEN;

    public static final int MAX_SID_LEN = MAX_CRED_LEN;
}
