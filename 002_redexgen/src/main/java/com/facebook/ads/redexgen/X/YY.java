/*
 * Reads the install reason of package-installer session 0 and passes it to YN.A05 to build a _6z
 * result. Below Android O it returns the _6v.A05 marker. It returns the _6v.A07 marker when the
 * object from YN.A04, its package installer or that session's info is null.
 */
package com.facebook.ads.redexgen.X;

import android.os.Build;

public final class YY implements _6k {
    public final YN A00;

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

    public YY(YN displayInfo) {
        this.A00 = displayInfo;
    }

    @Override
    public final _6z A5H() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return this.A00.A08(_6v.A05);
        }
        // The three checks run left to right and stop at the first null, so getSessionInfo(0) runs
        // only once both earlier calls gave non-null values; the return at the end repeats the
        // same call chain and relies on these checks.
        if ((YN.A04(this.A00) == null) || (YN.A04(this.A00).getPackageInstaller() == null) || (YN.A04(this.A00).getPackageInstaller().getSessionInfo(0) == null)) {
            YN displayInfo = this.A00;
            String[] table = A01;
            String first = table[2];
            String second = table[5];
            // Consistency check on the static string table
            if (first.charAt(27) != second.charAt(27)) {
                throw new RuntimeException();
            }
            A01[3] = "";
            A01[4] = "";
            return displayInfo.A08(_6v.A07);
        }
        YN displayInfo2 = this.A00;
        return displayInfo2.A05(YN.A04(displayInfo2).getPackageInstaller().getSessionInfo(0).getInstallReason());
    }

    public static String[] A01;
}
