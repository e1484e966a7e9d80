package com.belnovan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads avatars and pictures by URL through Glide. A bitmap loaded before is answered at once from
 * an in-memory cache; otherwise null is answered and the bitmap is handed to the callback on the
 * main thread once Glide has it. A failed load (no network, bad URL) only leaves the callback
 * uncalled.
 */
public class ImageViewDownLoad {

	public interface imageBack {
		void backBitmap(ImageView imageView, Bitmap bitmap);
	}

	/** Loaded bitmaps by URL and size, bounded to an eighth of the heap. */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param width the largest width and height wanted (the screen width); 0 or less loads the
	 *              picture at its own size
	 */
	public static Bitmap downImageView(Context context, String url, ImageView imageView, int width,
			imageBack back) {
		return load(context, url, imageView, width, width, back);
	}

	/** The loader both downloaders share. */
	static Bitmap load(Context context, final String url, final ImageView imageView, int width, int height,
			final imageBack back) {
		final int targetWidth = width > 0 ? width : Target.SIZE_ORIGINAL;
		final int targetHeight = height > 0 ? height : Target.SIZE_ORIGINAL;
		final String key = url + "@" + targetWidth + "x" + targetHeight;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			return cached;
		}
		final Context appContext = context.getApplicationContext();
		Runnable start = new Runnable() {
			@Override
			public void run() {
				Glide.with(appContext).asBitmap().load(url).into(new CustomTarget<Bitmap>(targetWidth, targetHeight) {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						// Glide reuses its bitmaps once the request is cleared, so the cache keeps
						// its own copy.
						Bitmap bitmap = resource.copy(resource.getConfig() != null ? resource.getConfig()
								: Bitmap.Config.ARGB_8888, false);
						final CustomTarget<Bitmap> target = this;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								Glide.with(appContext).clear(target);
							}
						});
						if (bitmap == null) {
							return;
						}
						cache.put(key, bitmap);
						if (back != null) {
							back.backBitmap(imageView, bitmap);
						}
					}

					@Override
					public void onLoadCleared(Drawable placeholder) {
					}
				});
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			mainHandler.post(start);
		}
		// Glide answers a picture still in its own memory cache during into(), so it may be here
		// now.
		return cache.get(key);
	}
}
