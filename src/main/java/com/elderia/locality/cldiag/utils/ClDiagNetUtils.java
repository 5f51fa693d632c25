package com.elderia.locality.cldiag.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Build;

import com.elderia.locality.util.ReflectionUtil;
import com.elderia.mobility.client.SharedApplication;

import java.lang.reflect.Method;
import java.math.BigInteger;

/**
 * A private set of network utilities for {@link com.elderia.locality.cldiag} package, which uses reflection
 * to access methods not supported through official API
 */
public final class ClDiagNetUtils {
    private static final String INVALID_IP_ADDR = "Invalid Address";
    private static Method METHOD_GET_LINK_PROPERTIES = null;

    static {
        // The method is looked up only below Android 6.0. On 6.0 and later it stays null, so
        // getLinkPropertiesObj always returns null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            METHOD_GET_LINK_PROPERTIES =
                    ReflectionUtil.getMethod(ConnectivityManager.class,
                            "getLinkProperties",
                            int.class);
        }
    }

    private ClDiagNetUtils() {

    }

    /**
     * Used to get the LinkProperties of a network to allow access to additional non public information
     * @param networkId     (Netd Network Id)
     * @return  {@link LinkProperties} object or null if there was an error or the method is not defined for the Android version.
     */
    public static LinkProperties getLinkPropertiesObj(int networkId) {
        LinkProperties returnValue = null;
        if (METHOD_GET_LINK_PROPERTIES != null) {
            Context appContext = SharedApplication.getSharedApplicationContext();
            ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any failure, including a failed cast of the result, yields null instead of
            // propagating.
            try {
                // Invokes the hidden ConnectivityManager.getLinkProperties(int) method.
                returnValue = (LinkProperties)METHOD_GET_LINK_PROPERTIES.invoke(connectivityManager, networkId);
            } catch (Exception e) {
                // Gracefully bail
                returnValue = null;
            }
        }
        return returnValue;
    }

    /**
     * Converts a raw integer value of a IP Address to a string.
     * @param rawAddr IP Address as defined by the native IPv4 packet header
     * @return String element of an IP Address
     */
    public static String rawIPv4AddrtoString(int rawAddr) {
        BigInteger result = BigInteger.valueOf(rawAddr);
        byte[] addressBytes = result.toByteArray();
        StringBuilder sBuilder = new StringBuilder();

        // toByteArray gives a minimal two's-complement array, so a value whose top byte is zero
        // has fewer than four bytes and is reported as invalid, as is 0.
        if ((addressBytes.length < 4) || (rawAddr == 0)) {
            sBuilder.append(INVALID_IP_ADDR);
        } else {
            for (int i = 3; i >= 0; i--) {
                sBuilder.append(addressBytes[i] & 0xFF);
                if (i > 0) {
                    sBuilder.append('.');
                }
            }
        }

        return sBuilder.toString();
    }

}
