/*
 * Reacts to two callbacks from an LP source on behalf of the St it holds, and shows the results on
 * St's toolbar view A0V. AAC sets a message and picks action mode 1 or 0 from St's flags. When
 * St.A0g is false, it also calls M2.A0V with 500 and resets St.A0A's view through M2.A0O. ABj
 * turns the value f into a countdown percentage passed to setProgress, and may switch action mode
 * to 1 once a threshold is crossed. All shared state lives in St, which Sv reads and updates
 * through St's static methods.
 */
package com.facebook.ads.redexgen.X;

import java.util.Arrays;

public final class Sv implements LP {
    public static byte[] A01;
    public static String[] A02;
    /**
     * The St whose view A0V and flags every callback reads and updates; Sv keeps no other state.
     */
    public final St A00;

    static {
        A02();
        A01();
    }

    public Sv(St st) {
        this.A00 = st;
    }

    /**
     * The T0 argument is ignored, so this behaves exactly like the one-argument constructor.
     */
    public Sv(St st, T0 t0) {
        this(st);
    }

    // Decodes a string from the shared byte table.
    public static String A00(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(A01, offset, offset + length);
        for (int index = 0; index < bytes.length; index++) {
            // Subtracts key plus 17 from each copied byte; copyOfRange returns a new array, so the
            // shared table is left unchanged.
            bytes[index] = (byte) (bytes[index] - key - 17);
        }
        return new String(bytes);
    }

    public static void A01() {
        A01 = new byte[]{};
    }

    public static void A02() {
        A02 = new String[]{"", "", "", "", "",
                "", "",
                ""};
    }

    @Override // com.facebook.ads.redexgen.X.LP
    public final void AAC() {
        this.A00.A0V.setToolbarActionMessage(A00(0, 0, 19));
        St.A0T(this.A00);
        // Action mode becomes 1 only when both St.A0c and St.A0h are true; every other path sets
        // mode 0.
        if (St.A0c(this.A00)) {
            boolean actionEnabled = St.A0h(this.A00);
            String[] strings = A02;
            String first = strings[5];
            String second = strings[7];
            if (first.charAt(0) == second.charAt(0)) {
                throw new RuntimeException();
            }
            A02[4] = "";
            if (actionEnabled) {
                this.A00.A0V.setToolbarActionMode(1);
            } else {
                this.A00.A0V.setToolbarActionMode(0);
            }
        } else {
            this.A00.A0V.setToolbarActionMode(0);
        }
        if (!St.A0g(this.A00)) {
            M2.A0V(this.A00, 500);
            if (St.A0A(this.A00) != null) {
                M2.A0O(St.A0A(this.A00), 0);
            }
        }
    }

    @Override // com.facebook.ads.redexgen.X.LP
    public final void ABj(float f) {
        // St stores f truncated toward zero, so 3.7 is recorded as 3.
        St.A0W(this.A00, (int) f);
        if (St.A0d(this.A00)) {
            boolean preSkip = St.A0e(this.A00);
            int fallback = 0;
            float preSkipProgress;
            // With A0e set, progress counts down against A0D().A02(); otherwise against A03(). For
            // example, f = 2 and A02() = 8 gives 1 - 2/8 = 0.75, shown as 75.
            if (preSkip) {
                _16 ad = St.A00(this.A00);
                if (A02[6].charAt(27) != 'a') {
                    throw new RuntimeException();
                }
                A02[4] = "";
                preSkipProgress = 1.0f - (f / ad.A0L().A0D().A02());
                // With a positive A02(), progress reaches 1.0 only when f is 0 or less; then, if
                // A0f is still false, St.A0j is set true.
                if (!St.A0f(this.A00) && preSkipProgress >= 1.0f) {
                    St.A0j(this.A00, true);
                    MQ toolbarView = this.A00.A0V;
                    String message = A00(0, 0, 19);
                    if (A02[3].length() != 16) {
                        toolbarView.setToolbarActionMessage(message);
                    } else {
                        String[] strings = A02;
                        strings[5] = "";
                        strings[7] = "";
                        toolbarView.setToolbarActionMessage(message);
                    }
                } else {
                    St.A0j(this.A00, false);
                    // Every occurrence of the decoded token in the A0P().A00() template is
                    // replaced by the whole part of f, so f = 4.9 inserts 4.
                    this.A00.A0V.setToolbarActionMessage(St.A00(this.A00).A0P().A00().replace(A00(0, 6, 117), String.valueOf((int) f)));
                }
            } else {
                preSkipProgress = 1.0f - (f / St.A00(this.A00).A0L().A0D().A03());
            }
            this.A00.A0V.setProgress(preSkipProgress * 100.0f);
            // Yields 1 when A02() - f >= A03(); for example, A02 = 10, A03 = 5 and f = 3 gives 7
            // >= 5, so 1. Otherwise it yields fallback, which is 0.
            int pastThreshold = St.A00(this.A00).A0L().A0D().A02() - f >= St.A00(this.A00).A0L().A0D().A03() ? 1 : fallback;
            if (!St.A0f(this.A00) && pastThreshold != 0) {
                this.A00.A0V.setToolbarActionMode(1);
            }
        } else {
            // When A0d is false, St.A01(...).A07() serves as the total for the countdown.
            this.A00.A0V.setProgress((1.0f - (f / St.A01(this.A00).A07())) * 100.0f);
        }
    }
}
