package com.facebook.ads.redexgen.net;

import java.util.Arrays;

public final class DefaultRequestProvider implements EventHandler {
    public final DeviceInfo delegate;

    public DefaultRequestProvider(DeviceInfo delegate) {
        this.delegate = delegate;
    }

    @Override
    public final AdResponse getSessionProvider() {
        return delegate.getAdResponse(
                decryptString(0, 6, 62),
                Integer.MIN_VALUE);
    }

    public static String decryptString(int i, int i2, int i3) {
        byte[] bArr = Arrays.copyOfRange(encryptedBytes, i, i + i2);
        for (int i4 = 0; i4 < bArr.length; i4++) {
            byte b = (byte) ((bArr[i4] - i3) - 53);
            if (decodedStrings[4].length() == 18) {
                decodedStrings[0] = "";
                decodedStrings[6] = "";
                bArr[i4] = b;
            } else {
                throw new RuntimeException();
            }
        }
        return new String(bArr);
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
