package com.elderia.mobility.client.roam;

import android.net.Network;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.net.NetworkType;
import com.elderia.mobility.client.sil.Sil;
import com.elderia.mobility.client.sil.SilIface;
import com.elderia.mobility.client.sil.SilIfaceAddress;
import com.elderia.mobility.client.util.ArrayUtil;
import com.elderia.mobility.client.util.HexDump;
import com.elderia.mobility.client.util.StringUtil;

import java.util.Arrays;
import java.util.Comparator;

/**
 * An interface object that is mostly a copy of the information in a SilIface.
 *
 */
public class RoamIface extends JniObject
{
	//------------------------------------------------------------------------------------
	/** The silIface */
	private static final String RIFACE_SILIFACE = "silIface";
	
	/** A rank for each address of the interface */
	private static final String RIFACE_ADDR_RANK = "addressRank";

	/** The length of the addressRank array */
	private static final String RIFACE_ADDR_RANK_LEN = "addressRankLength";
	
	/** Set if this is a virtual interface. */
	private static final String RIFACE_VNIC = "isVnic";

	/** Hide flag; mirrors isVnic. */
	private static final String RIFACE_HIDE = "isHide";

	/** Local networking and roam disable flags. */
	private static final String RIFACE_LOCAL = "localNetworking";
	private static final String RIFACE_ROAM_DISABLE = "roamDisable";

	/** The current and last rank of this interface. */
	private static final String RIFACE_RANK = "rank";
	private static final String RIFACE_LASTRANK = "lastRank";

	private static final String RIFACE_MMS = "nms";

	private static final String RIFACE_NCPSTATE = "ncpState";

	/** The link state: 0 when connected, 2 otherwise */
	private static final String RIFACE_LINKSTATE = "linkState";

	/** The link speed taken when this object was created */
	private static final String RIFACE_LINKSPEED = "originalLinkSpeedRx";
	//------------------------------------------------------------------------------------
	
	//------------------------------------------------------------------------------------
	/** Indicates whether this interface is a WiFi adapter. */
	private static final String RIFACE_WIFI = "wifiAdapter";
	
	/** The SSID */
	private static final String RIFACE_WIFI_SSID = "wifiSsid";
	
	/** The SSID length */
	private static final String RIFACE_WIFI_SSID_LEN = "wifiSsidLen";
	
	/** The BSSID */
	private static final String RIFACE_WIFI_BSSID = "wifiBssid";
	
	/** The BSSID length */
	private static final String RIFACE_WIFI_BSSID_LEN = "wifiBssidLen";
	
	/** The security type */
	private static final String RIFACE_WIFI_SECURE = "wifiSecure";
	//------------------------------------------------------------------------------------

	/**
	 * Instances are created through asList().
	 */
	private RoamIface(SilIface iface)
	{
		// The rank array is sized from this address list; its length is stored separately under
		// addressRankLength.
		final SilIfaceAddress[] addresses = iface.getAddressList();
		put(RIFACE_SILIFACE, iface);
		
		put(RIFACE_ADDR_RANK, new int[addresses.length]);
		put(RIFACE_ADDR_RANK_LEN, addresses.length);
		
		put(RIFACE_VNIC, iface.isVnic());
		// The hide flag starts out equal to the virtual-interface flag.
		put(RIFACE_HIDE, iface.isVnic());
		
		put(RIFACE_LOCAL, false);
		put(RIFACE_ROAM_DISABLE, false);
		
		put(RIFACE_RANK, 0);
		put(RIFACE_LASTRANK, 0);
		
		// The "link state" is not yet known.
		put(RIFACE_MMS, null);
		put(RIFACE_NCPSTATE, Roam.NCP_IFACE_STATE_UNKNOWN);
		put(RIFACE_LINKSTATE, iface.isLinkConnected() ? Roam.LINK_STATE_STABLE : Roam.LINK_STATE_UNUSABLE);
		// The link speed is read only when the link is connected; otherwise the fixed value
		// 1048576 is stored.
		put(RIFACE_LINKSPEED, iface.isLinkConnected() ? iface.getLinkSpeed() : Sil.UNKNOWN_SPEED);
		
		//------------------------------------------------------------------------------------
		if (iface.isWiFi())
		{
			// The WiFi key and all SSID/BSSID keys are set only for WiFi interfaces, so a non-WiFi
			// object has none of them.
			put(RIFACE_WIFI, iface.isWiFi());
			put(RIFACE_WIFI_SECURE, iface.getWifiSecure());
			
			// Save the SSID as a string.
			final String ssid = StringUtil.trimQuotes(iface.getSSID());
			// A null or empty SSID (after trimming quotes) stores length 0 and no SSID string;
			// hashCode depends on this pairing.
			if (!StringUtil.isEmpty(ssid))
			{
				// The SSID is capped at 32 characters, and the stored length is that of the capped
				// string.
				final String ssidStr = StringUtil.limitString(ssid, Roam.MAX_SSID_SIZE);
				put(RIFACE_WIFI_SSID, ssidStr);
				put(RIFACE_WIFI_SSID_LEN, ssidStr.length());
			}
			else
			{
				put(RIFACE_WIFI_SSID_LEN, 0);
			}
			
			// Save the BSSID as a byte array.
			final byte[] bssid = bssidAsByteArray(iface.getBSSID());
			// Colons are removed before decoding, so "00:11:22:33:44:55" becomes 12 hex digits,
			// giving 6 bytes.
			if (bssid != null && bssid.length > 0)
			{
				// The BSSID is capped at 16 bytes, and the stored length is that of the capped
				// array.
				final byte[] cappedBssid = ArrayUtil.limitArray(bssid, Roam.MAX_BSSID_SIZE);
				put(RIFACE_WIFI_BSSID, cappedBssid);
				put(RIFACE_WIFI_BSSID_LEN, cappedBssid.length);
			}
			else
			{
				put(RIFACE_WIFI_BSSID_LEN, 0);
			}
		}
		//------------------------------------------------------------------------------------
	}
	
	public SilIface getSilIface()
	{
		return (SilIface)get(RIFACE_SILIFACE);
	}
	
	public NetworkType getNetworkType()
	{
		final SilIface silIface = getSilIface();
		return silIface != null ? silIface.getNetworkType() : NetworkType.OTHER;
	}
	
	/**
	 * WI-FI only: return the SSID as a string
	 */
	public String getSSID()
	{
		return getString(RIFACE_WIFI_SSID);
	}
	
	public long getLinkSpeed()
	{
		return getLong(RIFACE_LINKSPEED);
	}
	
	private boolean isWiFi()
	{
		final Boolean wifi = getBoolean(RIFACE_WIFI);
		// An absent WiFi key, as on non-WiFi interfaces, reads as false.
		return wifi == null ? false : wifi;
	}
	
	/**
	 * Get the Network object
	 */
	public Network getNetwork()
	{
		Network network = null;
		
		final SilIface silIface = getSilIface();
		if (silIface != null)
		{
			final Network[] networks = silIface.getNetworks();
			if (networks != null && networks.length > 0)
			{
				// Only the first Network is returned; the result is null when there is no SilIface
				// or no networks, whether the array is absent or empty.
				network = networks[0];
			}
		}
		
		return network;
	}
	
	/**
	 * Is this a virtual interface.
	 */
	public boolean isVnic()
	{
		return getSilIface().isVnic();
	}
	
	//========================================================================
	// Overrides
	//========================================================================
	
	@Override
	public String toString()
	{
		return getSilIface().getName();
	}
	
	private boolean fieldEquals(RoamIface other, String key)
	{
		final Object myValue = get(key);
		final Object otherValue = other.get(key);
		
		// Values are compared null-safely, so two absent values count as equal.
		return myValue != null ? myValue.equals(otherValue) : otherValue == null;
	}
	
	private boolean byteArrayFieldEquals(RoamIface other, String key)
	{
		final byte[] myValue = (byte[])get(key);
		final byte[] otherValue = (byte[])other.get(key);
		
		// Byte arrays are compared by content, because equals on an array compares identity.
		return myValue != null ? Arrays.equals(myValue, otherValue) : otherValue == null;
	}

	@Override
	public boolean equals(Object object)
	{
		boolean eq = false;
		
		if (object instanceof RoamIface)
		{
			final RoamIface other = (RoamIface)object;			
			final boolean wifi = isWiFi();
			
			// The WiFi flags are compared first, so both sides agree before SSID and BSSID are
			// checked; each length is checked before its value.
			eq = ( fieldEquals(other, RIFACE_WIFI) &&
				   (!wifi || (fieldEquals(other, RIFACE_WIFI_SSID_LEN) && fieldEquals(other, RIFACE_WIFI_SSID))) &&
				   (!wifi || (fieldEquals(other, RIFACE_WIFI_BSSID_LEN) && byteArrayFieldEquals(other, RIFACE_WIFI_BSSID))) &&
				   fieldEquals(other, RIFACE_SILIFACE) );
		}
		
		return eq;
	}
	
	@Override
	public int hashCode()
	{
		final boolean wifi = isWiFi();
		int hash = wifi ? 1 : 0;
		
		if (hash != 0)
		{
			// For WiFi objects both length keys are always set, so unboxing them here cannot meet
			// null.
			int ssidLen = getInteger(RIFACE_WIFI_SSID_LEN);
			if (ssidLen > 0)
			{
				hash += getString(RIFACE_WIFI_SSID).hashCode() + ssidLen;
			}
			int bssidLen = getInteger(RIFACE_WIFI_BSSID_LEN);
			if (bssidLen > 0)
			{
				final byte[] bssid = (byte[])get(RIFACE_WIFI_BSSID);
				int bssidVal = 0;
				for (byte b : bssid)
				{
					// This is a shift-and-xor fold, where bytes 0x01, 0x02 give 1, then 16^2=18;
					// overflow just wraps.
					bssidVal = (bssidVal << 4) ^ b;
				}
				hash += bssidVal + bssidLen;
			}
		}
		
		return hash + getSilIface().hashCode();
	}
	
	//========================================================================
	
	private static byte[] bssidAsByteArray(String bssid)
	{
		return bssid != null ? HexDump.fromHex(bssid.replace(":", "")) : null;
	}
	
	//========================================================================
	// API
	//========================================================================
	
	/**
	 * Get all the interfaces.
	 */
	public static RoamIface[] asList()
	{
		RoamIface[] roamIfaces = null;
		
		final SilIface[] silIfaces = SilIface.asList();
		if (silIfaces != null)
		{
			// Sort the interfaces by index.
			Arrays.sort(silIfaces, new Comparator<SilIface>()
			{
				@Override
				public int compare(SilIface arg0, SilIface arg1)
				{
					// Sorts ascending by index, so the returned array follows index order.
					return arg0.getIndex() - arg1.getIndex();
				}
			});

			roamIfaces = new RoamIface[silIfaces.length];

			int i = 0;
			for (SilIface iface : silIfaces)
			{
				roamIfaces[i++] = new RoamIface(iface);
			}
		}
		
		// The result is null, not empty, when SilIface.asList() returns null.
		return roamIfaces;
	}
}
