/*
 * Holds a single VPN flag as a Boolean under the "vpn" key, with the setter returning this object
 * for chaining.
 */
package com.elderia.locality.coredata.datatypes;

public final class DataFieldsVpn extends BaseDataFields {

    /**
     * The field name of the vpn flag.
     */
    public static final String VPN = "vpn";

    private DataFieldsVpn put(String key, Object value) {
        return (DataFieldsVpn) super.putImpl(key, value);
    }

    public Boolean getVpn() {
        return getBooleanValue(VPN);
    }

    public DataFieldsVpn setVpn(Boolean value) {
        return put(VPN, value);
    }
}
