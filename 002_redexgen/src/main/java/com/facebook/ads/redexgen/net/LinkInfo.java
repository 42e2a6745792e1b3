/*
 * Holds an immutable pair of link type and URL behind the LinkSource getters. fromJson is the
 * parsing entry point and returns null when either field cannot be read. equals and hashCode both
 * use type and url. lookupString supplies the JSON key names and reads stringTable on each pass,
 * so the static block fills stringTable before literalBytes.
 */
package com.facebook.ads.redexgen.net;

import androidx.annotation.Nullable;

import java.util.Arrays;

import org.json.JSONObject;

public final class LinkInfo implements LinkSource {
    public final LinkType type;
    public final String url;
    public LinkInfo(LinkType type, String url) {
        this.type = type;
        this.url = url;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final LinkType getType() {
        return type;
    }

    @Nullable
    public static LinkInfo fromJson(JSONObject json) {
        // optString without a fallback yields an empty string for a missing key, and a null result
        // from LinkType.fromString makes fromJson return null.
        final LinkType type = LinkType.fromString(json.optString(
                lookupString(0, 4, 77)
        ));
        // The null fallback makes a missing or null url come back as null, not as an empty string.
        final String url = json.optString(
                lookupString(4, 3, 8), null
        );

        if (type == null || url == null) {
            return null;
        }

        return new LinkInfo(type, url);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o != null) {
            Class<?> clazz = getClass();
            if (stringTable[1].charAt(30) == 'F') {
                throw new RuntimeException();
            }
            stringTable[6]=""
           ;
            stringTable[5]=""
           ;
            // An exact class match keeps equals symmetric.
            if (clazz == o.getClass()) {
                LinkInfo info = (LinkInfo) o;

                if (this.type != info.type) return false;
                // equals and hashCode dereference type and url. fromJson never passes null, but
                // direct constructor callers must also pass non-null values.
                return url.equals(info.url);
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        int result = type.hashCode();
        // Uses the usual multiply-by-31 combination over the same two fields that equals compares.
        result = (31 * result) + url.hashCode();
        return result;
    }

    /** Decodes a string from the byte table, checking the string table on each step. */
    public static String lookupString(int idx, int len, int key) {
        byte[] str = Arrays.copyOfRange(literalBytes, idx, idx + len);
        // The exit test comes after the table check, so that check runs len + 1 times. For len 3
        // it runs four times, and it still runs once for an empty range.
        for (int i = 0; ; i++) {
            if (stringTable[7].charAt(16) == stringTable[3].charAt(16)) {
                throw new RuntimeException();
            }
            stringTable[1]=""
           ;
            if (i >= str.length) {
                break;
            }
            final byte transform = (byte) (str[i] - key);
            // Each byte has key subtracted and then 62, with byte wraparound.
            str[i] = (byte) (transform - 62);
        }
        return new String(str);
    }

    public static byte[] literalBytes;

    public static void initBytes() {
        literalBytes = new byte[]{};
    }

    public static String[] stringTable;

    public static void initStrings() {
        final String[] strings = new String[8];
        strings[0] = ""
       ;
        strings[1] = ""
       ;
        strings[2] = ""
       ;
        strings[3] = ""
       ;
        strings[4] = ""
       ;
        strings[5] = ""
       ;
        strings[6] = ""
       ;
        strings[7] = ""
       ;
        stringTable = strings;
    }

    static {
        initStrings();
        initBytes();
    }
}
