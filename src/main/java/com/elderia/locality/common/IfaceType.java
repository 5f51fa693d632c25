package com.elderia.locality.common;

/**
 * Defines the various types of network interfaces.
 */
public enum IfaceType {
    /**
     * The trailing hex values equal each ordinal(); keep this order when adding constants.
     */
    TYPE_WIFI,      // 0x00
    TYPE_MOBILE,    // 0x01
    TYPE_VPN,       // 0x02
    TYPE_ETHERNET,  // 0x03
    TYPE_WIMAX,     // 0x04
    TYPE_OTHER      // 0x05
}
