/*
 * Three constants with no fields, so a name and an ordinal are all each one carries.
 */
package com.elderia.mobility.client.profile;

/**
 * Kind of a profile: created by the user, pushed by a managing app, or a Knox VPN connection.
 * Each kind has its own ProfileStore (ProfileStoreFactory).
 */
public enum ProfileType {
    STANDARD, MANAGED, KNOX;

}
