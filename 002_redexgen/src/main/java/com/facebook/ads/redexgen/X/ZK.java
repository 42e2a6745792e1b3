/*
 * Returns the device's security patch level string wrapped by Z9.A09, or the fixed _6v.A05 marker
 * from Z9.A08 on devices below Android M.
 */
package com.facebook.ads.redexgen.X;

import android.os.Build;

public final class ZK implements _6k {
    public static String[] A01;
    public final Z9 A00;

    static {
        A00();
    }

    public static void A00() {
        String[] table = new String[8];
        table[0] = "";
        table[1] = "";
        table[2] = "";
        table[3] = "";
        table[4] = "";
        table[5] = "";
        table[6] = "";
        table[7] = "";
        A01 = table;
    }

    public ZK(Z9 mediaInfo) {
        this.A00 = mediaInfo;
    }

    @Override
    public final _6z A5H() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Z9 mediaInfo = this.A00;
            // Consistency check on the static string table
            if (A01[4].length() == 32) {
                throw new RuntimeException();
            }
            A01[1] = "";
            A01[7] = "";
            return mediaInfo.A08(_6v.A05);
        }
        Z9 mediaInfo2 = this.A00;
        // Build.VERSION.SECURITY_PATCH exists only from API 23 (M), which is why the version check
        // comes before this read.
        String securityPatch = Build.VERSION.SECURITY_PATCH;
        A01[1] = "";
        A01[7] = "";
        return mediaInfo2.A09(securityPatch);
    }
}
