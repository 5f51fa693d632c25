package com.elderia.locality.util;

/**
 * Branding names used by the application.
 */
public class Branding {
    /**
     * Compile-time constants, so classes using them copy the value in and must be rebuilt after a
     * change.
     */
    public static final String PRODUCT_NAME = "Diagnostics";
    public static final String COMPANY_NAME = "Examplesoft";
}
