/*
 * String-keyed bag of values passed across the native boundary: callers or a Bundle fill it, and
 * typed getters cast entries back out. Its only state is the untyped map plus the key-type table
 * from BundleTypeMap, which all instances share.
 */
package com.elderia.mobility.client.jni;

import android.os.Bundle;

import com.elderia.mobility.client.util.OsVersion;

import java.util.HashMap;
import java.util.Map;

public class JniObject {

	private static final Map<String, Class<?>> bundleClassTypes = new BundleTypeMap();

	private HashMap<String, Object> map = new HashMap<>();

	public void put(String key, Object value) {
		map.put(key, value);
	}

	/**
	 * The primitive overloads box their argument, so the stored class follows the overload: put(k,
	 * 5) stores an Integer, and a later getLong(k) throws ClassCastException.
	 */
	public void put(String key, int value) {
		map.put(key, value);
	}

	public void put(String key, long value) {
		map.put(key, value);
	}

	public void put(String key, boolean value) {
		map.put(key, value);
	}

	public Object get(String key) {
		return map.get(key);
	}

	public String getString(String key) {
		return (String) map.get(key);
	}

	public Long getLong(String key) {
		return (Long) map.get(key);
	}

	public Boolean getBoolean(String key) {
		return (Boolean) map.get(key);
	}

	public Integer getInteger(String key) {
		return (Integer) map.get(key);
	}

	public byte[] getByteArray(String key) {
		return (byte[]) map.get(key);
	}

	public char[] getCharArray(String key) {
		return (char[]) map.get(key);
	}

	public void putAll(Bundle bundle) {
		for (String key : bundle.keySet()) {
			// The version test runs for each key. On the typed branch only keys listed in
			// BundleTypeMap are copied, each through the getter for its recorded type; older
			// releases copy every key with the untyped get.
			if (OsVersion.isOnTiramisuOrAbove()) {
				Class<?> type = bundleClassTypes.get(key);

				if (type == Boolean.class) {
					put(key, bundle.getBoolean(key));
				} else if (type == char[].class) {
					put(key, bundle.getCharArray(key));
				} else if (type == Integer.class) {
					put(key, bundle.getInt(key));
				} else if (type == String.class) {
					put(key, bundle.getString(key));
				}
			} else {
				put(key, bundle.get(key));
			}
		}
	}

	public void clear() {
		map.clear();
	}
}
