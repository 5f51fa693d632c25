/*
 * Exposes one static native method that returns an int from native code.
 */
package com.elderia.mobility.client.nativecode;

public class EncryptionKeyNative {
    public static native int createEncryptionKey();
}
