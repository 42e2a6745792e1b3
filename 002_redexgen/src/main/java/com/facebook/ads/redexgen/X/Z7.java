/*
 * Records whether the device reports a named system feature: the name is kept in A00 and the
 * hasSystemFeature result from Z6.A01_2 in A01, computed once in the constructor. AEz writes that
 * pair into the caller's JSONObject. AEd returns a size figure, and A8L compares two instances.
 */
package com.facebook.ads.redexgen.X;

import org.json.JSONException;
import org.json.JSONObject;

public final class Z7 implements _6r {
    public static String[] A02;
    public final String A00;
    public final boolean A01;

    static {
        A01();
    }

    public static void A01() {
        A02 = new String[]{"", "", "", "", "", "", "", ""};
    }

    private final JSONObject A00(String str, JSONObject jsonObject) throws JSONException {
        // JSONObject.put replaces any earlier value under the same key, and the same object passed
        // in is returned.
        jsonObject.put(this.A00, this.A01);
        return jsonObject;
    }

    public Z7(String str) {
        this.A00 = str;
        this.A01 = Z6.A01_2().hasSystemFeature(str);
    }

    @Override
    public final JSONObject AEz(Object obj, JSONObject jsonObject) throws JSONException {
        return A00((String) obj, jsonObject);
    }

    @Override
    public final int AEd() {
        // The name's byte count in the default charset plus 8; a 20-byte ASCII name gives 28.
        return this.A00.getBytes().length + 8;
    }

    @Override
    public final boolean A8L(Object obj) {
        // A non-Z7 argument makes this cast throw ClassCastException, and a null argument fails at
        // the field access below.
        Z7 systemFeatureSupport = (Z7) obj;
        if (this.A00.equals(systemFeatureSupport.A00)) {
            boolean supported = this.A01;
            boolean otherSupported = systemFeatureSupport.A01;
            // Consistency check on the static string table
            if (A02[1].length() != A02[7].length()) {
                throw new RuntimeException();
            }
            A02[5] = "";
            // Two instances count as equal only when both the feature name and the support flag
            // match.
            if (supported == otherSupported) {
                return true;
            }
        }
        return false;
    }
}
