/*
 * Enumerates the outcome codes of an HTTP diagnostic: one OK value and three failure kinds.
 */
package com.elderia.locality.cldiag.tests;

public enum ClDiagHttpResultCodes {
    HR_OK ,
    HR_FAIL_NAMERES,
    HR_FAIL_HEADER,
    HR_FAIL_OTHER,
}
