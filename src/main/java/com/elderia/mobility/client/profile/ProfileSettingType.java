/*
 * Lists the value kinds that a ProfileSetting can declare.
 */
package com.elderia.mobility.client.profile;

public enum ProfileSettingType {
    INTEGER, BOOLEAN, STRING, SERVER_ADDRESS, PASSWORD, CERTIFICATE_ALIAS;

}
