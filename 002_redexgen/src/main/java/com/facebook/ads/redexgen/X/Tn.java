/*
 * Receives the two outcomes of a Tg load step for one cv response. AA6 calls A0Y() on Tg's current
 * A0Y, clears that field, and logs CACHE_FAILURE_ERROR through A2b. It then reports the error to
 * Tg.A0L's AAW when a listener is set. AAD stores the cv as Tg.A0Y, calls A0H on Tg.A0F when the
 * flag is set, and notifies Tg.A0L through ABE and A9l under the conditions below.
 */
package com.facebook.ads.redexgen.X;

import com.facebook.ads.internal.protocol.AdErrorType;

import java.util.Arrays;

public final class Tn implements _7B {
    public static byte[] A03;
    public static String[] A04;
    public final Tg A01;
    public final cv A00;
    /**
     * Constructor flag that gates both the A0F().A0H call and the listener's A9l.
     */
    public final boolean A02;

    static {
        A02();
        A01();
    }

    public Tn(Tg tg, cv adResponse, boolean fromCache) {
        this.A01 = tg;
        this.A00 = adResponse;
        this.A02 = fromCache;
    }

    // Decodes a string from the shared byte table.
    public static String A00(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(A03, offset, offset + length);
        for (int index = 0; index < bytes.length; index++) {
            bytes[index] = (byte) (bytes[index] - key - 45);
        }
        return new String(bytes);
    }

    public static void A01() {
        A03 = new byte[]{};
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
        A04 = strings;
    }

    @Override // com.facebook.ads.redexgen.X._7B
    public final void AA6() {
        if (this.A01.A0Y != null) {
            this.A01.A0Y.A0Y();
            // Cleared after A0Y() so Tg holds no response once this path finishes.
            this.A01.A0Y = null;
        }
        AdErrorType adErrorType = AdErrorType.CACHE_FAILURE_ERROR;
        String errorMessage = A00(0, 27, 40);
        Tg.A0G(this.A01).A0D().A2b(Lv.A01(Tg.A04(this.A01)), adErrorType.getErrorCode(), errorMessage);
        if (Tg.A0L(this.A01) != null) {
            Tg.A0L(this.A01).AAW(K2.A01(adErrorType, errorMessage));
        }
    }

    @Override // com.facebook.ads.redexgen.X._7B
    public final void AAD() {
        Tg tg = this.A01;
        // Stored before any listener call, so listeners already see the new A0Y.
        tg.A0Y = this.A00;
        if (this.A02 && Tg.A0F(tg) != null) {
            Tg.A0F(this.A01).A0H();
        }
        if (Tg.A0L(this.A01) != null) {
            // ABE fires only when Tg.A0H equals Jk.A04 and Tg.A0w is false; A9l can fire on the
            // same call, after ABE.
            if (Tg.A0H(this.A01).equals(Jk.A04) && !Tg.A0w(this.A01)) {
                Tf adEventsListener = Tg.A0L(this.A01);
                String[] strings = A04;
                String first = strings[3];
                String second = strings[6];
                if (first.charAt(18) == second.charAt(18)) {
                    throw new RuntimeException();
                }
                String[] table = A04;
                table[3] = "";
                table[6] = "";
                adEventsListener.ABE();
            }
            if (this.A02) {
                Tg.A0L(this.A01).A9l();
            }
        }
    }
}
