package com.elderia.locality.common;

/**
 * Enum describing whether an application is a user app or a
 * service.
 */
public enum ApplicationType {
    /**
     * Declaration order fixes ordinal(); reordering changes any stored or compared ordinal.
     */
    UNKNOWN,
    APP,
    SERVICE
}
