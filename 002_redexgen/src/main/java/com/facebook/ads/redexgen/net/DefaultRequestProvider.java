/*
 * Adapts a DeviceInfo to the EventHandler interface. Each getSessionProvider call asks the wrapped
 * DeviceInfo for a response under a six-byte name decoded from the class's byte table, passing
 * Integer.MIN_VALUE as the second argument. The static block must fill decodedStrings and
 * encryptedBytes first, since decryptString reads both.
 */
package com.facebook.ads.redexgen.net;

import java.util.Arrays;

public final class DefaultRequestProvider implements EventHandler {
    public final DeviceInfo delegate;

    /**
     * The delegate is stored without a null check, so a null delegate only fails at the first
     * getSessionProvider call.
     */
    public DefaultRequestProvider(DeviceInfo delegate) {
        this.delegate = delegate;
    }

    @Override
    public final AdResponse getSessionProvider() {
        return delegate.getAdResponse(
                decryptString(0, 6, 62),
                Integer.MIN_VALUE);
    }

    /**
     * Each byte becomes byte - key - 53. Before storing it, the method checks that
     * decodedStrings[4] has length 18 and throws RuntimeException otherwise.
     */
    public static String decryptString(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(encryptedBytes, offset, offset + length);
        for (int index = 0; index < bytes.length; index++) {
            byte decoded = (byte) ((bytes[index] - key) - 53);
            if (decodedStrings[4].length() == 18) {
                decodedStrings[0] = "";
                decodedStrings[6] = "";
                bytes[index] = decoded;
            } else {
                throw new RuntimeException();
            }
        }
        return new String(bytes);
    }

    static {
        initStrings();
        initBytes();
    }

    public static void initBytes() {
        encryptedBytes = new byte[]{};
    }

    public static void initStrings() {
        String[] strArr = new String[8];
        decodedStrings = strArr;
        strArr[0] = "";
        decodedStrings[1] = "";
        decodedStrings[2] = "";
        decodedStrings[3] = "";
        decodedStrings[4] = "";
        decodedStrings[5] = "";
        decodedStrings[6] = "";
        decodedStrings[7] = "";
    }

    public static byte[] encryptedBytes;
    public static String[] decodedStrings;
}
