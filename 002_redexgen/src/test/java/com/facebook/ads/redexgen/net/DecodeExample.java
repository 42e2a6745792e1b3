package com.facebook.ads.redexgen.net;

import android.graphics.Bitmap;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's example, not a test: surefire runs it only when named, with the image file's path,
 * -Dtest=DecodeExample -Dimage=FILE. Robolectric stands in for Android's BitmapFactory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecodeExample {
    @Test
    public void decode() throws IOException {
        String path = System.getProperty("image");
        System.out.println(path + ": " + IoUtils.getMimeType(path));
        System.out.println("whole: " + size(BitmapLoader.decodeFile(path, 0, 0, true)));
        System.out.println("scaled down for 100 x 100, stream way: " + size(BitmapLoader.decodeFile(path, 100, 100, true)));
        System.out.println("scaled down for 100 x 100, file way: " + size(BitmapLoader.decodeFile(path, 100, 100, false)));
    }

    private static String size(Bitmap bitmap) {
        return bitmap == null ? "not an image" : bitmap.getWidth() + " x " + bitmap.getHeight();
    }
}
