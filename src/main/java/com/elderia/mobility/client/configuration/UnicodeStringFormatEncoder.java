/*
 * Converts configuration strings to bytes and back with StringUtil's native Unicode charset, so
 * decode reads back what encode wrote.
 */
package com.elderia.mobility.client.configuration;

import com.elderia.mobility.client.util.StringUtil;

public class UnicodeStringFormatEncoder implements ConfigEncoder {

    @Override
    public byte[] encode(String value) {
        return value.getBytes(StringUtil.NATIVE_UNICODE_CHARSET);
    }

    @Override
    public String decode(byte[] entry) {
        return new String(entry, 0, entry.length, StringUtil.NATIVE_UNICODE_CHARSET);
    }
}
