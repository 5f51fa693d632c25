/*
 * Maps each disconnect reason to a fixed integer id and an Android string resource id, so a raw
 * integer reason can be turned into displayable text. Callers holding a constant read id() and
 * getStringRes() directly. Callers holding only an integer use the static getStringRes(int), which
 * scans the constants in declaration order and returns the first match or throws. Ids run from 0
 * to 161 with 77 absent, and MAX repeats 161, so the id, not ordinal(), is the value to store or
 * compare.
 */
package com.elderia.mobility.client.sdk.constants;

import com.elderia.mobility.client.sdk.R;

/**
 * Disconnect Reason
 */
public enum DisconnectReasons {
    /**
     * Ids start at 0 and rise by one per constant through 76, so up to FATAL_CLEARCREDS the id
     * equals ordinal(); code must still use id() because that equality ends at the gap below.
     */
    NOT_SET(0, R.string.disconnect_reason_not_set),
    GRACEFUL(1, R.string.disconnect_reason_graceful),
    ABEND(2, R.string.disconnect_reason_abend),
    DENIED(3, R.string.disconnect_reason_denied),
    DISCARDED(4, R.string.disconnect_reason_discarded),
    INVALID(5, R.string.disconnect_reason_invalid),
    IMP_TIMEDOUT(6, R.string.disconnect_reason_imp_timedout),
    SVR_RESOURCES(7, R.string.disconnect_reason_svr_resources),
    LINK_INACTIVITY_TIMEOUT(8, R.string.disconnect_reason_link_inactivity_timeout),
    LIFE_TIMEOUT(9, R.string.disconnect_reason_life_timeout),
    SYSTEM_SHUTDOWN(10, R.string.disconnect_reason_system_shutdown),
    ADMIN(11, R.string.disconnect_reason_admin),
    PIDGEN_ACCEPT(12, R.string.disconnect_reason_pidgen_accept),
    PIDGEN_REJECT(13, R.string.disconnect_reason_pidgen_reject),
    PIDGEN_OFFER_TIMEOUT(14, R.string.disconnect_reason_pidgen_offer_timeout),
    SECURITY_INTERNAL_ERR(15, R.string.disconnect_reason_security_internal_err),
    DHCP_LEASE_EXPIRATION(16, R.string.disconnect_reason_dhcp_lease_expiration),
    CONNECT_DATA(17, R.string.disconnect_reason_connect_data),
    PID_PRIVILEGES(18, R.string.disconnect_reason_pid_privileges),
    INVALID_PARAMETER(19, R.string.disconnect_reason_invalid_parameter),
    ALREADY_ASSIGNED(20, R.string.disconnect_reason_already_assigned),
    MACHINE_NAME_EXISTS(21, R.string.disconnect_reason_machine_name_exists),
    CLASS_DOES_NOT_EXIST(22, R.string.disconnect_reason_class_does_not_exist),
    DEV_NOT_EXIST(23, R.string.disconnect_reason_dev_not_exist),
    NO_SUCH_USER(24, R.string.disconnect_reason_no_such_user),
    STAT_OUTOFMEMORY(25, R.string.disconnect_reason_stat_outofmemory),
    MORE_DATA(26, R.string.disconnect_reason_more_data),
    AVAILABLE_ADDRESS(27, R.string.disconnect_reason_available_address),
    NO_SUCH_GROUP(28, R.string.disconnect_reason_no_such_group),
    ALREADY_EXISTS(29, R.string.disconnect_reason_already_exists),
    UNAUTHORIZED_USER(30, R.string.disconnect_reason_unauthorized_user),
    UNAUTHORIZED_DEV(31, R.string.disconnect_reason_unauthorized_dev),
    INVALID_VIRTUAL_ADDRESS(32, R.string.disconnect_reason_invalid_virtual_address),
    DHCP_TIMEDOUT(33, R.string.disconnect_reason_dhcp_timedout),
    NO_MMS_ADDRESS(34, R.string.disconnect_reason_no_mms_address),
    USER_LOGOFF(35, R.string.disconnect_reason_user_logoff),
    PEER_IGNORED_CHALLENGE(36, R.string.disconnect_reason_peer_ignored_challenge),
    UNKNOWN(37, R.string.disconnect_reason_unknown),
    APPLICATION_INACTIVITY_TIMEOUT(38, R.string.disconnect_reason_application_inactivity_timeout),
    SECURITY_TIMEDOUT(39, R.string.disconnect_reason_security_timedout),
    NEVER_CONNECTED(40, R.string.disconnect_reason_never_connected),
    DUPLICATE_VIRTUAL_ADDRESS(41, R.string.disconnect_reason_duplicate_virtual_address),
    SERVER_SHUTDOWN(42, R.string.disconnect_reason_server_shutdown),
    SERVER_UNLOAD(43, R.string.disconnect_reason_server_unload),
    VERSION(44, R.string.disconnect_reason_version),
    SECURITY_MESSAGE_ALTERED(45, R.string.disconnect_reason_security_message_altered),
    DHCP_ERROR(46, R.string.disconnect_reason_dhcp_error),
    DEMO_TIMEOUT(47, R.string.disconnect_reason_demo_timeout),
    DEMO_WARNING(48, R.string.disconnect_reason_demo_warning),
    SECURITY_UNSUPPORTED_DPC(49, R.string.disconnect_reason_security_unsupported_dpc),
    MANUAL(50, R.string.disconnect_reason_manual),
    USER_DISCONNECT(51, R.string.disconnect_reason_user_disconnect),
    SECURITY_REQUIRED(52, R.string.disconnect_reason_security_required),
    SECURITY_UNSUPPORTED_DCC(53, R.string.disconnect_reason_security_unsupported_dcc),
    SECURITY_DATA_MOD(54, R.string.disconnect_reason_security_data_mod),
    CLIENT_INACTIVITY(55, R.string.disconnect_reason_client_inactivity),
    PASSWORD_EXPIRED(56, R.string.disconnect_reason_password_expired),
    SERVER_LICENSE_LIMIT_EXCEEDED(57, R.string.disconnect_reason_server_license_limit_exceeded),
    FAILOVER(58, R.string.disconnect_reason_failover),
    INVALID_CFG_DUPLICATE_VIRTUAL_ADDRESS(59, R.string.disconnect_reason_invalid_cfg_duplicate_virtual_address),
    INVALID_CLIENT_TIME(60, R.string.disconnect_reason_invalid_client_time),
    AUTHENTICATION_MISMATCH(61, R.string.disconnect_reason_authentication_mismatch),
    OLD_CLIENT_VERSION(62, R.string.disconnect_reason_old_client_version),
    OLD_SERVER_VERSION(63, R.string.disconnect_reason_old_server_version),
    SECURITY_ISSUE(64, R.string.disconnect_reason_security_issue),
    ACCOUNT_LOCKOUT(65, R.string.disconnect_reason_account_lockout),
    ACCOUNT_DISABLED(66, R.string.disconnect_reason_account_disabled),
    INVALID_LOGON_HOURS(67, R.string.disconnect_reason_invalid_logon_hours),
    FORCE_RECONNECT(68, R.string.disconnect_reason_force_reconnect),
    INVALID_NCP_HANDLE(69, R.string.disconnect_reason_invalid_ncp_handle),
    FORCE_FAILOVER(70, R.string.disconnect_reason_force_failover),
    NO_CONNECTION_ALLOWED(71, R.string.disconnect_reason_no_connection_allowed),
    SESSION_QUARANTINE(72, R.string.disconnect_reason_session_quarantine),
    NCP_CONNECTION_REDIRECTED(73, R.string.disconnect_reason_ncp_connection_redirected),
    DEVICE_DISABLED(74, R.string.disconnect_reason_device_disabled),
    FATAL(75, R.string.disconnect_reason_fatal),
    FATAL_CLEARCREDS(76, R.string.disconnect_reason_fatal_clearcreds),
    /**
     * Id 77 is skipped, so from here ordinal() is one less than id: this constant has ordinal 77
     * but id 78, and getStringRes(77) throws IllegalArgumentException rather than returning a
     * neighbour's text.
     */
    FATAL_CLEARCREDS_HIDEDIALOG(78, R.string.disconnect_reason_fatal_clearcreds_hidedialog),
    FATAL_CLEARCREDS_FAILOVER(79, R.string.disconnect_reason_fatal_clearcreds_failover),
    FATAL_CLEARCREDS_HIDEDIALOG_FAILOVER(80, R.string.disconnect_reason_fatal_clearcreds_hidedialog_failover),
    FATAL_HIDEDIALOG(81, R.string.disconnect_reason_fatal_hidedialog),
    FATAL_FAILOVER(82, R.string.disconnect_reason_fatal_failover),
    FATAL_HIDEDIALOG_FAILOVER(83, R.string.disconnect_reason_fatal_hidedialog_failover),
    /**
     * RETRY through RETRY_HIDEDIALOG_FAILOVER (ids 84 to 91) repeat the suffix combinations used
     * by the FATAL names above. The enum attaches no behaviour to the suffixes: each constant is
     * only an id and a resource.
     */
    RETRY(84, R.string.disconnect_reason_retry),
    RETRY_CLEARCREDS(85, R.string.disconnect_reason_retry_clearcreds),
    RETRY_CLEARCREDS_HIDEDIALOG(86, R.string.disconnect_reason_retry_clearcreds_hidedialog),
    RETRY_CLEARCREDS_FAILOVER(87, R.string.disconnect_reason_retry_clearcreds_failover),
    RETRY_CLEARCREDS_HIDEDIALOG_FAILOVER(88, R.string.disconnect_reason_retry_clearcreds_hidedialog_failover),
    RETRY_HIDEDIALOG(89, R.string.disconnect_reason_retry_hidedialog),
    RETRY_FAILOVER(90, R.string.disconnect_reason_retry_failover),
    RETRY_HIDEDIALOG_FAILOVER(91, R.string.disconnect_reason_retry_hidedialog_failover),
    WAREHOUSE_CONNECTION(92, R.string.disconnect_reason_warehouse_connection),
    WAREHOUSE_READONLY(93, R.string.disconnect_reason_warehouse_readonly),
    INVALID_ADDRESS(94, R.string.disconnect_reason_invalid_address),
    INVALID_SERVER_FRAME(95, R.string.disconnect_reason_invalid_server_frame),
    NO_VNIC(96, R.string.disconnect_reason_no_vnic),
    SETUP(97, R.string.disconnect_reason_setup),
    ORPHANED_SESSION(98, R.string.disconnect_reason_orphaned_session),
    INCOMPATIBLE_POLICY(99, R.string.disconnect_reason_incompatible_policy),
    CLNT_INCOMPATIBLE_FIPS(100, R.string.disconnect_reason_clnt_incompatible_fips),
    NO_LOGON_SERVERS(101, R.string.disconnect_reason_no_logon_servers),
    CTX_CLIENT_QUERY_TIMEOUT(102, R.string.disconnect_reason_ctx_client_query_timeout),
    WAREHOUSE_BUSY(103, R.string.disconnect_reason_warehouse_busy),
    AUTH_CONVERSATION_TIMEOUT(104, R.string.disconnect_reason_auth_conversation_timeout),
    AUTH_METHOD_NOT_SUPPORTED(105, R.string.disconnect_reason_auth_method_not_supported),
    ANONYMOUS_NOT_SUPPORTED(106, R.string.disconnect_reason_anonymous_not_supported),
    CONNECTION_SHARING_NOT_ALLOWED(107, R.string.disconnect_reason_connection_sharing_not_allowed),
    CONNECTION_OWNER_LOGOFF(108, R.string.disconnect_reason_connection_owner_logoff),
    NON_COMPLIANT_CLIENT(109, R.string.disconnect_reason_non_compliant_client),
    NON_COMPLIANT_CLIENT_QUARANTINE(110, R.string.disconnect_reason_non_compliant_client_quarantine),
    VERSION_NOT_ALLOWED(111, R.string.disconnect_reason_version_not_allowed),
    CLIENT_SHUTDOWN(112, R.string.disconnect_reason_client_shutdown),
    UPPER_LAYER_TIMEOUT(113, R.string.disconnect_reason_upper_layer_timeout),
    STALE(114, R.string.disconnect_reason_stale),
    STALE_SESS(115, R.string.disconnect_reason_stale_sess),
    WAREHOUSE_INTERNAL_ERROR(116, R.string.disconnect_reason_warehouse_internal_error),
    CERT_CREDS_DISALLOWED(117, R.string.disconnect_reason_cert_creds_disallowed),
    DEVICE_IDENTITY_EXISTS(118, R.string.disconnect_reason_device_identity_exists),
    DEVICE_IDENTITY_MISMATCH(119, R.string.disconnect_reason_device_identity_mismatch),
    USER_DEVICE_DISALLOWED(120, R.string.disconnect_reason_user_device_disallowed),
    USER_REQUIRED(121, R.string.disconnect_reason_user_required),
    NEGOTIATE_TO_DA(122, R.string.disconnect_reason_negotiate_to_da),
    NEGOTIATE_TO_DA_NO_RETRY(123, R.string.disconnect_reason_negotiate_to_da_no_retry),
    NEGOTIATION_DECLINED(124, R.string.disconnect_reason_negotiation_declined),
    NEGOTIATE_TO_UA(125, R.string.disconnect_reason_negotiate_to_ua),
    USER_CANCEL_AT_GINA(126, R.string.disconnect_reason_user_cancel_at_gina),
    REAUTH_TIMEOUT(127, R.string.disconnect_reason_reauth_timeout),
    SERVER_CERT(128, R.string.disconnect_reason_server_cert),
    CONNECTION_WITHOUT_USER_AUTH(129, R.string.disconnect_reason_connection_without_user_auth),
    UNTRUSTED_ROOT(130, R.string.disconnect_reason_untrusted_root),
    INVALID_TIME(131, R.string.disconnect_reason_invalid_time),
    DISALLOWED_ROOT(132, R.string.disconnect_reason_disallowed_root),
    INVALID_HOST(133, R.string.disconnect_reason_invalid_host),
    INVALID_SERVER_CERT(134, R.string.disconnect_reason_invalid_server_cert),
    REVOKED(135, R.string.disconnect_reason_revoked),
    UNATTENDED_WITH_USER_CERT(136, R.string.disconnect_reason_unattended_with_user_cert),
    SPEW_AUTHENTICATION_FAILED(137, R.string.disconnect_reason_spew_authentication_failed),
    CLNT_RESOURCES(138, R.string.disconnect_reason_clnt_resources),
    SESSION_QUARANTINE_ACTIVE(139, R.string.disconnect_reason_session_quarantine_active),
    DEVICE_REQUIRED(140, R.string.disconnect_reason_device_required),
    PROXIED_OBJECT_LIMIT_EXCEEDED(141, R.string.disconnect_reason_proxied_object_limit_exceeded),
    CIPHER_SUITE_NEGOTIATION_FAILED(142, R.string.disconnect_reason_cipher_suite_negotiation_failed),
    SVR_INCOMPATIBLE_FIPS(143, R.string.disconnect_reason_svr_incompatible_fips),
    CNSA_REQUIRED(144, R.string.disconnect_reason_cnsa_required),
    SMART_CARD_REMOVED(145, R.string.disconnect_reason_smart_card_removed),
    DIALOGS_DISABLED_INVALID_CREDENTIALS(146, R.string.disconnect_reason_dialogs_disabled_invalid_credentials),
    DIALOGS_DISABLED_EXPIRED_PASSWORD(147, R.string.disconnect_reason_dialogs_disabled_expired_password),
    INVALID_SESSION_STATE(148, R.string.disconnect_reason_invalid_session_state),
    DIFFERENT_SERVER_TLS_CERT(149, R.string.disconnect_reason_different_server_tls_cert),
    BIOMETRICS_REQUIRED(150, R.string.disconnect_reason_biometrics_required),
    USER_DENIED_VPN_PERMISSION(151, R.string.disconnect_reason_user_denied_vpn_permission),
    RADIUS_CONVERSATION_TIMEOUT(152, R.string.disconnect_reason_radius_conversation_timeout),
    LOCATION_PERMISSION_REQUIRED(153, R.string.disconnect_reason_location_permission_required),
    LOCATION_SERVICE_DISABLED(154, R.string.disconnect_reason_location_service_disabled),
    REQUIRED_DRIVER_NOT_LOADED(155, R.string.disconnect_reason_required_driver_not_loaded),
    POLICY_TOO_LARGE(156, R.string.disconnect_reason_policy_too_large),
    FLAG_DAY(157, R.string.disconnect_reason_flag_day),
    FLAG_DAY_FAILOVER_RETRY(158, R.string.disconnect_reason_flag_day_failover_retry),
    CLIENT_IMA_AUTH_FAILURE(159, R.string.disconnect_reason_client_ima_auth_failure),
    REAUTH_ENTITY_CHANGED(160, R.string.disconnect_reason_reauth_entity_changed),
    /**
     * Highest real id. A new reason needs an id that is not already used, since of two constants
     * with the same id the static lookup only ever returns the one declared first.
     */
    PROVISION_COMPLETE(161, R.string.disconnect_reason_provision_complete),
    /**
     * MAX shares id 161 with PROVISION_COMPLETE, declared just before it, so getStringRes(161)
     * returns PROVISION_COMPLETE's resource and the static lookup never yields MAX's. MAX's own
     * resource is reachable only through the instance getStringRes(). MAX.id() is 161, equal to
     * the highest real id, not one past it.
     */
    MAX(161, R.string.disconnect_reason_max);


    /**
     * Integer reason code passed to the constructor; it is the key the static getStringRes(int)
     * matches on and does not depend on the constant's position in the list.
     */
    private int mId;
    /**
     * Android string resource id from R.string, returned as-is by both getStringRes methods. It is
     * not resolved to text here, so a Context or Resources is needed to read the string.
     */
    private int mResId;

    /**
     * Runs once per constant when the enum class is initialised; nothing else in the enum assigns
     * either field, so each constant's pair stays fixed.
     */
    DisconnectReasons(int id, int res) {
        // Each entry above lists the id first and the resource second, matching this parameter
        // order; swapping them in an entry would still compile, since both are int.
        mId = id;
        mResId = res;
    }

    /**
     * Get enum value id.
     *
     * @return The int value id.
     */
    public int id() {
        // Returns the stored code, not ordinal(). After FATAL_CLEARCREDS the two differ by one:
        // RETRY.id() is 84 while RETRY.ordinal() is 83.
        return mId;
    }

    /**
     * Get String resource.
     *
     * @return The string resource id.
     */
    public int getStringRes() {
        // No search is done here, because the constant already holds its resource; this is the
        // direct path when the constant is known.
        return mResId;
    }

    /**
     * Get string resource from id.
     *
     * @param id DisconnectReasons id (integer) which the string is based off.
     * @return the string resource id.
     */
    public static int getStringRes(int id) {
        // values() hands back a new copy of the constant array on every call, and the loop is
        // linear, so a lookup for 161 compares against every constant up to PROVISION_COMPLETE.
        // Declaration order also decides which of two equal ids wins.
        for (DisconnectReasons value : DisconnectReasons.values()) {
            // Compares against the stored id, so reordering the constants leaves every lookup
            // result the same except for duplicated ids.
            if (id == value.mId) {
                // For example, getStringRes(78) matches FATAL_CLEARCREDS_HIDEDIALOG at ordinal 77
                // and returns its resource.
                return value.mResId;
            }
        }
        // Thrown for any id that no constant holds: 77, anything above 161 and any negative
        // number. The message carries the id that failed. Callers passing raw codes must catch
        // this, since a range check alone would not exclude 77.
        throw new IllegalArgumentException("No such string found: " + id);
    }
}
