/*
 * Holds the integer status codes used across the client as constants grouped by subsystem, plus
 * two helpers that classify any code by its sign alone. Every code written with a leading hex
 * digit 8 or D has bit 31 set, so as a Java int it is negative and NM_ERROR returns true for it.
 * Zero, the small decimal codes and the codes written as 0x000... are non-negative and count as
 * success. Codes are compared by value, so constants that share a value, such as the three zero
 * success codes, cannot be told apart once returned.
 */
package com.elderia.mobility.client.gen;

/** Status codes */
public class NmStatus
{
    /** Indicates success */
    public static final int NM_STAT_SUCCESS = 0;
    /** Indicates an error has occurred */
    public static final int NM_STAT_ERROR = 0x80000000;
    /** Indicates that a status response has to be awaited... */
    public static final int NM_STAT_PENDING = 2;
    /** Status given when some completing code wishes the operation
     to be retried.*/
    public static final int NM_STAT_RETRY = 3;

    /**
     * Each error code from here on keeps bit 31 set, as NM_STAT_ERROR does, so NM_ERROR holds for
     * it; only the low bits tell them apart, for example 0x80000001 here against 0x80000002 for
     * cancellation.
     */
    public static final int NM_STAT_ERROR_RESOURCES = 0x80000001;
    public static final int NM_STAT_ERROR_CANCELLED = 0x80000002;
    public static final int NM_STAT_ERROR_DUPLICATE = 0x80000003;
    public static final int NM_STAT_ERROR_NOT_SUPPORTED = 0x80000005;
    public static final int NM_STAT_ERROR_TIMEOUT = 0x80000004;
    public static final int NM_STAT_ERROR_PARAMETER = 0x80000006;

    /**
     * Written with a leading D rather than 8, this value still has bit 31 set: 0xD0000008 as an
     * int is -805306360, so NM_ERROR treats it as an error like the codes around it.
     */
    public static final int NM_STAT_ERROR_BUFFER_TOO_SMALL = 0xD0000008;
    public static final int NM_STAT_ERROR_INSUFFICIENT_BUFFER = 0x80000007;

    public static final int NM_STAT_ERROR_INVALID_STATE = 0x80000008;
    public static final int NM_STAT_ERROR_NOT_FOUND = 0x80000009;
    public static final int NM_STAT_ERROR_IRQL_TOO_HIGH = 0x8000000a;
    public static final int NM_STAT_ERROR_BAD_CHECKSUM = 0x8000000b;
    public static final int NM_STAT_ERROR_ACCESS_DENIED = 0x8000000c;
    public static final int NM_STAT_ERROR_INVALID_HANDLE = 0x8000000d;
    public static final int NM_STAT_ERROR_NOT_IMPLEMENTED = 0x80000010;
    public static final int NM_STAT_ERROR_NOT_INITIALIZED = 0x80000012;
    public static final int NM_STAT_ERROR_ALREADY_INITIALIZED = 0x80000011;
    public static final int NM_STAT_ERROR_RUNNING = 0x8000000f;

    // These are codes for asynchronous waits...
    public static final int NM_STAT_WAIT_TIMEOUT = 0x8000001e;
    /**
     * Wait outcomes are negative like the errors above, so a wait that ends in timeout, failure,
     * abandonment or I/O completion is classified as an error by NM_ERROR.
     */
    public static final int NM_STAT_WAIT_FAILED = 0x8000001f;
    public static final int NM_STAT_ERROR_DATA_NOT_ACCEPTED = 0x80000020;
    public static final int NM_STAT_ERROR_CONNECTION_RESET = 0x80000021;
    public static final int NM_STAT_WAIT_IO_COMPLETION = 0x8000001d;
    public static final int NM_STAT_WAIT_ABANDONED = 0x8000001c;
    /**
     * NM_STAT_MORE_DATA is negative, so NM_SUCCEEDED returns false for it; a caller that has to
     * keep reading on this code must compare against it directly rather than rely on the sign
     * test.
     */
    public static final int NM_STAT_MORE_DATA = 0x8000001b;
    // General status values.
    public static final int NM_STAT_FILE_NOT_FOUND = 0x80000019;
    public static final int NM_STAT_PATH_NOT_FOUND = 0x8000001a;
    public static final int NM_STAT_ALREADY_EXISTS = 0x80000018;
    public static final int NM_STAT_INVALID_DATA     = 0x80000017;
    public static final int NM_STAT_INTERNAL_ERROR     = 0x80000016;
    public static final int NM_STAT_INVALID_REQUEST    = 0x80000015;
    public static final int NM_STAT_NO_MORE_ENTRIES    = 0x80000014;
    public static final int NM_STAT_BUFFER_OVERFLOW     = 0x80000013;

    public static final int NM_STAT_CERT_GENERATION_ERROR = 0x80000026;
    public static final int NM_STAT_OPTION_NOT_SUPPORTED = 0x80000025;
    public static final int NM_STAT_PROTOCOL_NOT_SUPPORTED = 0x80000024;
    public static final int NM_STAT_ERROR_TYPE_MISMATCH = 0x80000023;

    public static final int NM_STAT_ERROR_IN_USE = 0x80000027;
    public static final int NM_STAT_CRYPT_OPERATION_FAILED = 0x80000028;

    // Status codes for policy operation
    public static final int CONF_STAT_MORE_DATA = 0x8008038b;
    /**
     * This value has bit 31 clear (0x000803a2 is positive), so NM_SUCCEEDED returns true for it,
     * whereas CONF_STAT_MORE_DATA just above is negative and counts as an error.
     */
    public static final int CONF_STAT_NEW_DEVICE_QUARANTINE = 0x000803a2;
    /**
     * Although it sits among the policy codes, this value lies in the same 0x800000xx range as the
     * general NM error codes.
     */
    public static final int NM_STAT_ERROR_NOT_CONNECTED = 0x80000022;

    // SIL status codes
    public static final int SIL_STATUS_SUCCESS = 0;
    /**
     * Every SIL code after the zero SIL_STATUS_SUCCESS has bit 31 set, so NM_ERROR returns true
     * for each of them; SIL_STATUS_SUCCESS shares the value 0 with NM_STAT_SUCCESS.
     */
    public static final int SIL_STATUS_UNSUCCESSFUL = 0x80150000;
    public static final int SIL_STATUS_INVALID_PARAMETER = 0x80150002;
    public static final int SIL_STATUS_INSUFFICIENT_RESOURCES = 0x80150003;
    public static final int SIL_STATUS_TIMEOUT = 0x80150004;
    public static final int SIL_STATUS_INVALID_BUFFER_SIZE = 0x8015000e;
    public static final int SIL_STATUS_SHUTDOWN_IN_PROGRESS = 0x80150005;
    /**
     * NM_STAT_PENDING is 2 and passes NM_SUCCEEDED, but this pending code is negative and fails
     * it, so which constant a callee returns decides whether a pending result reads as success or
     * error.
     */
    public static final int SIL_STATUS_PENDING = 0x80150006;
    public static final int SIL_STATUS_INVALID_ADDRESS_COMPONENT = 0x80150009;
    public static final int SIL_STATUS_INVALID_ADDRESS = 0x80150008;
    public static final int SIL_STATUS_INVALID_STATE = 0x8015000a;
    public static final int SIL_STATUS_NO_FREE_ADDRESSES = 0x8015000b;
    public static final int SIL_STATUS_BUFFER_TOO_SMALL = 0x8015000c;
    public static final int SIL_STATUS_ADDRESS_IN_USE = 0x8015000d;
    public static final int SIL_STATUS_ADDRESS_ALREADY_ASSOCIATED = 0x8015000f;
    public static final int SIL_STATUS_ALREADY_INITIALIZED = 0x80150010;
    public static final int SIL_STATUS_NOT_INITIALIZED = 0x80150011;
    public static final int SIL_STATUS_NOT_READY = 0x80150012;
    public static final int SIL_STATUS_ACQUIRE_PROVIDER_FAILED = 0x80150013;
    public static final int SIL_STATUS_CANCELLED = 0x80150007;
    public static final int SIL_STATUS_DEST_NET_UNREACHABLE = 0x80150014;
    public static final int SIL_STATUS_DEST_HOST_UNREACHABLE = 0x80150015;
    public static final int SIL_STATUS_DEST_PROT_UNREACHABLE = 0x80150017;
    public static final int SIL_STATUS_DEST_PORT_UNREACHABLE = 0x80150016;
    public static final int SIL_STATUS_CONNECTION_RESET = 0x8015001e;
    public static final int SIL_STATUS_DATA_NOT_ACCEPTED = 0x80150018;
    public static final int SIL_STATUS_ALREADY_CONNECTED = 0x8015001d;
    public static final int SIL_STATUS_CONNECTION_REFUSED = 0x8015001b;
    public static final int SIL_STATUS_CONNECT_IN_PROGRESS = 0x8015001c;
    public static final int SIL_STATUS_NOT_CONNECTED = 0x8015001a;
    public static final int SIL_STATUS_MEDIA_DISCONNECTED = 0x80150019;
    /**
     * As with pending, NM_STAT_RETRY (3) counts as success under NM_SUCCEEDED, while this retry
     * code is negative and counts as an error.
     */
    public static final int SIL_STATUS_RETRY = 0x8015001f;
    public static final int SIL_STATUS_CONNECTION_ABORTED = 0x80150022;
    public static final int SIL_STATUS_NET_DOWN = 0x80150021;
    public static final int SIL_STATUS_HOST_NOT_FOUND = 0x80150023;
    public static final int SIL_STATUS_NO_DATA = 0x80150024;
    public static final int SIL_STATUS_NO_RECOVERY = 0x80150025;
    public static final int SIL_STATUS_TRY_AGAIN = 0x80150026;
    public static final int SIL_STATUS_FILE_NOT_FOUND = 0x80150029;
    public static final int SIL_STATUS_TYPE_NOT_FOUND = 0x80150027;
    public static final int SIL_STATUS_PROTOCOL_NOT_SUPPORTED = 0x80150028;
    public static final int SIL_STATUS_PROCESS_NOT_FOUND = 0x80150030;
    public static final int SIL_STATUS_NOT_IMPLEMENTED = 0x80150001;
    public static final int SIL_STATUS_ACCESS_DENIED = 0x80150020;

    // Internal error
    public static final int SSI_STAT_INTERNAL_ERR            = 0x80070004;

    // Basic error values used for authentication error codes.
    public static final int SSI_STAT_UNKNOWN_DOMAIN         = 0x80070009;
    /**
     * These authentication codes all have bit 31 set, so each is an error under NM_ERROR; the low
     * bits alone distinguish one failure reason from another.
     */
    public static final int SSI_STAT_AUTH_METHOD_NOT_SUPPORTED = 0x8007001c;
    public static final int SSI_STAT_USER_LOGOFF            = 0x80070006;
    public static final int SSI_STAT_ATTACK                 = 0x80070005;
    public static final int SSI_STAT_BAD_NCP_HANDLE         = 0x80070007;
    public static final int SSI_STAT_MMS_NOT_READY          = 0x80070003;
    public static final int SSI_STAT_SECURITY_REQUIRED      = 0x80070002;
    public static final int SSI_STAT_LOGON_CANCELLED        = 0x8007000a;
    public static final int SSI_STAT_PASS_EXPIRED           = 0x8007000f;
    public static final int SSI_STAT_INCOMPATIBLE           = 0x8007000e;
    public static final int SSI_STAT_BAD_FOOTER             = 0x8007000d;
    public static final int SSI_STAT_DISABLED               = 0x8007000c;
    public static final int SSI_STAT_AUTH_FAILED            = 0x80070001;
    public static final int SSI_STAT_AUTH_FAILED_TIME       = 0x80070011;
    public static final int SSI_STAT_ERROR_TIMEOUT          = 0x80070010;
    public static final int SSI_STAT_NO_SUCH_USER           = 0x80070012;
    public static final int SSI_STAT_BYPASS = 0x80070013;
    public static final int SSI_STAT_PASS_EXPIRED_CHANGE_ALLOWED = 0x80070014;
    public static final int SSI_STAT_PASS_CHANGE_RESTRICTION = 0x80070016;
    public static final int SSI_STAT_PASS_WRONG_PASSWORD = 0x80070017;
    public static final int SSI_STAT_PASS_CHANGE_FAILED     = 0x80070018;
    public static final int SSI_STAT_INVALID_EAP_PACKET     = 0x80070019;

    /**
     * This value is negative, so NM_SUCCEEDED returns false for it regardless of its name; code
     * that reacts to this outcome has to test for the exact value.
     */
    public static final int SSI_STAT_DOMAIN_PASS_CHANGE_SUCCESSFUL = 0x80070022;
    public static final int SSI_STAT_MAC_MISMATCH           = 0x80070023;

    public static final int SSI_STAT_RTSEC_NO_KEYS = 0x80070024;
    public static final int SSI_STAT_RTSEC_BAD_COUNTER = 0x80070025;
    public static final int SSI_STAT_ENTITY_UNKNOWN = 0x80070027;
    public static final int SSI_STAT_DIALOG_ALREADY_POSTED = 0x80070028;
    public static final int SSI_STAT_EAP_NEGOTIATE_FAILED   = 0x80070026;
    public static final int SSI_STAT_ENTITY_ALREADY_EXISTS = 0x8007002d;
    public static final int SSI_STAT_NO_DEVICE_CERT = 0x8007002c;
    public static final int SSI_STAT_NO_SUCH_DEVICE = 0x8007002b;
    public static final int SSI_STAT_CNSA_REQUIRED = 0x8007002e;
    public static final int SSI_STAT_USERNAME_FORMAT_PWD_CHANGE = 0x8007002f;

    // Session/connection error codes
    public static final int SSI_STAT_NT_SERVER_UNAVAILABLE = 0x80070029;
    public static final int SSI_STAT_CTX_CLIENT_QUERY_TIMEOUT = 0x8007001f;
    public static final int SSI_STAT_ANONYMOUS_NOT_SUPPORTED = 0x8007001a;
    public static final int SSI_STAT_NO_LOGON_SERVERS = 0x8007001e;
    public static final int SSI_STAT_WAREHOUSE_DOWN = 0x8007001d;


    public static final int SSI_STAT_RADIUS_TIMEOUT_HARD = 0x80070021;
    /**
     * These two codes, and only these two in the SSI group, have bit 31 clear (0x0007002a and
     * 0x00070030 are positive), so NM_SUCCEEDED returns true for them.
     */
    public static final int SSI_STAT_PIDGEN_ACCEPTED_SECURID = 0x0007002a;
    public static final int SSI_STAT_PIDGEN_ACCEPTED_GTC = 0x00070030;

    // Statuses used by the NM Policy Parser
    public static final int POLICY_STAT_PARSE_BYPASS          = 0x000f0004;
    /**
     * This failure code and POLICY_STAT_PARSE_BYPASS just above differ only in bit 31 (0x800f0004
     * against 0x000f0004), so the failure is an error and the bypass a success under the sign
     * test.
     */
    public static final int POLICY_STAT_PARSE_FAILURE         = 0x800f0004;
    public static final int POLICY_STAT_OUTOFMEMORY           = 0x800f0005;

    // RPC server errors
    public static final int RPC_STAT_ASSOCIATION_DELETING = 0x80010005;
    public static final int RPC_STAT_PID_PROVISION_PRIV = 0x80010009;
    public static final int RPC_STAT_INVALID_VIRTUAL_ADDRESS        = 0x80010007;
    public static final int RPC_STAT_NO_VIRTUAL_ADDRESS = 0x80010006;
    public static final int RPC_STAT_CONNECT_DATA = 0x80010008;
    /**
     * Shares the value 0 with NM_STAT_SUCCESS and SIL_STATUS_SUCCESS, so the three are
     * interchangeable in comparisons.
     */
    public static final int  RPC_STAT_SUCCESS = 0;
    public static final int  RPC_STAT_INSUFFICIENT_RESOURCES  = 0x8001000a;
    public static final int  RPC_STAT_VERSION                      = 0x8001000c;
    /**
     * Same value as NM_STAT_ERROR, 0x80000000, which is Integer.MIN_VALUE, the most negative int,
     * so it fails NM_SUCCEEDED like every other code with bit 31 set.
     */
    public static final int  RPC_STAT_ERROR                        = 0x80000000;
    public static final int  RPC_STAT_SERVER_LICENSE_LIMIT_EXCEEDED   = 0x8001000d;
    public static final int  RPC_STAT_TLD_EXPIRED_CONNECTIONS      = 0x8001000e;
    public static final int   RPC_STAT_DUPLICATE_VIRTUAL_ADDRESS = 0x8001000f;
    public static final int   RPC_STAT_QUARANTINE_SESSION   = 0x80010010;
    public static final int   RPC_STAT_CLEANUP   = 0x80010012;


    /**
     * These RPC codes all have bit 31 set, so each is an error under NM_ERROR, including the ones
     * that ask for more processing or report an event rather than a failure.
     */
    public static final int RPC_STAT_HALT_EVENT_REQUESTED = 0x80010000;
    public static final int RPC_STAT_UNLOADING = 0x80010002;
    public static final int RPC_STAT_VALIDITY_FAILURE = 0x80010001;
    public static final int RPC_STAT_MORE_PROCESSING_REQUIRED = 0x80010004;
    public static final int RPC_STAT_DATA_NOT_ACCEPTED = 0x80010003;



    // For dhcp utility functions
    public static final int DHCP_STAT_UNKNOWN_DEVICE = 0x800a0388;
    /**
     * The DHCP codes all have bit 31 set and so are errors under NM_ERROR; a caller distinguishes,
     * for example, a received NAK from a timeout only by exact comparison.
     */
    public static final int DHCP_STAT_MISSING_MESSAGE = 0x800a0397;
    public static final int DHCP_STAT_SERVICE_REQUEST_TIMEOUT = 0x800a0393;
    public static final int DHCP_STAT_RECEIVED_NAK = 0x800a0395;
    public static final int DHCP_STAT_MISMATCHED_XID = 0x800a0399;
    public static final int DHCP_STAT_REDUNDANT_REQUEST = 0x800a039a;
    public static final int DHCP_STAT_UNKNOWN_STATE = 0x800a039b;
    public static final int DHCP_STAT_NO_INTERFACE = 0x800a039c;
    public static final int DHCP_STAT_INTERFACE_REMOVED = 0x800a039d;

    // Policy error codes
    public static final int CONF_STAT_INVALID_PARAMETER = 0x80080384;
    /**
     * The policy codes below are negative, and so errors, except where written as 0x000803...,
     * which are positive.
     */
    public static final int CONF_STAT_CLASS_DOES_NOT_EXIST = 0x80080387;
    public static final int CONF_STAT_DEV_NOT_EXIST = 0x80080388;
    public static final int CONF_STAT_NO_SUCH_USER = 0x80080389;
    public static final int CONF_STAT_INVALID_ADDRESS = 0x8008038c;
    public static final int CONF_STAT_NO_AVAILABLE_ADDRESS = 0x8008038d;
    public static final int CONF_STAT_OUTOFMEMORY = 0x8008038a;
    public static final int CONF_STAT_NO_SUCH_GROUP = 0x8008038f;
    public static final int CONF_STAT_ALREADY_EXISTS = 0x80080390;
    public static final int CONF_STAT_DEVICE_DISABLED = 0x800803a5;
    public static final int CONF_STAT_DEMO_EXPIRED = 0x8008039e;
    public static final int CONF_STAT_ALREADY_ASSIGNED = 0x80080385;
    public static final int CONF_STAT_UNAUTHORIZED_USER = 0x80080391;
    public static final int CONF_STAT_DEVICE_IDENTITY_EXISTS = 0x800803a7;
    public static final int CONF_STAT_MACHINE_NAME_EXISTS = 0x80080386;
    public static final int CONF_STAT_USER_DEVICE_DISALLOWED = 0x800803a9;
    public static final int CONF_STAT_INCOMPATIBLE_VERSION = 0x800803a6;
    public static final int CONF_STAT_LICENSES_EXCEEDED = 0x800803a4;
    /**
     * Both rule-match results are positive, so NM_SUCCEEDED is true whether a match was found or
     * not; a caller must compare with each constant to tell them apart.
     */
    public static final int CONF_STAT_RULE_MATCH_FOUND = 0x000803ab;
    public static final int CONF_STAT_RULE_MATCH_NOT_FOUND = 0x000803ac;
    public static final int CONF_STAT_INVALID_PROCESS = 0x800803a3;

    public static final int CONF_STAT_NO_DEVICE_REG_PRIV= 0x800803a0;

    public static final int CONF_STAT_USER_REQUIRED = 0x800803aa;
    /**
     * Positive like the rule-match codes, so a redirect passes NM_SUCCEEDED, while the quarantine
     * code on the next line is negative and counts as an error.
     */
    public static final int CONF_STAT_PREPROCESS_REDIRECT = 0x000803ad;
    public static final int CONF_STAT_QUARANTINE_SESSION  = 0x800803a1;
    public static final int CONF_STAT_DEVICE_IDENTITY_MISMATCH  = 0x800803a8;
    public static final int CONF_STAT_INVALID_CLIENT_TIME = 0x8008039F;

    // Service status codes
    public static final int SERVICE_STATUS_STOP_PENDING  = 0x80160000;
    /**
     * Service states are encoded as negative codes, so even a pending start or stop is reported as
     * an error by NM_ERROR.
     */
    public static final int SERVICE_STATUS_START_PENDING = 0x80160001;
    public static final int SERVICE_STATUS_STOPPED = 0x80160002;
    public static final int SERVICE_STATUS_UNKNOWN_STATE = 0x80160003;

    // Certificate status codes
    public static final int CERT_STAT_INVALID_TIME = 0x80120002;
    /**
     * Certificate results are all negative; none of them passes NM_SUCCEEDED, so a certificate
     * check succeeds only when a non-negative code such as 0 is returned.
     */
    public static final int CERT_STAT_UNTRUSTED_ROOT = 0x80120001;
    public static final int CERT_STAT_DISALLOWED_ROOT = 0x80120003;
    public static final int CERT_STAT_INVALID_HOST = 0x80120004;
    public static final int CERT_STAT_INVALID_SERVER_CERT = 0x80120005;
    public static final int CERT_STAT_REVOKED = 0x80120006;

    /** Status codes used by EAP calls. */
    public final static int NM_EAP_ERROR_SERVER_NOT_AUTHORIZED = 0x80130003;
    /**
     * The EAP codes all have bit 31 set, so each fails NM_SUCCEEDED, including the requests for
     * credentials and the ignore-packet code.
     */
    public final static int NM_EAP_ERROR_SESSION_TIMEOUT       = 0x80130005;
    public final static int NM_EAP_ERROR_AUTHENTICATION_FAILED = 0x80130002;

    // Additional EAP codes
    public final static int NM_EAP_ERROR_INVALID_SESSION  = 0x80130000;
    public final static int NM_EAP_ERROR_INVALID_STATE    = 0x80130001;
    public final static int NM_EAP_ERROR_INVALID_EAP_PACKET = 0x80130004;
    public final static int NM_EAP_ERROR_INVALID_EAP_TYPE = 0x80130006;
    public final static int NM_EAP_ERROR_IGNORE_PACKET = 0x80130007;
    public final static int NM_EAP_ERROR_INVALID_IDENTIFIER = 0x80130008;
    public final static int NM_EAP_ERROR_NEED_CERTIFICATE_CREDS = 0x8013000b;
    public final static int NM_EAP_ERROR_NEED_WINDOWS_USER_CREDS = 0x8013000c;
    public final static int NM_EAP_ERROR_KEY_ERROR               = 0x8013000d;
    public final static int NM_EAP_ERROR_PIN_LOCKOUT             = 0x8013000f;
    public final static int NM_EAP_ERROR_BAD_PIN                 = 0x8013000e;
    public final static int NM_EAP_ERROR_NEED_USERNAME_ONLY_CREDS = 0x80130010;


    /**
     * Tests the sign only: 0, NM_STAT_PENDING (2) and NM_STAT_RETRY (3) all give true, as does any
     * positive code such as 0x000803a2, while every code with bit 31 set gives false.
     */
    public static boolean NM_SUCCEEDED(int statusCode)
    {
        return statusCode >= 0;
    }

    /**
     * Exact complement of NM_SUCCEEDED, so for any int exactly one of the two returns true.
     */
    public static boolean NM_ERROR(int statusCode)
    {
        return statusCode < 0;
    }
}
