/*
 * Static helpers for closing streams without throwing, looking up a MIME type from a URL's
 * extension, and hashing strings. hashString digests the string with a MessageDigest algorithm
 * whose name is decoded from the byte table, then hands the bytes to toHex. toHex formats each
 * byte with a decoded pattern under Locale.US. The log message also comes from that table, which
 * the static block fills before TAG is assigned.
 */
package com.facebook.ads.redexgen.net;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

public final class IoUtils {
    /**
     * Logs an IOException from close instead of rethrowing it, so callers in finally blocks keep
     * their own exception; null is ignored.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException ioe) {
            Log.e(
                    TAG,
                    decryptString(
                            4,
                            22,
                            96),
                    ioe);
        }
    }

    @Nullable
    public static String getMimeType(String url) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);

        // Returns null when no extension can be taken from the URL; a present extension can still
        // yield null if the platform map does not know it.
        return TextUtils.isEmpty(ext) ? null : mime.getMimeTypeFromExtension(ext);
    }

    public static String hashString(String value) {
        try {
            MessageDigest digest =
                    MessageDigest.getInstance(
                            decryptString(
                                    26,
                                    3,
                                    55));
            // getBytes() uses the platform default charset, so for non-ASCII input the digest
            // depends on that charset.
            byte[] bytes = digest.digest(value.getBytes());
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as an IllegalStateException so callers need not handle a checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        // Locale.US keeps each byte's formatting independent of the device locale.
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            sb.append(String.format(
                    Locale.US,
                    decryptString(
                            0,
                            4,
                            111),
                    b));
        }
        return sb.toString();
    }

    static {
        initBytes();
    }

    public static final String TAG = IoUtils.class.getSimpleName();

    /**
     * XORs each copied byte with key and with 17; unlike the other decoders here, it has no guard
     * checks.
     */
    public static String decryptString(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(encryptedBytes, offset, offset + length);
        for (int index = 0; index < bytes.length; index++) {
            bytes[index] = (byte) (bytes[index] ^ key ^ 17);
        }
        return new String(bytes);
    }

    public static void initBytes() {
        encryptedBytes = new byte[]{};
    }

    public static byte[] encryptedBytes;
}
