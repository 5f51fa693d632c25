/*
 * Returns total received and transmitted bytes for a set of interfaces, choosing the source by
 * Android version and by whether the first interface is cellular. Cellular on S and later, and
 * before R, uses the device-wide mobile totals. Non-cellular on S and later, and any case on R,
 * sums per-interface TrafficStats. Non-cellular before R goes to a native lookup by interface
 * name. An empty array yields zero counts on every path.
 */
package com.elderia.locality.bandwidth;

import android.net.TrafficStats;
import android.os.Build;

import com.elderia.mobility.client.net.NetworkType;
import com.elderia.mobility.client.sil.SilIface;

public class ByteCounts {

	public static ByteCountsTuple getCounts(SilIface[] ifaces) throws Exception {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
			if (ifaces.length > 0 && ifaces[0].getNetworkType() == NetworkType.CELLULAR) {
				return getCellCountsImpl();
			} else {
				return getCountsAndroidS(ifaces);
			}

		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
			return getCountsAndroidS(ifaces);
		} else if (ifaces.length == 0) {
			return new ByteCountsTuple(0, 0);
		}

		if (ifaces[0].getNetworkType() == NetworkType.CELLULAR) {
			return getCellCountsImpl();
		} else {
			return getCountsImpl(ifaces);
		}
	}

	/**
	 * Native lookup taking interface names; the SilIface overload below builds that array.
	 */
	private static native ByteCountsTuple getCountsImpl(final String[] names) throws Exception;

	private static ByteCountsTuple getCellCountsImpl() {
		return new ByteCountsTuple(TrafficStats.getMobileRxBytes(), TrafficStats.getMobileTxBytes());
	}

	private static ByteCountsTuple getCountsImpl(SilIface[] ifaces) throws Exception {
		String[] ifaceNames = new String[ifaces.length];
		for (int i = 0; i < ifaces.length; i++) {
			ifaceNames[i] = ifaces[i].getName();
		}
		return getCountsImpl(ifaceNames);
	}

	/**
	 * Adds up each interface's totals, so an empty array gives 0 for both.
	 */
	public static ByteCountsTuple getCountsAndroidS(SilIface[] ifaces) {
		long rx=0;
		long tx=0;
		for(SilIface iface : ifaces) {
			rx+=TrafficStats.getRxBytes(iface.getName());
			tx+=TrafficStats.getTxBytes(iface.getName());
		}
		return new ByteCountsTuple(rx,tx);
	}

	public static native ByteCountsTuple getCountsAndroidR() throws Exception;
}
