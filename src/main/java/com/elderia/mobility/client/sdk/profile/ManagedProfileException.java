/*
 * Checked exception carrying only a message, so callers of a method that throws it must catch or
 * declare it.
 */
package com.elderia.mobility.client.sdk.profile;

/**
 * Thrown by ManagedProfile.Builder.createProfile when the profile being built is not valid.
 */
public class ManagedProfileException extends Exception {
    private static final long serialVersionUID = 1L;

    public ManagedProfileException(String message) {
        super(message);
    }
}
