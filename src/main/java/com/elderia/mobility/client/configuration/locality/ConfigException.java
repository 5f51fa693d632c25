/*
 * Checked exception with a message, thrown when bandwidth configuration text cannot be used.
 */
package com.elderia.mobility.client.configuration.locality;

public class ConfigException extends Exception {
    public ConfigException(String message) {
        super(message);
    }
}
