package com.elderia.locality.render;

import com.elderia.locality.coredata.datatypes.RenderableEnum;
import com.elderia.locality.util.TimeUtils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Static utility functions for rendering values into JSON.
 */
public final class RenderUtil
{
    private static final int LAT_LON_DIGITS_OF_PRECISION = 6;

    private RenderUtil()
    {
    }

    /**
     * Renders a time as a UTC string, see {@link TimeUtils}
     * @param value as a time long
     * @return UTC formatted value for value
     */
    static String renderTime(long value)
    {
        return TimeUtils.timeMillsToUtcString(value);
    }

    static String renderInteger(Integer value)
    {
        if (value == null)
            return null;

        return value.toString();
    }

    static String renderLong(Long value)
    {
        if (value == null)
            return null;

        return value.toString();
    }

    /**
     * The Accuracy field is rendered as an integer in meters.
     * @param value e.g. 3.8
     * @return e.g. "4" (we round) 
     */
    static String renderAcuraccy(Float value)
    {
        if (value == null)
            return null;
        
        // Math.round rounds half up to an int: 3.5 gives "4", -2.5 gives "-2".
        return Integer.toString(Math.round(value));
    }

	/**
	 * Renders a variety of enumeration values for external consumption.
	 * @param value The enum that we are mapping from to a String value
	 * @return String value to render as in external interfaces like JSON
	 */
	static String renderEnum(RenderableEnum value)
	{
		if (value == null)
			return null;

		return value.getRenderedForm();
	}

	/**
	 * Renders a component of a latitude or longitude.
	 * @param value - e.g. 44.948611
	 * @return e.g. "44948611"
	 */
	static String renderLocComponent(Double value)
	{
	    if (value==null)
	        return null;
	    
		// Locale.US makes '.' the decimal separator that replace removes. Exactly six fraction
		// digits make the result the value times 10^6, e.g. -122.5 gives "-122500000".
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setMinimumFractionDigits(LAT_LON_DIGITS_OF_PRECISION);
		nf.setMaximumFractionDigits(LAT_LON_DIGITS_OF_PRECISION);
		
		return nf.format(value)
				.replace(".", "");
	}

	static String renderFloatUpToPrecision(Float value, int precision)
	{
        if (value==null)
            return null;

        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        // At least one fraction digit: 3 gives "3.0"; with precision 2, 3.14159 gives "3.14". US
        // grouping applies, so 1234.5 gives "1,234.5".
        nf.setMinimumFractionDigits(1);
        nf.setMaximumFractionDigits(precision);

        return nf.format(value);
	}
}
