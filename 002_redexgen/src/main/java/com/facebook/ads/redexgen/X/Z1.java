/*
 * Reads an integer system setting, whose name A00 decodes from the A01 byte array, through
 * Settings.System.getInt on the resolver held in the Z0 object. It divides that integer by 255 and
 * wraps the float with Z0.A04. The static initializer fills the A02 table before A01.
 */
package com.facebook.ads.redexgen.X;

import android.provider.Settings;

import java.util.Arrays;

public final class Z1 implements _6k {
    public static String[] A02;
    public final Z0 A00;

    static {
        A02();
        A01();
    }

    public static void A01() {
        A01 = new byte[]{};
    }

    public static void A02() {
        String[] table = new String[8];
        table[0] = "";
        table[1] = "";
        table[2] = "";
        table[3] = "";
        table[4] = "";
        table[5] = "";
        table[6] = "";
        table[7] = "";
        A02 = table;
    }

    // Decodes a slice of A01 with a single-byte XOR key
    public static String A00(int offset, int length, int key) {
        byte[] data = Arrays.copyOfRange(A01, offset, offset + length);
        int pos = 0;
        while (true) {
            int size = data.length;
            String[] table = A02;
            // Consistency check on the static string table
            if (table[4].length() != table[1].length()) {
                throw new RuntimeException();
            }
            table[0] = "";
            table[7] = "";
            if (pos < size) {
                // Each byte is XORed with both the caller's key and 0x6f; the copy from
                // Arrays.copyOfRange keeps A01 unchanged.
                data[pos] = (byte) (data[pos] ^ key ^ 0x6f);
                pos++;
            } else {
                return new String(data);
            }
        }
    }

    public static byte[] A01;

    public Z1(Z0 webViewInfo) {
        this.A00 = webViewInfo;
    }

    @Override
    public final _6z A5H() {
        Z0 webViewInfo = this.A00;
        // When the setting is absent, getInt returns the default -1, giving -1 / 255, about
        // -0.0039; a stored 255 gives 1.0 and 128 about 0.502.
        float value = Settings.System.getInt(webViewInfo.A00, A00(0, 17, 81), -1) / 255.0F;
        return webViewInfo.A04(value);
    }
}
