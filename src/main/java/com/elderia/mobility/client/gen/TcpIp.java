/*
 * Collects numeric constants for ICMP and ICMPv6 message types and codes, plus minimum payload and
 * header lengths, all as long values with no behaviour. A code constant means something only
 * together with its type, so several codes share a value across groups. A code must therefore be
 * matched only after its type is known.
 */
package com.elderia.mobility.client.gen;

public class TcpIp {
    /**
     * Both this and ICMP_HEADER_LENGTH are 8 bytes, but they are separate constants, so changing
     * one leaves the other as it is.
     */
    public static final long ICMP_IP_PAYLOAD_LENGTH_MIN = 8L;
    /**
     * Declared as long, so comparing with an int or byte field widens that field. A byte read as
     * signed must be masked with 0xff first, or values from 0x80 upward compare as negative.
     */
    public static final long ICMP_TYPE_ECHO_REPLY     = 0x00000000L;
    public static final long ICMP_TYPE_DESTINATION_UNREACHABLE = 0x00000003L;
    public static final long ICMP_TYPE_SOURCE_QUENCH = 0x00000004L;
    public static final long ICMP_TYPE_REDIRECT_MESSAGE = 0x00000005L;
    public static final long ICMP_TYPE_ECHO_REQUEST = 0x00000008L;
    public static final long ICMP_TYPE_ROUTER_ADVERTISEMENT = 0x00000009L;
    public static final long ICMP_TYPE_ROUTER_SOLICITATION = 0x0000000aL;
    public static final long ICMP_TYPE_TIME_EXCEEDED = 0x0000000bL;
    public static final long ICMP_TYPE_PARAMETER_PROBLEM = 0x0000000cL;
    public static final long ICMP_TYPE_TIMESTAMP_REQUEST = 0x0000000dL;
    public static final long ICMP_TYPE_TIMESTAMP_REPLY = 0x0000000eL;
    public static final long ICMP_TYPE_INFORMATION_REQUEST = 0x0000000fL;
    public static final long ICMP_TYPE_INFORMATION_REPLY = 0x00000010L;
    public static final long ICMP_TYPE_ADDRESS_MASK_REQUEST = 0x00000011L;
    public static final long ICMP_TYPE_ADDRESS_MASK_REPLY = 0x00000012L;
    /**
     * Type values jump from 0x12 (18) to 0x1e (30), so 19 to 29 have no constant here. 0x27 (39)
     * is the last before 0xff.
     */
    public static final long ICMP_TYPE_TRACEROUTE    = 0x0000001eL;
    public static final long ICMP_TYPE_DATAGRAM_CONVERSION_ERROR = 0x0000001fL;
    public static final long ICMP_TYPE_MOBILE_HOST_REDIRECT = 0x00000020L;
    public static final long ICMP_TYPE_WHERE_ARE_YOU  = 0x00000021L;
    public static final long ICMP_TYPE_HERE_I_AM      = 0x00000022L;
    public static final long ICMP_TYPE_MOBILE_REGISTRATION_REQUEST = 0x00000023L;
    public static final long ICMP_TYPE_MOBILE_REGISTRATION_REPLY = 0x00000024L;
    public static final long ICMP_TYPE_DOMAIN_NAME_REQUEST = 0x00000025L;
    public static final long ICMP_TYPE_DOMAIN_NAME_REPLY = 0x00000026L;
    public static final long ICMP_TYPE_SKIP_ALGORITHM_DISCOVERY = 0x00000027L;
    public static final long ICMP_TYPE_RESERVED_255  = 0x000000ffL;
    /**
     * Codes 0 to 15 from here to PRECEDENCE_CUTOFF_IN_EFFECT belong to the destination unreachable
     * type, 3.
     */
    public static final long ICMP_CODE_NETWORK_UNREACHABLE = 0x00000000L;
    public static final long ICMP_CODE_HOST_UNREACHABLE = 0x00000001L;
    public static final long ICMP_CODE_PROTOCOL_UNREACHABLE = 0x00000002L;
    public static final long ICMP_CODE_PORT_UNREACHABLE = 0x00000003L;
    public static final long ICMP_CODE_FRAGMENTATION = 0x00000004L;
    public static final long ICMP_CODE_SOURCE_ROUTE_FAILED = 0x00000005L;
    public static final long ICMP_CODE_DESTINATION_NETWORK_UNKNOWN = 0x00000006L;
    public static final long ICMP_CODE_DESTINATION_HOST_UNKNOWN = 0x00000007L;
    public static final long ICMP_CODE_SOURCE_HOST_ISOLATED = 0x00000008L;
    public static final long ICMP_CODE_DESTINATION_NETWORK_PROHIBITED = 0x00000009L;
    public static final long ICMP_CODE_DESTINATION_HOST_PROHIBITED = 0x0000000aL;
    public static final long ICMP_CODE_NETWORK_UNREACHABLE_FOR_TOS = 0x0000000bL;
    public static final long ICMP_CODE_HOST_UNREACHABLE_FOR_TOS = 0x0000000cL;
    public static final long ICMP_CODE_COMMUNICATION_PROHIBITED = 0x0000000dL;
    public static final long ICMP_CODE_HOST_PRECEDENCE_VIOLATION = 0x0000000eL;
    public static final long ICMP_CODE_PRECEDENCE_CUTOFF_IN_EFFECT = 0x0000000fL;
    /**
     * Numbering restarts at 0 for the time exceeded codes. As numbers, TTL_EXCEEDED equals
     * NETWORK_UNREACHABLE and FRAG_REASSEMBLY_TIME_EXCEEDED equals HOST_UNREACHABLE.
     */
    public static final long ICMP_CODE_TTL_EXCEEDED  = 0x00000000L;
    public static final long ICMP_CODE_FRAG_REASSEMBLY_TIME_EXCEEDED = 0x00000001L;
    /**
     * ICMPv6 types use their own number space: DESTINATION_UNREACHABLE is 1 here but 3 for ICMP. A
     * type must be checked against the constant set for the packet's IP version.
     */
    public static final long ICMP6_TYPE_RESERVED_0   = 0x00000000L;
    public static final long ICMP6_TYPE_DESTINATION_UNREACHABLE = 0x00000001L;
    public static final long ICMP6_TYPE_PACKET_TOO_BIG = 0x00000002L;
    public static final long ICMP6_TYPE_TIME_EXCEEDED = 0x00000003L;
    public static final long ICMP6_TYPE_PARAMETER_PROBLEM = 0x00000004L;
    /**
     * Types from 0x80 (128) upward are informational messages. The values declared above are the
     * error types.
     */
    public static final long ICMP6_TYPE_ECHO_REQUEST  = 0x00000080L;
    public static final long ICMP6_TYPE_ECHO_REPLY    = 0x00000081L;
    public static final long ICMP6_TYPE_MULTICAST_LISTENER_QUERY = 0x00000082L;
    public static final long ICMP6_TYPE_MULTICAST_LISTENER_REPORT = 0x00000083L;
    public static final long ICMP6_TYPE_MULTICAST_LISTENER_DONE = 0x00000084L;
    public static final long ICMP6_TYPE_ROUTER_SOLICITATION = 0x00000085L;
    public static final long ICMP6_TYPE_ROUTER_ADVERTISEMENT = 0x00000086L;
    public static final long ICMP6_TYPE_NEIGHBOR_SOLICITATION = 0x00000087L;
    public static final long ICMP6_TYPE_NEIGHBOR_ADVERTISEMENT = 0x00000088L;
    public static final long ICMP6_TYPE_REDIRECT      = 0x00000089L;
    /**
     * Declaration order is not numeric here: 0x97, 0x99, 0x98 (151, 153, 152), then 0x8f (143).
     * Scan the whole block when looking for a value.
     */
    public static final long ICMP6_TYPE_MULTICAST_ROUTER_ADVERTISEMENT = 0x00000097L;
    public static final long ICMP6_TYPE_MULTICAST_ROUTER_TERMINATION = 0x00000099L;
    public static final long ICMP6_TYPE_MULTICAST_ROUTER_SOLICITATION = 0x00000098L;
    public static final long ICMP6_TYPE_MULTICAST_LISTENER_V2_REPORT = 0x0000008fL;
    public static final long ICMP6_TYPE_DUPLICATE_ADDRESS_REQUEST = 0x0000009dL;
    public static final long ICMP6_TYPE_DUPLICATE_ADDRESS_CONFIRMATION = 0x0000009eL;
    /**
     * Codes 0 to 7 go with ICMPv6 destination unreachable.
     */
    public static final long ICMP6_CODE_NO_ROUTE_TO_DESTINATION = 0x00000000L;
    public static final long ICMP6_CODE_ADMINISTRATIVELY_PROHIBITED = 0x00000001L;
    public static final long ICMP6_CODE_BEYOND_SOURCE_ADDRESS_SCOPE = 0x00000002L;
    public static final long ICMP6_CODE_ADDRESS_UNREACHABLE = 0x00000003L;
    public static final long ICMP6_CODE_PORT_UNREACHABLE = 0x00000004L;
    public static final long ICMP6_CODE_ADDRESS_FAILED_POLICY = 0x00000005L;
    public static final long ICMP6_CODE_REJECT_ROUTE_DESTINATION = 0x00000006L;
    public static final long ICMP6_CODE_SOURCE_ROUTE_HEADER_ERROR = 0x00000007L;
    /**
     * Numbering restarts at 0 for parameter problem codes, so these overlap
     * NO_ROUTE_TO_DESTINATION and the codes after it.
     */
    public static final long ICMP6_CODE_HEADER_FIELD_ERROR = 0x00000000L;
    public static final long ICMP6_CODE_NEXT_HEADER_UNRECOGNIZED = 0x00000001L;
    public static final long ICMP6_CODE_OPTION_UNRECOGNIZED = 0x00000002L;
    /**
     * Numbering restarts at 0 again for the ICMPv6 time exceeded codes.
     */
    public static final long ICMP6_CODE_HOP_LIMIT_EXCEEDED = 0x00000000L;
    public static final long ICMP6_CODE_FRAG_REASSEMBLY_TIME_EXCEEDED = 0x00000001L;
    public static final long ICMP6_CODE_FIRST_FRAGMENT_INCOMPLETE_HEADER = 0x00000003L;
    /**
     * 8 bytes: type, code and checksum take 4, and the remaining 4 depend on the message type.
     */
    public static final long ICMP_HEADER_LENGTH       = 8L;



}
