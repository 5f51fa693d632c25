package com.elderia.mobility.client.configuration.settingsvalidation;

/**
 * Validators receive the raw string, so each must handle null itself.
 */
public interface SettingValidator {
    /**
     * Returns whether the given setting is valid.
     * @param setting the setting string.
     * @return true, if valid, otherwise false.
     */
    boolean validate(String setting);
}
