/*
 * A buffered stream that refuses to read past a mark limit instead of letting its buffer grow.
 * mark records the limit. Each read and skip compares bytesRead plus the requested amount against
 * it, and on overflow sets limitExceeded and returns -1 (0 for skip) without reading. reset
 * restores the limit to Integer.MAX_VALUE. Callers mark, read, reset, then call isLimitExceeded to
 * learn whether reading stopped at the limit, as decodeStreamScaled does.
 */
package com.facebook.ads.redexgen.net;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Limits underlying BufferedInputStream buffer
 */
public final class LimitedInputStream extends BufferedInputStream {

    static {
        initStrings();
    }

    public LimitedInputStream(InputStream inputStream) {
        super(inputStream);
    }

    @Override
    public final synchronized void mark(int readlimit) {
        // Stored before super.mark, so later reads are checked against the same limit the buffer
        // keeps for rewinding.
        markLimit = readlimit;
        super.mark(readlimit);
    }

    @Override
    public final synchronized void reset() throws IOException {
        // Lifting the limit lets the second pass read the whole stream; bytesRead is not cleared
        // and keeps counting from its old total.
        markLimit = Integer.MAX_VALUE;
        super.reset();
    }

    @Override
    public final int read() throws IOException {
        int IOCALLS = 1;
        // Checks the one-byte read before counting it, so once bytesRead equals a limit of 8192,
        // the next single-byte read is refused.
        if (bytesRead + IOCALLS > markLimit) {
            limitExceeded = true;
            return -1;
        }

        bytesRead += IOCALLS;
        if (decodedStrings[4].charAt(24)
                == decodedStrings[0].charAt(24)) {
            throw new RuntimeException();
        }
        decodedStrings[1] = "";
        return super.read();
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        // Tests the whole buffer length against the limit. Counting is left to read(byte[], int,
        // int), which super.read(buffer) calls in turn.
        if (bytesRead + buffer.length > markLimit) {
            limitExceeded = true;
            return -1;
        }

        return super.read(buffer);
    }

    @Override
    public final synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        if (bytesRead + length > markLimit) {
            limitExceeded = true;
            return -1;
        }

        int count = super.read(buffer, offset, length);

        // Math.max keeps an end-of-stream result of -1 from lowering the count.
        bytesRead += Math.max(count, 0);

        return count;
    }

    @Override
    public final synchronized long skip(long byteCount) throws IOException {
        // A skip that would pass the limit skips nothing and reports 0.
        if (bytesRead + byteCount > markLimit) {
            limitExceeded = true;
            return 0;
        }

        long skipped = super.skip(byteCount);
        bytesRead += skipped;

        return skipped;
    }

    public final boolean isLimitExceeded() {
        return limitExceeded;
    }

    public static void initStrings() {
        decodedStrings = new String[8];
        decodedStrings[0] = "";
        decodedStrings[1] = "";
        decodedStrings[2] = "";
        decodedStrings[3] = "";
        decodedStrings[4] = "";
        decodedStrings[5] = "";
        decodedStrings[6] = "";
        decodedStrings[7] = "";
    }

    /**
     * Stays Integer.MAX_VALUE until mark is called, so an unmarked stream reads without a limit.
     */
    public int markLimit = Integer.MAX_VALUE;
    public int bytesRead;
    /**
     * Once set, neither reset nor mark clears it.
     */
    public boolean limitExceeded;
    public static String[] decodedStrings;
}
