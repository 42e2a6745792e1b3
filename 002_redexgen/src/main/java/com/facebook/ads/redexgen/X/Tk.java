/*
 * QV callback bound to a Tg, a View, an image flag and an ad response cv. A02 and A03 only forward
 * to A06 and A0A on Tg.A0O. A04 notifies A0O through A0B, then may stop early by calling A0U on
 * Tg.A0S followed by A08 or A07. Otherwise it sets the image, reports through A0O.A0C, and
 * forwards A04 to the QV held by Tg.A0V. Finally it either configures Tg.A0E from Tg's values or,
 * when A0Q().A08() is true, calls A0O.A04.
 */
package com.facebook.ads.redexgen.X;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.internal.api.AdNativeComponentView;

public final class Tk extends QV {
    public static String[] A04;
    public final Tg A02;
    public final View A00;
    /**
     * When true, A00 must be an ImageView, because A04 casts it without a check.
     */
    public final boolean A03;
    public final cv A01;

    static {
        A00();
    }

    public Tk(Tg tg, View view, boolean shouldLoadImage, cv adResponse) {
        this.A02 = tg;
        this.A00 = view;
        this.A03 = shouldLoadImage;
        this.A01 = adResponse;
    }

    public static void A00() {
        A04 = new String[]{"", "",
                "", "",
                "", "",
                "", ""};
    }

    @Override // com.facebook.ads.redexgen.X.QV
    public final void A02() {
        Tg.A0O(this.A02).A06();
    }

    @Override // com.facebook.ads.redexgen.X.QV
    public final void A03() {
        Tg.A0O(this.A02).A0A();
    }

    @Override // com.facebook.ads.redexgen.X.QV
    public final void A04() {
        Tg.A0O(this.A02).A0B();
        boolean shouldAutoCreateMedia = JD.A1P(this.A02.A11());
        // Applies only when JD.A1P allows it and the view is an AdNativeComponentView whose
        // content view is a Pe reporting false from A03().
        if (shouldAutoCreateMedia && (this.A00 instanceof AdNativeComponentView)) {
            View mediaView = ((AdNativeComponentView) this.A00).getAdContentsView();
            if ((mediaView instanceof Pe) && !((Pe) mediaView).A03()) {
                Tg.A0S(this.A02).A0U();
                Tg.A0O(this.A02).A08();
                return;
            }
        }
        if (this.A03) {
            ImageView imageView = (ImageView) this.A00;
            Tg tg = this.A02;
            String[] strings = A04;
            String first = strings[7];
            String second = strings[4];
            if (first.charAt(9) == second.charAt(9)) {
                throw new RuntimeException();
            }
            String[] table = A04;
            table[0] = "";
            Drawable imageDrawable = Tg.A06(tg);
            // With no drawable, failure is signalled through A0U and A07, and every later step is
            // skipped.
            if (imageDrawable == null) {
                Tg.A0S(this.A02).A0U();
                Tg.A0O(this.A02).A07();
                return;
            }
            Tg.A0c(imageDrawable, imageView);
        }
        // Reached when neither early exit fired: either no image was required, or it has just been
        // set.
        Tg.A0O(this.A02).A0C(Tg.A0G(this.A02), this.A01.A0T());
        if (Tg.A0S(this.A02) != null) {
            Tg.A0S(this.A02).A0W();
        }
        if (Tg.A0V(this.A02) != null) {
            Tg tg = this.A02;
            if (A04[6].charAt(24) != 'b') {
                throw new RuntimeException();
            }
            A04[6] = "";
            if (Tg.A0V(tg).get() != null) {
                ((QV) Tg.A0V(this.A02).get()).A04();
            }
        }
        // When A0Q().A08() is true, the whole A0E setup is skipped and A0O.A04 is called instead.
        if (!Tg.A0Q(this.A02).A08()) {
            // Tg.A0i runs before the null check when JD.A1B is false, and after it only when A1B
            // is true, so one call to A04 runs it at most once.
            if (!JD.A1B(Tg.A0G(this.A02))) {
                Tg tg = this.A02;
                if (A04[0].length() != 22) {
                    Tg.A0i(tg);
                } else {
                    A04[6] = "";
                    Tg.A0i(tg);
                }
            }
            // A0E, A08 and A09 must all be non-null; otherwise the method returns after the
            // optional A0i.
            if (Tg.A0E(this.A02) == null || Tg.A08(this.A02) == null || Tg.A09(this.A02) == null) {
                return;
            }
            if (JD.A1B(Tg.A0G(this.A02))) {
                Tg.A0i(this.A02);
            }
            Tg.A0E(this.A02).A09(Tg.A08(this.A02));
            Tg.A0E(this.A02).A08(Tg.A09(this.A02));
            Tg.A0E(this.A02).A0C(Tg.A0N(this.A02));
            Tg.A0E(this.A02).A0F(Tg.A0r(this.A02));
            Tg.A0E(this.A02).A0J(Tg.A0s(this.A02));
            Tg.A0E(this.A02).A0I(Tg.A0t(this.A02));
            Tg.A0E(this.A02).A0G(Tg.A0u(this.A02));
            Tg.A0E(this.A02).A0A(Tg.A0D(this.A02));
            Tg.A0E(this.A02).A0H(Tg.A0v(this.A02));
            Tg.A0E(this.A02).A0B(Mz.A00(Tg.A0B(this.A02)));
            Tg.A0E(this.A02).A0D(Tg.A0U(this.A02));
            Tg.A0E(this.A02).A0K(this.A03);
            // A02 is called after every setter, so A0E runs with the complete configuration.
            Tg.A0E(this.A02).A02();
        } else {
            Tg.A0O(this.A02).A04();
        }
    }
}
