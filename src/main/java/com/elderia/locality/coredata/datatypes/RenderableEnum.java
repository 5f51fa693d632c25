package com.elderia.locality.coredata.datatypes;

/** 
 * Implemented by enums which provide a custom string representation
 * for display.
 */
public interface RenderableEnum 
{
    /**
     * May return null, as some implementing constants do.
     */
    public String getRenderedForm();
}
