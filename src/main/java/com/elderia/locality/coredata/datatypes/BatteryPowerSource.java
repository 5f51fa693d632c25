/*
 * Maps the integer codes 0 and 1 to the two battery power sources and gives each a display text
 * for rendering.
 */
package com.elderia.locality.coredata.datatypes;

import android.util.SparseArray;

import java.util.EnumSet;

/**
 * Battery power source data type.
 *
 */
public enum BatteryPowerSource implements RenderableEnum
{
    BATTERY (0, "Battery"),
    EXTERNAL(1, "External");

    private static final SparseArray<BatteryPowerSource> lookup;

    /**
     * Built once when the class loads, so get needs no search over the constants.
     */
    static
    {
        lookup = new SparseArray<BatteryPowerSource>();

        for (BatteryPowerSource source : EnumSet.allOf(BatteryPowerSource.class))
        {
            lookup.put(source.code, source);
        }
    }

    private final String renderedForm;
    private final int code;

    BatteryPowerSource(int code, String renderedForm)
    {
        this.code         = code;
        this.renderedForm = renderedForm;
    }

    @Override
    public String getRenderedForm()
    {
        return renderedForm;
    }

    public static BatteryPowerSource get(int code)
    {
        // Codes with no constant yield null; get(1) gives EXTERNAL, get(2) gives null.
        return lookup.get(code);
    }
}
