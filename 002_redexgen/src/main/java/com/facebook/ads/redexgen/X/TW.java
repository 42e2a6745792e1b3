/*
 * Handles the result of a server request made for a KV. AAB logs an event through KG.A05, calls
 * KR.A06 on the KS, and hands the response body and the long A00 to KV.A0J. AAX routes a Qp
 * exception to A03, which parses the body attached to the exception with KV's parser and turns an
 * error-type result into a matching AdErrorType. Every other failure becomes NETWORK_ERROR. Each
 * failure path logs through A0D().A2k with a timestamp from Lv.A01, then reports to KV.A0G with an
 * error built by K2.A01.
 */
package com.facebook.ads.redexgen.X;

import com.facebook.ads.internal.protocol.AdErrorType;

import java.util.Arrays;

import org.json.JSONException;

public final class TW implements Qd {
    public static byte[] A03;
    public static String[] A04;
    public final KV A02;
    public final KS A01;
    /**
     * The long passed unchanged both to the parse call in A03 and to KV.A0J in AAB.
     */
    public final long A00;

    static {
        A02();
        A01();
    }

    public TW(KV kv, KS ks, long j) {
        this.A02 = kv;
        this.A01 = ks;
        this.A00 = j;
    }

    // Decodes a string from the shared byte table.
    public static String A00(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(A03, offset, offset + length);
        for (int index = 0; index < bytes.length; index++) {
            // XORs each copied byte with the key and with 0x78.
            bytes[index] = (byte) (bytes[index] ^ key ^ 0x78);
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

    private final void A03(Qp qp) {
        // KR.A06 runs before parsing, so it happens on every Qp path, including those ending in
        // JSONException.
        KR.A06(this.A01);
        try {
            Qb serverResponse = qp.A00();
            // A null response, or a parsed result whose A01() is not KX.A03, leaves the try and
            // falls through to the generic NETWORK_ERROR report below.
            if (serverResponse != null) {
                String responseBody = serverResponse.A5n();
                KY responseNative = KV.A02(this.A02).A07(KV.A01(this.A02), responseBody, this.A00);
                if (responseNative.A01() == KX.A03) {
                    TS errorResponse = (TS) responseNative;
                    String errorText = errorResponse.A04();
                    AdErrorType errorType = AdErrorType.adErrorTypeFromCode(errorResponse.A03(), AdErrorType.ERROR_MESSAGE);
                    // When the error response carries no message, the raw body is logged and
                    // reported instead.
                    if (errorText == null) {
                        errorText = responseBody;
                    }
                    KV.A01(this.A02).A0D().A2k(Lv.A01(KV.A00(this.A02)), errorType.getErrorCode(), errorText, errorType.isPublicError());
                    KV.A0G(this.A02, K2.A01(errorType, errorText));
                    return;
                }
            }
        } catch (JSONException e) {
            AdErrorType adErrorType = AdErrorType.NETWORK_ERROR;
            String errorMessage = qp.getMessage();
            KV.A01(this.A02).A0D().A2k(Lv.A01(KV.A00(this.A02)), adErrorType.getErrorCode(), A00(15, 15, 30) + e.getMessage(), adErrorType.isPublicError());
            KV.A0G(this.A02, K2.A01(adErrorType, errorMessage));
            return;
        }
        AdErrorType adErrorType = AdErrorType.NETWORK_ERROR;
        String errorMessage = qp.getMessage();
        _0R errorLogger = KV.A01(this.A02).A0D();
        long time = Lv.A01(KV.A00(this.A02));
        int errorCode = adErrorType.getErrorCode();
        boolean publicError = adErrorType.isPublicError();
        if (A04[2].length() == 29) {
            throw new RuntimeException();
        }
        A04[4] = "";
        errorLogger.A2k(time, errorCode, errorMessage, publicError);
        KV.A0G(this.A02, K2.A01(adErrorType, errorMessage));
    }

    @Override // com.facebook.ads.redexgen.X.Qd
    public final void AAB(Qb serverResponse) {
        String tag = A00(78, 10, 40);
        String event = A00(51, 27, 87);
        KG.A05(tag, event, A00(0, 8, 30));
        // A null response skips both KR.A06 and the hand-off; only the KG event is logged.
        if (serverResponse != null) {
            String responseBody = serverResponse.A5n();
            KR.A06(this.A01);
            KV kv = this.A02;
            String[] strings = A04;
            String first = strings[5];
            String second = strings[1];
            if (first.length() != second.length()) {
                throw new RuntimeException();
            }
            A04[2] = "";
            KV.A0J(kv, responseBody, this.A00, this.A01);
        }
    }

    @Override // com.facebook.ads.redexgen.X.Qd
    public final void AAX(Exception e) {
        KG.A05(A00(88, 7, 7), A00(30, 21, 101), A00(8, 7, 114));
        // The class must match Qp exactly: subclasses of Qp skip A03 and get the generic handling
        // below.
        if (Qp.class.equals(e.getClass())) {
            A03((Qp) e);
            return;
        }
        // Any other exception is reported as NETWORK_ERROR with its own message, which may be
        // null.
        AdErrorType adErrorType = AdErrorType.NETWORK_ERROR;
        String errorMessage = e.getMessage();
        KV.A01(this.A02).A0D().A2k(Lv.A01(KV.A00(this.A02)), adErrorType.getErrorCode(), errorMessage, adErrorType.isPublicError());
        KV.A0G(this.A02, K2.A01(adErrorType, errorMessage));
    }
}
