/*
 * Checks a setting of the form HH:MM-HH:MM first by pattern and then by the field ranges reported
 * by TimeRange; unlike the other validators here, it passes nothing to Log when it rejects a
 * value.
 */
package com.elderia.mobility.client.configuration.settingsvalidation;

import com.elderia.mobility.client.configuration.locality.TimeRange;

public class TimeRangeValidator implements SettingValidator {
    private static final TimeRangeValidator instance = new TimeRangeValidator();

    private TimeRangeValidator() {
    }

    public static final TimeRangeValidator getInstance() {
        return instance;
    }

    @Override
    public boolean validate(String setting) {
        boolean valid = false;

        // The pattern allows any digits in each field, so "25:00-10:00" passes it and is rejected
        // only by the hour check; the empty string also enters this block and reaches the
        // TimeRange constructor.
        if (setting != null && (setting.isEmpty() || (setting.length() == 11 &&
                setting.matches("[0-9]{2}:[0-9]{2}-[0-9]{2}:[0-9]{2}")))) {
            valid = true;

            if (valid) {
                TimeRange timeRange = new TimeRange(setting);
                valid = (timeRange.getStartH() >= 0) && (timeRange.getStartH() < 24) &&
                        (timeRange.getStartM() >= 0) && (timeRange.getStartM() < 60) &&
                        (timeRange.getEndH() >= 0) && (timeRange.getEndH() < 24) &&
                        (timeRange.getEndM() >= 0) && (timeRange.getEndM() < 60);
            }
        }

        return valid;
    }
}
