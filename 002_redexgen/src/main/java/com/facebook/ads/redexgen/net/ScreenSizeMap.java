/*
 * A map filled at construction with the display's pixel width and height, each stored under a key
 * decoded from a small byte table.
 */
package com.facebook.ads.redexgen.net;

import java.util.Arrays;
import java.util.HashMap;

public final class ScreenSizeMap extends HashMap<String, Integer> {
    public static byte[] keyBytes;

    static {
        initBytes();
    }

    // Decodes a slice of the byte table with the given key.
    public static String decryptString(int offset, int length, int key) {
        // Each copied byte has the key and then 38 subtracted; the source table itself is never
        // changed.
        byte[] bytes = Arrays.copyOfRange(keyBytes, offset, offset + length);
        int index = 0;
        while (index < bytes.length) {
            bytes[index] = (byte) ((bytes[index] - key) - 38);
            index++;
        }
        return new String(bytes);
    }

    public static void initBytes() {
        keyBytes = new byte[]{8, -28};
    }


    /**
     * The width and height come from host.metrics at construction time, so later changes to the
     * display are not reflected in the map.
     */
    public ScreenSizeMap(DisplayContext displayContext) {
        this.displayContext = displayContext;
        put(decryptString(1, 1, 71), displayContext.host.metrics.widthPixels);
        put(decryptString(0, 1, 122), displayContext.host.metrics.heightPixels);
    }

    public final DisplayContext displayContext;
}
