/*
 * Tests two image loaders through a shared one-slot result that their callbacks fill and
 * waitForGlide polls. An 8×8 PNG written to the cache directory and loaded by file URI must return
 * null at first. It is then delivered to the callback and returned directly, as the very same
 * bitmap, on a repeat call. A URL that nothing serves must return null and never call back.
 */
package com.belnovan.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageViewDownLoadTest {

    /**
     * A one-element array lets the anonymous callbacks store a result the test can read. It stays
     * null until a callback fires, and JUnit creates a fresh instance for each test.
     */
    private final Bitmap[] delivered = new Bitmap[1];

    private final ImageViewDownLoad.imageBack back = new ImageViewDownLoad.imageBack() {
        @Override
        public void backBitmap(ImageView imageView, Bitmap bitmap) {
            delivered[0] = bitmap;
        }
    };

    /** Lets Glide's worker threads finish and runs what they posted to the main thread. */
    private void waitForGlide(long millis) throws InterruptedException {
        // Stops early once a bitmap has arrived, otherwise at the deadline. Each pass sleeps so
        // worker threads can progress, then runs whatever they posted to the main looper.
        long end = System.currentTimeMillis() + millis;
        while (delivered[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aLoadedPictureIsCalledBackThenAnsweredAtOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageView view = new ImageView(context);
        String url = file.toURI().toString();

        // The first request has nothing to answer with yet, so it returns null and the bitmap
        // comes later through the callback.
        assertNull(ImageViewDownLoad.downImageView(context, url, view, 100, back));
        waitForGlide(10000);

        assertNotNull(delivered[0]);
        // assertSame requires the second call to return the very object that was delivered, not a
        // fresh decode of the file.
        assertSame(delivered[0], ImageViewDownLoad.downImageView(context, url, view, 100, back));
    }

    @Test
    public void noServerGivesNullAndNoCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A loopback address on port 9, where the test expects no server, makes the download fail.
        assertNull(ImageDownLoad.downImage(new ImageView(context), "http://127.0.0.1:9/a.png",
                new ImageDownLoad.CallBack() {
                    @Override
                    public void returnBitmap(ImageView imageView, Bitmap bitmap) {
                        delivered[0] = bitmap;
                    }
                }, 100, 100));
        // A shorter wait is enough here because only the absence of a callback is checked.
        waitForGlide(1500);
        assertNull(delivered[0]);
    }
}
