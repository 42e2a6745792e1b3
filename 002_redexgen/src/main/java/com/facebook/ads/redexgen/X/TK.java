/*
 * Wraps another Lk and collapses consecutive messages that share the same Lm.A05 key into one line
 * carrying a repeat count. That line reaches the wrapped Lk only when a message with a different
 * key arrives, when a message matching Lm.A0C passes through, or when flush is called. A01 holds
 * the pending key and A00 its count.
 */
package com.facebook.ads.redexgen.X;

import androidx.annotation.Nullable;

import java.util.Arrays;

public final class TK implements Lk {
    public static byte[] A03;
    /**
     * Repeat count for the pending key A01; it is meaningful only while A01 is non-null.
     */
    public int A00;
    @Nullable
    public String A01;
    public final Lk A02;

    static {
        A02();
    }

    public TK(Lk lk) {
        this.A02 = lk;
    }

    // Decodes a string from the shared byte table.
    public static String A00(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(A03, offset, offset + length);
        for (int index = 0; index < bytes.length; index++) {
            bytes[index] = (byte) (bytes[index] - key - 50);
        }
        return new String(bytes);
    }

    // Writes the pending message with its repeat count, then resets.
    private void A01() {
        if (this.A01 != null) {
            this.A02.AD2(this.A01 + A00(0, 4, 67) + this.A00);
            this.A01 = null;
            this.A00 = 0;
        }
    }

    public static void A02() {
        A03 = new byte[]{};
    }

    @Override // com.facebook.ads.redexgen.X.Lk
    public final void AD2(String str) {
        // Messages matching Lm.A0C bypass grouping; the pending group is written first so output
        // order stays intact.
        if (Lm.A0C(str)) {
            A01();
            this.A02.AD2(str);
            return;
        }
        String messageKey = Lm.A05(str);
        // Three messages in a row with the same key produce one line carrying count 3.
        if (messageKey.equals(this.A01)) {
            this.A00++;
            return;
        }
        A01();
        this.A01 = messageKey;
        this.A00 = 1;
    }

    @Override // com.facebook.ads.redexgen.X.Lk
    public final void flush() {
        // The pending group is written before the wrapped flush, so it is included in what gets
        // flushed.
        A01();
        this.A02.flush();
    }
}
