/*
 * Lists radio access technology families, each carrying a display label; UNKNOWN has a null label,
 * so callers rendering it must handle null.
 */
package com.elderia.locality.coredata.datatypes;

public enum RadioTechnology implements RenderableEnum
{    
    UNKNOWN (null),
    NO_SERVICE ("No Service"),
    GSM ("GSM"),
    CDMA ("CDMA"),
    UMTS ("UMTS"),
    HRPD ("HRPD"),
    LTE ("LTE"),
    NR ("NR");
    
    public String getRenderedForm()
    {
        return this.renderedForm;
    }
    private final String renderedForm;
    
    private RadioTechnology(String renderedForm)
    {
        this.renderedForm = renderedForm;
    }
}
