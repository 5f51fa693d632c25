/*
 * Holds the settings for a virtual interface (its addresses, DNS servers, DNS suffixes, routes, an
 * optional external DNS entry and an interface index) and moves them between components as a
 * Parcelable. Callers fill it through the add and set methods, which validate input and return 0
 * or a negative code. putConfigInfoInIntent and getConfigInfoFromIntent wrap the object in a
 * Bundle inside an Intent. The Parcel constructor reads back exactly the byte layout that
 * writeToParcel emits. getUnderlyingNetworks resolves and caches the Network objects of the
 * interface chosen by mPopIfaceIndex.
 */
package com.elderia.mobility.client.vnic;

import android.content.Intent;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.net.NetworkType;
import com.elderia.mobility.client.net.Route;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.roam.RoamIface;
import com.elderia.mobility.client.sil.SilAddress;
import com.elderia.mobility.client.sil.SilAddressFamily;
import com.elderia.mobility.client.sil.SilIface;
import com.elderia.mobility.client.sil.SilNetAddress;
import com.elderia.mobility.client.sil.SilSockAddress;
import com.elderia.mobility.client.ui.validation.TextValidator;
import com.elderia.mobility.client.util.OsVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Contains the information needed to create vnic.
 *
 */
public class VnicConfigInfo implements Parcelable
{

    /**
     * Fixed value returned by getMtu; no setter or parcel field changes it.
     */
    private static final int VNIC_CONFIG_DEFAULT_MTU = 1500;
    private List<SilNetAddress> mVnicAddresses = new ArrayList<>();
    private List<SilAddress> mDnsAddresses = new ArrayList<>();
    private List<String> mDnsSuffixList = new ArrayList<>();
    private List<Route> mVnicRoutes = new ArrayList<>();
    private NetworkType mExternalDNSType;
    private SilAddress mExternalDNS;
    /**
     * Defaults to 0. writeToParcel treats -1 as not set and then writes only a zero marker byte,
     * so a reader leaves its own field at 0.
     */
    private int mPopIfaceIndex;
    /**
     * Leading tag byte in the parcel: NULL_CONTENT means nothing follows, and HAVE_CONTENT means
     * the lists and optional fields follow.
     */
    private static final byte TYPE_NULL_CONTENT = 1;
    private static final byte TYPE_HAVE_CONTENT = 2;
    private static final String VNIC_CONFIG_INFO_EXTRA_NAME = "VnicConfigInfo";

    /**
     * Filled lazily by getUnderlyingNetworks and never written to a parcel, so a copy read from a
     * Parcel resolves its networks again.
     */
    private Network[] mUnderlyingNetworks;

    public VnicConfigInfo()
    {

    }

    /**
     * Must read fields in the order writeToParcel writes them: the tag, the four lists, then an
     * optional external DNS block and an optional interface index, each behind a presence byte. An
     * unknown tag throws instead of misreading the rest.
     */
    private VnicConfigInfo(Parcel in)
    {
        byte type = in.readByte();
        switch (type)
        {
            case TYPE_NULL_CONTENT:
                break;
            case TYPE_HAVE_CONTENT:
                in.readTypedList(mVnicAddresses, SilNetAddress.CREATOR);
                in.readTypedList(mDnsAddresses, SilAddress.CREATOR);
                in.readStringList(mDnsSuffixList);
                in.readTypedList(mVnicRoutes, Route.CREATOR);
                if (in.readByte() > 0)
                {
                    // The enum travels as its ordinal, so reordering NetworkType constants changes
                    // the meaning of parcels already written, and an out-of-range value throws
                    // ArrayIndexOutOfBoundsException.
                    mExternalDNSType = NetworkType.values()[in.readInt()];
                    // Android 13 added the class-typed readParcelable overload; older releases
                    // only have the untyped one.
                    if (OsVersion.isOnTiramisuOrAbove())
                    {
                        mExternalDNS = in.readParcelable(SilAddress.class.getClassLoader(), SilAddress.class);
                    } else
                    {
                        mExternalDNS = in.readParcelable(SilAddress.class.getClassLoader());
                    }
                }
                if (in.readByte() > 0)
                {
                    mPopIfaceIndex = in.readInt();
                }
                break;
            default:
                throw new java.lang.RuntimeException("Received invalid VnicConfigInfo type");

        }
    }

    public static final Parcelable.Creator<VnicConfigInfo> CREATOR = new Parcelable.Creator<VnicConfigInfo>()
    {
        public VnicConfigInfo createFromParcel(Parcel in)
        {
            return new VnicConfigInfo(in);
        }

        public VnicConfigInfo[] newArray(int size)
        {
            return new VnicConfigInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

        // With no vnic addresses only the NULL_CONTENT tag is written, so DNS, suffix, route and
        // index data set on such an object are not carried across.
        if (!mVnicAddresses.isEmpty())
        {
            dest.writeByte(TYPE_HAVE_CONTENT);
            dest.writeTypedList(mVnicAddresses);
            dest.writeTypedList(mDnsAddresses);
            dest.writeStringList(mDnsSuffixList);
            dest.writeTypedList(mVnicRoutes);
            // Presence byte: 1 when an external DNS follows (type ordinal, then the address), 0
            // otherwise. mExternalDNSType is dereferenced here, so it must be set whenever
            // mExternalDNS is.
            dest.writeByte(mExternalDNS != null ? (byte) 1 : (byte) 0);
            if (mExternalDNS != null)
            {
                dest.writeInt(mExternalDNSType.ordinal());
                dest.writeParcelable(mExternalDNS, flags);
            }
            // Presence byte for the interface index: 0 when the index is -1, otherwise 1 followed
            // by the int.
            dest.writeByte(mPopIfaceIndex == -1 ? (byte) 0 : (byte) 1);
            if (mPopIfaceIndex != -1)
            {
                dest.writeInt(mPopIfaceIndex);
            }
        }
        else
        {
            dest.writeByte(TYPE_NULL_CONTENT);
        }
    }

    /**
     * @return all vnic addresses that have been set
     */
    public List<SilNetAddress> getVnicAddresses()
    {
        // Returns the live list, so changes made by callers show up in this object and in what
        // gets parcelled.
        return mVnicAddresses;
    }

    /**
     * @return all dns addresses that have been set
     */
    public List<SilAddress> getDnsAddresses()
    {
        return mDnsAddresses;
    }

    /**
     * Set the DNS addresses on the vnic.
     * 
     * @param dnsAddresses the addresses to set
     * @return zero on success
     */
    public int setDnsAddresses(SilAddress[] dnsAddresses)
    {
        // Replaces any earlier DNS list instead of appending to it. A null array throws
        // NullPointerException in the loop.
        mDnsAddresses = new ArrayList<SilAddress>();
        int result = 0;

        for (SilAddress dns : dnsAddresses)
        {
            mDnsAddresses.add(dns);
        }

        // Compares the copied count with the input length. ArrayList.add always returns true, so
        // this yields 0 for any non-null array.
        if (dnsAddresses.length != mDnsAddresses.size())
        {
            result = Integer.MIN_VALUE;
        }

        return result;
    }

    /**
     * Add a vnic address to support in this vnic.
     * 
     * @param vnicAddress the address to add
     * @return zero on success
     */
    public int addVnicAddress(SilNetAddress vnicAddress)
    {
        // Returns 0 when the address is added and Integer.MIN_VALUE for null. A separate negative
        // code means the prefix is out of range for the family: 1..32 for IPv4 and 1..128 for
        // IPv6, so an IPv4 address with prefix 0 or 33 is rejected. Other families are added
        // without a prefix check, and duplicates are not filtered.
        int result = Integer.MIN_VALUE;

        if (vnicAddress != null)
        {
            if (vnicAddress.getFamily() == SilAddressFamily.SIL_AF_IPV4)
            {
                if (vnicAddress.getPrefix() <= 0 || vnicAddress.getPrefix() > 32)
                {
                    return -2147483642;
                }
            }
            else if (vnicAddress.getFamily() == SilAddressFamily.SIL_AF_IPV6)
            {
                if (vnicAddress.getPrefix() <= 0 || vnicAddress.getPrefix() > 128)
                {
                    return -2147483642;
                }
            }

            if (mVnicAddresses.add(vnicAddress))
            {
                result = 0;
            }
            else
            {
                result = Integer.MIN_VALUE;
            }
        }

        return result;
    }

    /**
     * Add dns suffixes. This search list may contain a single entry, or several entries. If
     * multiple entries are added they should be space delimited.
     *
     * @param dnsSuffix SIL style dns suffix specification
     * @return zero if successful.
     */
    private int setDnsSuffix(String dnsSuffix)
    {
        // Starts at the invalid-input code, so a null argument returns it after the warning is
        // logged.
        boolean valid;
        int result;

        valid = true;
        result = -2147483642;

        if (dnsSuffix == null)
        {
            Log.w(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_DNS_SUFFIX_NULL_ERROR);
        }
        else
        {
            // Trims the ends and splits on single spaces, so an input holding two space-separated
            // names yields two entries, each checked by the hostname rule.
            String suffixes[] = dnsSuffix.trim().split(" ");

            result = Integer.MIN_VALUE;

            for (String suffix : suffixes)
            {
                valid = TextValidator.HOSTNAME_ADDRESS_RULE.isValid(suffix);
                if (!valid)
                {
                    // Each rejected suffix is logged on its own and switches the result to the
                    // invalid-input code.
                    Log.w(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_DNS_SUFFIX_INCOMPLETE_ERROR, suffix);
                    result = -2147483642;
                }
            }

            if (valid)
            {
                // Appends to suffixes already stored instead of replacing them.
                mDnsSuffixList.addAll(Arrays.asList(suffixes));
                result = 0;
            }
        }

        return result;
    }

    /**
     * @return the dns suffixes that have been set
     */
    public List<String> getDnsSuffixes()
    {
        return mDnsSuffixList;
    }

    /**
     * Add a vnic route to the endpoint.
     *
     * @param prefix the prefix of the route
     * @param prefixLen the prefix length of the route
     * @return zero on success
     */
    public int addVnicRoute(SilSockAddress prefix, int prefixLen)
    {
        // Wraps the prefix and length in a Route without validating them. ArrayList.add returns
        // true, so the result is 0.
        return mVnicRoutes.add(new Route(prefix, prefixLen)) ? 0 : Integer.MIN_VALUE;
    }

    /**
     * @return all vnic routes that have benn set.
     */
    public Collection<Route> getVnicRoutes()
    {
        return mVnicRoutes;
    }

    /**
     * @return the vnic MTU
     */
    public int getMtu()
    {
        // Always returns the 1500 constant; the MTU cannot be configured through this class.
        return VNIC_CONFIG_DEFAULT_MTU;
    }

    /**
     * This method is not needed for the VnicConfigInfo.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Index that getUnderlyingNetworks uses to pick the interface; it stays 0 unless it is set or
     * read from a parcel.
     */
    public int getPopIfaceIndex()
    {
        return mPopIfaceIndex;
    }

    public void setPopIfaceIndex(int popIfaceIndex)
    {
        this.mPopIfaceIndex = popIfaceIndex;
    }

    /**
     * Compares only the four lists, element by element in order. The external DNS fields, the
     * interface index and the cached networks do not affect equality.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof VnicConfigInfo))
        {
            return false;
        }
        VnicConfigInfo other = (VnicConfigInfo) obj;
        if (other.mVnicAddresses != null || this.mVnicAddresses != null)
        {
            if (other.mVnicAddresses == null)
            {
                return false;
            }
            if (this.mVnicAddresses == null)
            {
                return false;
            }
            if (!other.mVnicAddresses.equals(this.mVnicAddresses))
            {
                return false;
            }
        }
        if (other.mDnsAddresses != null || this.mDnsAddresses != null)
        {
            if (other.mDnsAddresses == null)
            {
                return false;
            }
            if (this.mDnsAddresses == null)
            {
                return false;
            }
            if (!other.mDnsAddresses.equals(this.mDnsAddresses))
            {
                return false;
            }
        }
        if (other.mDnsSuffixList != null || this.mDnsSuffixList != null)
        {
            if (other.mDnsSuffixList == null)
            {
                return false;
            }
            if (this.mDnsSuffixList == null)
            {
                return false;
            }
            if (!other.mDnsSuffixList.equals(this.mDnsSuffixList))
            {
                return false;
            }
        }
        if (other.mVnicRoutes != null || this.mVnicRoutes != null)
        {
            if (other.mVnicRoutes == null)
            {
                return false;
            }
            if (this.mVnicRoutes == null)
            {
                return false;
            }
            if (!other.mVnicRoutes.equals(this.mVnicRoutes))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Mixes the same four lists that equals compares, so equal objects get equal hashes. With
        // every list empty each list hash is 1, and the result goes 1, 32, 993, 30784, 954305.
        result = prime * result + getVnicAddresses().hashCode();
        result = prime * result + getDnsAddresses().hashCode();
        result = prime * result + getDnsSuffixes().hashCode();
        result = prime * result + getVnicRoutes().hashCode();
        return result;
    }

    /**
     * Nests the object in a Bundle under the same key used as the extra name. A null config stores
     * a null Bundle extra, which getConfigInfoFromIntent turns back into null.
     */
    public static void putConfigInfoInIntent(VnicConfigInfo vnicConfigInfo, Intent intent)
    {
        Bundle bundle = null;

        if (vnicConfigInfo != null)
        {
            bundle = new Bundle();
            bundle.putParcelable(VNIC_CONFIG_INFO_EXTRA_NAME, vnicConfigInfo);
        }

        intent.putExtra(VNIC_CONFIG_INFO_EXTRA_NAME, bundle);
    }

    public static VnicConfigInfo getConfigInfoFromIntent(Intent intent)
    {
        VnicConfigInfo vnicConfigInfo = null;

        if (intent != null)
        {
            Bundle bundle;

            // Android 13 and later use the class-typed getters; earlier releases fall back to the
            // untyped ones.
            if(OsVersion.isOnTiramisuOrAbove())
            {
                bundle = intent.getParcelableExtra(VNIC_CONFIG_INFO_EXTRA_NAME, Bundle.class);
            }
            else
            {
                bundle = intent.getParcelableExtra(VNIC_CONFIG_INFO_EXTRA_NAME);
            }

            if (bundle != null)
            {
                if(OsVersion.isOnTiramisuOrAbove())
                {
                    vnicConfigInfo = bundle.getParcelable(VNIC_CONFIG_INFO_EXTRA_NAME, VnicConfigInfo.class);
                }
                else
                {
                    vnicConfigInfo = bundle.getParcelable(VNIC_CONFIG_INFO_EXTRA_NAME);
                }
            }
        }

        return vnicConfigInfo;
    }

    /**
     * Returns the cached array once one has been found. Otherwise, on Android 5.1 and later, it
     * marks the interface at getPopIfaceIndex as active in Roam, looks that interface up and takes
     * its Networks. If any step finds nothing it returns null without caching, so the next call
     * repeats the lookup, including the setActivePopInterface side effect.
     */
    public Network[] getUnderlyingNetworks()
    {
        if (mUnderlyingNetworks != null)
        {
            return mUnderlyingNetworks;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            Roam.setActivePopInterface(getPopIfaceIndex());
            RoamIface roamIface = Roam.getIfaceByIndex(getPopIfaceIndex());

            if (roamIface != null)
            {
                SilIface iface = roamIface.getSilIface();

                if (iface != null)
                {
                    Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_POP_INTERFACE, iface.getFriendlyName(), iface.getIndex());

                    Network networks[] = iface.getNetworks();

                    if (networks != null)
                    {
                        // Logs each network before caching the array for later calls.
                        for (Network network : networks)
                        {
                            Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_SET_UNDERLYING_NETWORK, network.toString());
                        }

                        mUnderlyingNetworks = networks;

                        return networks;
                    }
                }
            }
        }

        return null;
    }

}
