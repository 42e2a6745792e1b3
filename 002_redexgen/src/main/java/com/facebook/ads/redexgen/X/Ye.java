/*
 * Joins the name of each ServiceInfo from YN.A0C, in array order, with a decoded separator. It
 * encodes the joined text in a decoded charset, passes the bytes to _78.A08 with _77.A05, and
 * wraps the result through YN.A09. When YN.A0C returns null it returns the _6v.A07 marker instead.
 * The static initializer fills the A02 table and then the A01 byte array that A00 decodes from.
 */
package com.facebook.ads.redexgen.X;

import android.content.pm.ServiceInfo;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class Ye implements _6k {
    public static String[] A02;
    public final YN A00;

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
        // Copies the bytes from offset up to offset + length, so A01 itself is never changed; each
        // copied byte is then XORed with both key and 0x76.
        byte[] data = Arrays.copyOfRange(A01, offset, offset + length);
        for (int pos = 0; pos < data.length; pos++) {
            data[pos] = (byte) (data[pos] ^ key ^ 0x76);
        }
        // The String constructor used here decodes with the platform default charset.
        return new String(data);
    }

    public static byte[] A01;

    public Ye(YN displayInfo) {
        this.A00 = displayInfo;
    }

    @Override
    public final _6z A5H() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        if (YN.A0C(this.A00) != null) {
            StringBuilder sb = new StringBuilder();
            // The array is fetched again from YN.A0C on every pass, for the bound check and for
            // each element, rather than held in a local.
            for (int i = 0; i < YN.A0C(this.A00).length; i++) {
                ServiceInfo serviceInfo = YN.A0C(this.A00)[i];
                String[] table = A02;
                // Consistency check on the static string table
                if (table[2].charAt(30) == '8') {
                    A02[6] = "";
                    sb.append(serviceInfo.name);
                    // The separator goes only between names, so three services give name0,
                    // separator, name1, separator, name2, with nothing after the last name.
                    if (i != YN.A0C(this.A00).length - 1) {
                        sb.append(A00(0, 1, 109));
                    }
                } else {
                    throw new RuntimeException();
                }
            }
            return this.A00.A09(_78.A08(sb.toString().getBytes(A00(1, 5, 36)), _77.A05));
        }
        return this.A00.A08(_6v.A07);
    }
}
