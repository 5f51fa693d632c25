/*
 * Enumerates mobility connection states, each with a numeric code and a display label; a static
 * SparseArray built once at class load maps each code back to its constant.
 */
package com.elderia.locality.coredata.datatypes;

import android.util.SparseArray;

import java.util.EnumSet;

public enum MobilityState implements RenderableEnum 
{
    DISCONNECTED (0, "Disconnected"),
    IDLE (1, "Idle"),
    CONNECTING (2, "Connecting"),
    CONNECTED (3, "Connected"),
    UNREACHABLE (4, "Unreachable"),
    PASSTHRU (5, "Passthru"),
    ROAMING (6, "Unreachable"),
    UNLOADED (7, "Not Loaded");
    
    private static final SparseArray<MobilityState> lookup = new SparseArray<>();    static {
        for(MobilityState s : EnumSet.allOf(MobilityState.class))
            lookup.put(s.code, s);    
    }    
    public String getRenderedForm() {return this.renderedForm;    }
    /**
     * Returns null for any code outside 0 to 7, since SparseArray.get yields null for an absent
     * key.
     */
    private String renderedForm;public static MobilityState get(int code) {return lookup.get(code);    }

    private int code;
        MobilityState(int code, String renderedForm) 
    {
        this.code = code;
        this.renderedForm = renderedForm;
    }
}
