/*
 * Checks three helpers under Robolectric: BitmapLoader.decodeFile on a generated PNG,
 * LimitedInputStream's mark-limit handling, and IoUtils.getMimeType on paths and URLs. Each test
 * builds its own input, so the tests don't depend on run order.
 */
package com.facebook.ads.redexgen.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric decode real pixel data, so decoded bitmaps carry the
 * PNG's true dimensions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetHelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void decodeFileGivesTheWholeImageOrOneScaledDownByTheStreamOrTheFile() throws IOException {
        File file = folder.newFile("image.png");
        // A blank 400 x 200 image is enough, since only its dimensions are checked.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", file);

        // A zero width and height ask for the image unscaled.
        Bitmap whole = BitmapLoader.decodeFile(file.getPath(), 0, 0, true);
        Bitmap byStream = BitmapLoader.decodeFile(file.getPath(), 100, 100, true);
        // The last argument switches between the stream and file decode paths, and both must give
        // 200 x 100.
        Bitmap byFile = BitmapLoader.decodeFile(file.getPath(), 100, 100, false);

        assertEquals(400, whole.getWidth());
        assertEquals(200, whole.getHeight());
        // Halved while both halves still cover the asked 100 x 100.
        assertEquals(200, byStream.getWidth());
        assertEquals(100, byStream.getHeight());
        assertEquals(200, byFile.getWidth());
        assertEquals(100, byFile.getHeight());
    }

    @Test
    public void readsPastTheMarkLimitStopAndAreReported() throws IOException {
        LimitedInputStream stream = new LimitedInputStream(new ByteArrayInputStream(new byte[64]));
        byte[] buffer = new byte[16];
        stream.mark(16);

        assertEquals(8, stream.read(buffer, 0, 8));
        assertFalse(stream.isLimitExceeded());
        // The 8 bytes already read plus 9 more make 17, which passes the mark limit of 16, so this
        // read returns -1 and the skip after it moves nothing.
        assertEquals(-1, stream.read(buffer, 0, 9));
        assertEquals(0, stream.skip(9));
        assertTrue(stream.isLimitExceeded());

        // After reset, a full 16-byte read still succeeds.
        stream.reset();
        assertEquals(16, stream.read(buffer));
    }

    @Test
    public void mimeTypeComesFromTheExtension() {
        assertEquals("image/png", IoUtils.getMimeType("/sdcard/cache/banner.png"));
        // A query string after the extension still yields the type.
        assertEquals("image/jpeg", IoUtils.getMimeType("https://cdn.example/ads/a1.jpg?w=2"));
        assertNull(IoUtils.getMimeType("/sdcard/cache/banner"));
    }
}
