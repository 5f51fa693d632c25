/*
 * Pairs each connection status with a fixed integer id and an Android string resource id, and
 * turns an integer id back into its resource by scanning the constants in declaration order. Ids
 * are not ordinals, because 8 is skipped and MAX repeats 20.
 */
package com.elderia.mobility.client.sdk.constants;

import com.elderia.mobility.client.sdk.R;

/**
 * ConnectStatus
 */
public enum ConnectStatus {
    NONE(0, R.string.connect_status_none),
    MMS_UNREACHABLE(1, R.string.connect_status_mms_unreachable),
    NO_ROUTE_TO_MMS(2, R.string.connect_status_no_route_to_mms),
    NO_MMS_ADDR_NO_DHCP_IFACE(3, R.string.connect_status_no_mms_addr_no_dhcp_iface),
    NO_MMS_ADDR_NO_VENDOR_ID(4, R.string.connect_status_no_mms_addr_no_vendor_id),
    NO_INTERFACES(5, R.string.connect_status_no_interfaces),
    NO_MMS_ADDR_DNS(6, R.string.connect_status_no_mms_addr_dns),
    RETRY_WAIT(7, R.string.connect_status_retry_wait),
    /**
     * Id 8 is unused, so from here id and ordinal() differ: WAIT_FOR_POLICY has ordinal 8 but id
     * 9, and getStringRes(8) throws.
     */
    WAIT_FOR_POLICY(9, R.string.connect_status_wait_for_policy),
    VNIC_NOT_READY(10, R.string.connect_status_vnic_not_ready),
    SPEW(11, R.string.connect_status_spew),
    IMP_NO_HANDLE(12, R.string.connect_status_imp_no_handle),
    IMP_WAIT_AUTH(13, R.string.connect_status_imp_wait_auth),
    IMP_OK_RPC_NOT(14, R.string.connect_status_imp_ok_rpc_not),
    IMP_WAIT_SECURITY(15, R.string.connect_status_imp_wait_security),
    DISCONNECT(16, R.string.connect_status_disconnect),
    DEVCAPS(17, R.string.connect_status_devcaps),
    PIDGEN(18, R.string.connect_status_pidgen),
    WAIT_FOR_SETTINGS(19, R.string.connect_status_wait_for_settings),
    IMP_WAIT_INITIAL_AUTH(20, R.string.connect_status_imp_wait_initial_auth),
    /**
     * MAX shares id 20 with IMP_WAIT_INITIAL_AUTH, which is declared first, so getStringRes(20)
     * returns that constant's resource and never MAX's.
     */
    MAX(20, R.string.connect_status_max);

    private int mId;
    private int mResId;

    ConnectStatus(int id, int res) {
        mId = id;
        mResId = res;
    }

    /**
     * Get enum value id.
     *
     * @return The int value id.
     */
    public int id() {
        return mId;
    }

    /**
     * Get String resource.
     *
     * @return The string resource id.
     */
    public int getStringRes() {
        return mResId;
    }

    /**
     * Get string resource from id.
     *
     * @param id ConnectStatus id (integer) which the string is based off.
     * @return the string resource id.
     */
    public static int getStringRes(int id) {
        // Linear scan over values(), which returns a fresh array on each call; the first constant
        // whose id matches wins.
        for (ConnectStatus value : ConnectStatus.values()) {
            if (id == value.mId) {
                return value.mResId;
            }
        }
        // Reached for any id that no constant holds, such as 8, 21 or any negative value.
        throw new IllegalArgumentException("No such string found: " + id);
    }
}
