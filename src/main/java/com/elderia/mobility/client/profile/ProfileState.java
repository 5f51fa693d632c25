/*
 * Names profile states; canUserStartActiveConnection reads STARTED for per-app profiles.
 */
package com.elderia.mobility.client.profile;

public enum ProfileState {

    STARTED, ERROR_MSG;

}
