/*
 * Defines the kinds of prompt blob as plain int constants, to be compared or switched on by value.
 * The values run from 0 to 28 and from 30 to 33 with no constant for 29, so code that maps them by
 * index or range cannot assume a contiguous run.
 */
package com.elderia.mobility.client.gen;

public class PromptBlobTypes {

    /**
     * Zero is the default value Java gives an int field that is never assigned, so an untouched
     * prompt type reads as PT_NOT_SET.
     */
    public final static int PT_NOT_SET = 0;
    public final static int PT_NTLM_CHANGE_PASSWORD = 1;
    public final static int PT_GENERIC_CHANGE_PASSWORD = 2;
    public final static int PT_LOGON_NOTICE = 3;
    public final static int PT_SECURID_NEXT_TOKEN = 4;
    public final static int PT_SECURID_NEW_TOKEN = 5;
    public final static int PT_SECURID_NEW_PIN = 6;
    public final static int PT_GENERIC_TOKEN = 7;
    public final static int PT_PASSWORD_WILL_EXPIRE = 8;
    public final static int PT_GINA_CREDS = 9;
    public final static int PT_NMLOGON_BLOCKING = 10;
    public final static int PT_RELEASE_NMLOGON = 11;
    public final static int PT_WINDOWS_CREDS = 12;
    public final static int PT_CONNECTING_DIALOG = 13;
    public final static int PT_CLOSE_CONNECTING_DIALOG = 14;
    public final static int PT_NTLM_UPDATE_CACHE_DLG = 15;
    public final static int PT_WINDOWS_CREDS_NONINTERACTIVE = 16;
    public final static int PT_CLEAR_DIALOGS = 17;
    public final static int PT_DISCONNECT_DLG_BYPASS = 18;
    public final static int PT_DISCONNECT_DLG_CANCEL = 19;
    public final static int PT_USER_BYPASS = 20;
    public final static int PT_USER_CANCEL = 21;
    public final static int PT_CERT_CREDS_NONINTERACTIVE = 22;
    public final static int PT_OTP_CREDS = 23;
    public final static int PT_USER_DISCONNECT = 24;
    public final static int PT_CERT_CREDS = 25;
    public final static int PT_DISCONNECT_DLG_DISCONNECT = 26;
    public final static int PT_DEVICE_CREDS = 27;
    public final static int PT_DEVICE_CREDS_NONINTERACTIVE = 28;
    public final static int PT_USERNAME_CRED = 30;
    public final static int PT_WINDOWS_PASSWORD_WILL_EXPIRE = 31;
    public final static int PT_BIOMETRIC_CHECK = 32;
    public final static int PT_SAML_CREDS = 33;

}
