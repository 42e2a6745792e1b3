/*
 * Reports whether the app may request package installs, as a _6z value built by the YN object in
 * A00. A5H returns the fixed _6v.A05 marker below Android O and the _6v.A07 marker when YN.A04
 * yields null. Otherwise it wraps the boolean from canRequestPackageInstalls through YN.A0G.
 */
package com.facebook.ads.redexgen.X;

import android.os.Build;

public final class YX implements _6k {
    public final YN A00;

    public YX(YN displayInfo) {
        this.A00 = displayInfo;
    }

    @Override
    public final _6z A5H() {
        // canRequestPackageInstalls is a platform method added in Android O, so older devices get
        // the fixed marker and never reach the call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return this.A00.A08(_6v.A05);
        }
        if (!(YN.A04(this.A00) == null)) {
            YN displayInfo = this.A00;
            boolean canRequestPackageInstalls = YN.A04(displayInfo).canRequestPackageInstalls();
            // Consistency check on the static string table
            if (A01[6].charAt(31) != 'I') {
                A01[4] = "";
                A01[3] = "";
                return displayInfo.A0G(canRequestPackageInstalls);
            }
        } else {
            YN displayInfo2 = this.A00;
            if (A01[6].charAt(31) != 'I') {
                A01[7] = "";
                A01[1] = "";
                return displayInfo2.A08(_6v.A07);
            }
        }
        throw new RuntimeException();
    }

    public static String[] A01;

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
}
