/*
 * Accepts a setting only when it names a constant of the enum class given at construction; on
 * failure it builds a bracketed, comma-separated list of the constant names and passes it, with
 * the enum's simple name and the rejected text, to Log.e.
 */
package com.elderia.mobility.client.configuration.settingsvalidation;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public class EnumValidator<T extends Enum<T>> implements SettingValidator {
    private final Class<T> clazz;

    public EnumValidator(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public boolean validate(String value) {
        boolean valid = false;

        try {
            // Names match exactly and case-sensitively; catching Exception covers both an unknown
            // name and a null value.
            Enum.valueOf(clazz, value);
            valid = true;
        } catch (Exception e) {
        }

        if (!valid) {
            T[] constants = clazz.getEnumConstants();
            StringBuilder constantsStr = new StringBuilder();
            constantsStr.append("[");

            for (int i = 0; i < constants.length; ++i) {
                // The separator goes before every name but the first, so constants A and B give
                // "[A, B]".
                if (i > 0) {
                    constantsStr.append(", ");
                }

                constantsStr.append(constants[i].name());
            }

            constantsStr.append("]");
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                         Messages.EV_DIAGNOSTIC_SETTINGS_INVALID_ENUM_VALUE,
                         clazz.getSimpleName(), value,
                         constantsStr.toString());
        }

        return valid;
    }
}
