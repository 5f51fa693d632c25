/*
 * Gives each roaming status two display forms: a legacy numeric string from "-1" to "2", and a
 * text label for the fast path, which is null for UNKNOWN.
 */
package com.elderia.locality.coredata.datatypes;

public enum RoamingStatus 
{
    UNKNOWN ("-1", null),
    HOME ("0", "Home"),
    PARTNER_ROAMING ("1", "Partner"),
    ROAMING("2", "Roaming");
    
    private final String legacyRenderedForm;
    private final String fastPathRenderedForm;
    
    private RoamingStatus(String legacyRenderedForm, String fastPathRenderedForm)
    {
        this.legacyRenderedForm = legacyRenderedForm;
        this.fastPathRenderedForm = fastPathRenderedForm;
    }
    
    public String getLegacyRenderedForm() {
        return legacyRenderedForm;
    }
    
    public String getFastPathRenderedForm() {
        return fastPathRenderedForm;
    }
}
