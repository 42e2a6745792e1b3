/*
 * Qd listener that acts only when BuildConfigApi.isDebug() is true. AAX writes an error log entry
 * with a tag from Jd.A00, a decoded message and the exception. AAB builds a message from a decoded
 * prefix and the response body but does not output it.
 */
package com.facebook.ads.redexgen.X;

import android.util.Log;

import com.facebook.ads.internal.api.BuildConfigApi;

import java.util.Arrays;

public final class Ty implements Qd {
    public static byte[] A00;
    public static String[] A01;

    static {
        A02();
        A01();
    }

    // Decodes a string from the shared byte table.
    public static String A00(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(A00, offset, offset + length);
        for (int index = 0; index < bytes.length; index++) {
            // Subtracts the key plus 70 from each copied byte.
            bytes[index] = (byte) (bytes[index] - key - 70);
        }
        return new String(bytes);
    }

    public static void A01() {
        A00 = new byte[]{};
    }

    public static void A02() {
        String[] strings = new String[8];
        strings[0] = "";
        strings[1] = "";
        strings[2] = "";
        strings[3] = "";
        strings[4] = "";
        strings[5] = "";
        strings[6] = "";
        strings[7] = "";
        A01 = strings;
    }

    @Override // com.facebook.ads.redexgen.X.Qd
    public final void AAB(Qb serverResponse) {
        // Both conditions are needed: A5n is called only in debug builds, and only on a non-null
        // response.
        if (BuildConfigApi.isDebug() && serverResponse != null) {
            String message = A00(24, 31, 122) + serverResponse.A5n();
        }
    }

    @Override // com.facebook.ads.redexgen.X.Qd
    public final void AAX(Exception e) {
        if (BuildConfigApi.isDebug()) {
            String tag = Jd.A00();
            String message = A00(0, 24, 15);
            String[] strings = A01;
            String first = strings[0];
            String second = strings[7];
            if (first.length() != second.length()) {
                throw new RuntimeException();
            }
            String[] table = A01;
            table[1] = "";
            table[3] = "";
            // Passing the exception makes Log.e append its stack trace to the entry.
            Log.e(tag, message, e);
        }
    }
}
