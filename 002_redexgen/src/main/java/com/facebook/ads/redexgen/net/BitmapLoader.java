/*
 * Decodes image files into Bitmaps, optionally downscaling them to fit a requested size.
 * decodeFile opens the file and then chooses one of three paths: a full-size decode, a sampled
 * decode from the open stream through LimitedInputStream (decodeStreamScaled), or a two-pass
 * decode by path (decodeFileScaled). Both scaled paths first read only the image bounds and let
 * calculateInSampleSize pick a power-of-two sample factor. The stream opened by decodeFile is
 * closed in its finally block, and closeQuietly discards any IOException from close.
 */
package com.facebook.ads.redexgen.net;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class BitmapLoader {
    static {
        initStrings();
        initBytes();
    }

    /**
     * A zero or negative height or width means no target size, so the image is decoded at full
     * size. When safe is true the already-open stream is reused; otherwise the file is reopened by
     * path, and the stream opened here is closed without being read. The result is null when
     * BitmapFactory cannot decode the data.
     */
    @SuppressLint("CatchGeneralException")
    public static @Nullable Bitmap decodeFile(String fileName,
                                              int height,
                                              int width,
                                              boolean safe) throws IOException {
        InputStream inputStream = null;
        try {
            File currentFile = new File(fileName);
            inputStream = new FileInputStream(currentFile);

            if (height <= 0 || width <= 0) {
                return BitmapFactory.decodeStream(inputStream);
            }

            return safe
                    ? decodeStreamScaled(inputStream, width, height)
                    : decodeFileScaled(fileName, width, height);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Returns null for a null file; otherwise it puts a seven-byte string decoded from the table
     * in front of the path.
     */
    public static @Nullable String getFilePath(@Nullable File file) {
        return file != null
                ? decryptString(
										0,
										7,
										92)
								+ file.getPath()
                : null;
    }

    /**
     * Before KitKat the stream is decoded at full size with no bounds pass. Otherwise the bounds
     * pass reads inside an 8 KB mark. If the header does not fit in that window,
     * LimitedInputStream reports the limit as exceeded, and the stream is decoded at full size
     * after the reset instead of sampled.
     */
    public static Bitmap decodeStreamScaled(InputStream inputStream,
                                            int maxWidth,
                                            int maxHeight) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return BitmapFactory.decodeStream(inputStream);
        }

        final int readAheadLimit = 8 * 1024;
        final LimitedInputStream buffer = new LimitedInputStream(inputStream);

        // Decode only the bounds first to pick a sample size
        buffer.mark(readAheadLimit);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(buffer, null, options);
        // Rewinds to the mark and lifts the read limit, so the second decode can read the whole
        // image.
        buffer.reset();

        if (buffer.isLimitExceeded()) {
            return BitmapFactory.decodeStream(buffer);
        } else {
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeStream(buffer, null, options);
        }
    }

    /**
     * Doubles the sample size while both halved raw dimensions, divided by it, stay at or above
     * the target, giving the largest power of two that keeps the image no smaller than the target.
     * Example: raw 4000x3000 with a 1000x1000 target gives halves 2000 and 1500; at 1 both pass,
     * so the size becomes 2; at 2, 1500/2 = 750 fails, so 2 is returned. Images already within the
     * target return 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int width,
                                            int height) {
        int rawHeight = options.outHeight;
        int rawWidth = options.outWidth;
        int inSampleSize = 1;

        if (rawHeight > height || rawWidth > width) {
            int halfHeight = rawHeight / 2;
            int halfWidth = rawWidth / 2;

            while (((halfHeight / inSampleSize) >= height) && ((halfWidth / inSampleSize) >= width)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @SuppressLint("CatchGeneralException")
    public static Bitmap decodeFileScaled(String file,
                                          int width,
                                          int height) {
        // Two passes over the same path: the first only fills outWidth and outHeight, and the
        // second decodes with the computed sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * Each byte becomes byte - key - 20, wrapping as a byte. Every step requires decodedStrings[4]
     * to have length 3 and throws RuntimeException otherwise.
     */
    public static String decryptString(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(encryptedBytes, offset, offset + length);
        int index = 0;
        while (true) {
            int size = bytes.length;
            if (decodedStrings[4].length() == 3) {
                decodedStrings[2] = "";
                decodedStrings[1] = "";
                if (index >= size) {
                    return new String(bytes);
                }
                bytes[index] = (byte) ((bytes[index] - key) - 20);
                index++;
            } else {
                throw new RuntimeException();
            }
        }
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

    /**
     * Requires decodedStrings[5] and decodedStrings[3] to have equal lengths, so initStrings must
     * run first, as the static block ensures.
     */
    public static void initBytes() {
        encryptedBytes = new byte[]{};
        if (decodedStrings[5].length()
                != decodedStrings[3].length()) {
            throw new RuntimeException();
        }
        decodedStrings[6] = "";
        decodedStrings[0] = "";
    }

    /**
     * Null is ignored and an IOException from close is discarded, so cleanup in a finally block
     * cannot replace the exception thrown from the try body.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static byte[] encryptedBytes;
    public static String[] decodedStrings;
}
