/*
 * Derives latitude and longitude rounded to six decimal places from the raw location fields,
 * through the shared derivation step.
 */
package com.elderia.locality.render.pipe;

import com.elderia.locality.coredata.datatypes.DataFieldsLoc;

import java.util.Map;

public class LocationStep extends AbstractDerivationStep {

    /** Constants */

    private static final int ROUND_FACTOR = 1000000; // millionths of a degree

    private static final String[] INPUT_FIELD_NAMES = { "l_lat", "l_lon" };

    /** CTOR */

    public LocationStep() {
        super(INPUT_FIELD_NAMES);
    }

    /** Worker Methods */

    @Override
    public Map<String, Object> derivationFunction(Map<String, Object> fields) {
        DataFieldsLoc locFields = new DataFieldsLoc(fields);
        DataFieldsLoc derivedLocFields = new DataFieldsLoc(fields);

        // A missing coordinate leaves its calculated counterpart unset.
        if (locFields.getLatitude() != null) {
            derivedLocFields.setCalculatedLatitude(round(locFields.getLatitude()));
        }
        if (locFields.getLongitude() != null) {
            derivedLocFields.setCalculatedLongitude(round(locFields.getLongitude()));
        }

        return derivedLocFields.getData();
    }

    private double round(double fl) {
        // The value is scaled up, rounded to the nearest whole number, then scaled back. For
        // example, 47.1234567 becomes 47123456.7, then 47123457, then 47.123457.
        return (double) Math.round(fl * ROUND_FACTOR) / ROUND_FACTOR;
    }

}
