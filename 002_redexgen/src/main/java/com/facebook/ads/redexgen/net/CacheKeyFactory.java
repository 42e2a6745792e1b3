/*
 * Turns a resource URL into a cache key made of the URL's hash from IoUtils.hashString. When the
 * URL has a short extension, a one-character separator decoded from the table and that extension
 * are appended. extractExtension returns either that extension or a zero-length decoded string
 * when none qualifies.
 */
package com.facebook.ads.redexgen.net;

import android.text.TextUtils;

import java.util.Arrays;

public final class CacheKeyFactory {
    static {
        initStrings();
        initBytes();
    }

    /**
     * The key depends only on the URL string, so the same URL always maps to the same key.
     */
    public final String buildCacheKey(String resourceUrl) {
        String extension = extractExtension(resourceUrl);
        String hashed = IoUtils.hashString(resourceUrl);

        return !TextUtils.isEmpty(extension)
                ? hashed
                + decryptString(
                0,
                1,
                79)
                + extension
                : hashed;
    }

    /**
     * An extension counts only when the last dot follows the last slash and at most four
     * characters follow the dot, which the test lastDot + 6 > length checks. Example: "a/b.jpeg"
     * (length 8, dot at 3) gives 9 > 8 and returns "jpeg"; "a/b.webpx" gives 9 > 9, which fails;
     * in "x.y/z" the dot lies before the slash and is rejected.
     */
    private String extractExtension(String resourceUrl) {
        int lastDot = resourceUrl.lastIndexOf('.');
        int lastSlash = resourceUrl.lastIndexOf('/');
        int maxExtensionLength = 4;

        return (lastDot != -1
                && lastDot > lastSlash
                && lastDot + 2 + maxExtensionLength > resourceUrl.length())
                ? resourceUrl.substring(lastDot + 1, resourceUrl.length())
                : decryptString(
                0,
                0,
                87);
    }

    /**
     * XORs each copied byte with key and with 100, and throws RuntimeException if
     * decodedStrings[6] has length 24.
     */
    public static String decryptString(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(encryptedBytes, offset, offset + length);
        for (int index = 0; index < bytes.length; index++) {
            byte encoded = bytes[index];
            if (decodedStrings[6].length() != 24) {
                decodedStrings[5] = "";
                bytes[index] = (byte) (encoded ^ key ^ 100);
            } else {
                throw new RuntimeException();
            }
        }
        return new String(bytes);
    }

    public static void initStrings() {
        String[] strArr = new String[8];
        decodedStrings = strArr;
        strArr[0] = "";
        decodedStrings[1] = "";
        decodedStrings[2] = "";
        decodedStrings[3] = "";
        decodedStrings[4] = "";
        decodedStrings[5] = "";
        decodedStrings[6] = "";
        decodedStrings[7] = "";
    }

    public static void initBytes() {
        encryptedBytes = new byte[]{5};
    }

    public static byte[] encryptedBytes;
    public static String[] decodedStrings;
}
