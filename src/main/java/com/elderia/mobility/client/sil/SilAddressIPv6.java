/*
 * Holds an IPv6 address as bytes plus a scope id, both stored as entries of the JniObject-backed
 * SilAddress. The scope takes part in equals, hashCode and parceling, so equal bytes with
 * different scopes give different addresses. toInetAddress passes on only the bytes, not the
 * scope.
 */
package com.elderia.mobility.client.sil;

import android.os.Parcel;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * IPv6 SIL address with scope.
 */
public class SilAddressIPv6 extends SilAddress {
    private static final String SILADDR_SCOPE = "scope";

    public SilAddressIPv6(byte[] addr, int scopeId) {
        super(SilAddressFamily.SIL_AF_IPV6, addr);
        put(SILADDR_SCOPE, scopeId);
    }

    public SilAddressIPv6(Parcel in) {
        super(SilAddressFamily.SIL_AF_IPV6);
        // The read order of address bytes, then the scope int, must mirror writeToParcel, which
        // appends the scope after the superclass's family byte and bytes. SilAddress.CREATOR has
        // already consumed the family byte.
        byte[] addr = new byte[16];
        in.readByteArray(addr);
        setAddr(addr);
        put(SILADDR_SCOPE, in.readInt());
    }

    /**
     * Construct from Inet6Address.
     *
     * @param addr Address
     */
    public SilAddressIPv6(Inet6Address addr) {
        super(SilAddressFamily.SIL_AF_IPV6, addr.getAddress());
        // getScopeId is zero when the Inet6Address carries no scope, so such addresses get scope
        // 0.
        put(SILADDR_SCOPE, addr.getScopeId());
    }

    /**
     * Construct from Inet6Address.
     *
     * @param addr Address
     */
    public SilAddressIPv6(Inet6Address addr, int scopeId) {
        super(SilAddressFamily.SIL_AF_IPV6, addr.getAddress());
        put(SILADDR_SCOPE, scopeId);
    }

    /**
     * Return scope.
     *
     * @return Scope
     */
    public int getScope() {
        return getInteger(SILADDR_SCOPE);
    }

    @Override
    public InetAddress toInetAddress() throws UnknownHostException {
        return Inet6Address.getByAddress(getAddr());
    }

    /**
     * Return hash value.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        byte[] addr = getAddr();

        if (addr != null) {
            for (int i : addr) {
                // Each byte is repeated into all four bytes of a word and the words are summed.
                // For ::1 with scope 0, the fifteen zero bytes add nothing and the last byte adds
                // 0x01010101.
                int word = 0;
                for (int j = 0; j < 4; j++) {
                    word = (word << 8) + i;
                }
                hash += word;
            }

            // The scope is added only when address bytes exist, which keeps the hash in step with
            // equals comparing scopes.
            hash += getScope();
        }

        return hash;
    }

    /**
     * Compare for equality.
     *
     * @param o The object to compare with
     * @return Whether they are equal
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof SilAddressIPv6) {
            SilAddressIPv6 ipv6Addr = (SilAddressIPv6) o;
            return getFamily() == ipv6Addr.getFamily()
                    && Arrays.equals(getAddr(), ipv6Addr.getAddr())
                    && getScope() == ipv6Addr.getScope();
        }

        return false;
    }

    /**
     * Required Parcelable interface.
     *
     * @param out Parcel
     * @param flags Flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(getScope());
    }
}
