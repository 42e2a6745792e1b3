/*
 * Helpers for ad links that depend on whether certain apps are installed. handleConditionalLink
 * checks a ConditionalLink's package names with AppInstallChecker and, when the result agrees with
 * the link's condition, opens the link's target URL through the client. toStringCollection turns a
 * JSON array into a set of strings, and decode XORs slices of a byte table to produce strings used
 * in error reports.
 */
package com.facebook.ads.redexgen.net;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;

public final class ConditionalLinkHelper {
    public static byte[] encodedBytes;
    public static String[] checkStrings;

    static {
        initStrings();
        initBytes();
    }

    // Decodes a string stored in the encoded byte table.
    public static String decode(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(encodedBytes, offset, offset + length);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ key ^ 0x47);
        }
        return new String(bytes);
    }

    /**
     * Returns null, not an empty collection, for a null or empty array; duplicate strings collapse
     * into one set element.
     */
    public static Collection<String> toStringCollection(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        Set<String> result = new HashSet<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            result.add(jsonArray.optString(i));
        }
        return result;
    }

    public static void initBytes() {
        byte[] bytes = {};
        if (checkStrings[6].length() == 14) {
            throw new RuntimeException();
        }
        String[] values = checkStrings;
        values[7] = "";
        values[1] = "";
        encodedBytes = bytes;
    }

    public static void initStrings() {
        String[] values = new String[8];
        values[0] = "";
        values[1] = "";
        values[2] = "";
        values[3] = "";
        values[4] = "";
        values[5] = "";
        values[6] = "";
        values[7] = "";
        checkStrings = values;
    }

    /**
     * A true result means the link was dealt with here, whether or not a URL was actually opened.
     */
    public static boolean handleConditionalLink(AdContext adContext, ConditionalLink link, AdClient client) {
        LinkCondition condition = link.getCondition();
        if (condition == null || condition == LinkCondition.NONE) {
            return false;
        }
        boolean matched = false;
        Collection<String> packageNames = link.getPackageNames();
        // Without package names there is nothing to test, so the link is treated as not handled
        // even when a condition is set.
        if (packageNames == null || packageNames.isEmpty()) {
            return false;
        }
        Iterator<String> it = packageNames.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            String urlToCheck = it.next();
            // The scan stops at the first installed package, so matched only tells whether any
            // listed app is present.
            if (AppInstallChecker.isInstalled(adContext, urlToCheck)) {
                matched = true;
                break;
            }
        }
        // An IF_INSTALLED link fires when some package is installed; any other non-NONE condition
        // fires when none is. For example, IF_INSTALLED with no listed app installed gives false
        // == true, so the method returns false.
        if (matched == (condition == LinkCondition.IF_INSTALLED)) {
            String href = link.getTargetUrl();
            if (TextUtils.isEmpty(href)) {
                // An empty target URL is reported as an error, yet true is still returned so the
                // caller does not handle the link again.
                adContext.getErrorReporter().report(decode(32, 3, 61), ErrorCodes.MISSING_TARGET_URL, new RequestBody(decode(0, 32, 80)));
                return true;
            } else {
                client.openUrl(href, null);
                return true;
            }
        }
        return false;
    }
}
