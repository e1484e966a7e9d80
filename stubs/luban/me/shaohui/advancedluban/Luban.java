/*
 * Stand-in for the image compression library me.shaohui.advancedluban (Luban), which is not
 * available to this build: the same fluent calls, doing the compression itself. The image is
 * scaled down to fit setMaxWidth x setMaxHeight, then encoded in the setCompressFormat format at
 * falling quality (and, if that is not enough, smaller sizes) until it fits setMaxSize kilobytes.
 * The result is a new file in the app's cache folder, delivered by asObservable() (RxJava 2).
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class Luban {
    /** The gear whose limits are the ones set on the builder. */
    public static final int CUSTOM_GEAR = 4;

    private static final int MIN_QUALITY = 10;
    private static final float SHRINK = 0.8f;

    private final Context context;
    private final File file;
    private int maxSize;
    private int maxHeight;
    private int maxWidth;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int gear = CUSTOM_GEAR;

    private Luban(Context context, File file) {
        this.context = context.getApplicationContext();
        this.file = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    /** Largest output, in kilobytes; 0 for no limit. */
    public Luban setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public Luban setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Luban setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Luban setCompressFormat(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    /** Compresses when subscribed to, on the subscriber's scheduler. */
    public Observable<File> asObservable() {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressFile();
            }
        });
    }

    private File compressFile() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        float scale = fitScale(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (scale * options.inSampleSize * 2 <= 1f) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        bitmap = resize(bitmap, fitScale(bitmap.getWidth(), bitmap.getHeight()));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        while (true) {
            out.reset();
            bitmap.compress(format, quality, out);
            if (maxSize <= 0 || out.size() <= maxSize * 1024
                    || (bitmap.getWidth() <= 1 && bitmap.getHeight() <= 1)) {
                break;
            }
            if (format != Bitmap.CompressFormat.PNG && quality > MIN_QUALITY) {
                quality -= 10;
            } else {
                bitmap = resize(bitmap, SHRINK);
            }
        }
        bitmap.recycle();

        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File result = new File(dir, System.currentTimeMillis() + extension());
        FileOutputStream fos = new FileOutputStream(result);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return result;
    }

    /** The factor (at most 1) that brings width x height within the limits. */
    private float fitScale(int width, int height) {
        float scale = 1f;
        if (maxWidth > 0 && width > maxWidth) {
            scale = Math.min(scale, (float) maxWidth / width);
        }
        if (maxHeight > 0 && height > maxHeight) {
            scale = Math.min(scale, (float) maxHeight / height);
        }
        return scale;
    }

    private static Bitmap resize(Bitmap bitmap, float scale) {
        if (scale >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, (int) (bitmap.getWidth() * scale));
        int height = Math.max(1, (int) (bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private String extension() {
        if (format == Bitmap.CompressFormat.PNG) {
            return ".png";
        }
        if (format == Bitmap.CompressFormat.JPEG) {
            return ".jpg";
        }
        return ".webp";
    }
}
