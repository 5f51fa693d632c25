/*
 * Defines event levels as single-bit flags, except LP_NONE, which is zero, so several levels can
 * be OR-ed into one mask.
 */
package com.elderia.mobility.client.gen;

public interface ReportEventLevel {
    public static final int LP_NONE    =  0x00000000;
    public static final int LP_ERROR   =  0x00000001;
    public static final int LP_WARNING =  0x00000002;
    public static final int LP_INFO    =  0x00000004;
    public static final int LP_DEBUG   =  0x00000008;
    public static final int LP_TRACE   =  0x00000010;
    public static final int LP_BREAK   =  0x00010000;




}
