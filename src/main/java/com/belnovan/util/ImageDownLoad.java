package com.belnovan.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads a picture by URL for an ImageView at the given size, through the same loader and cache as
 * ImageViewDownLoad: a bitmap loaded before is answered at once, otherwise null is answered and
 * the callback gets the bitmap on the main thread.
 */
public class ImageDownLoad {

	public interface CallBack {
		void returnBitmap(ImageView imageView, Bitmap bitmap);
	}

	public static Bitmap downImage(ImageView imageView, String url, final CallBack callBack, int width,
			int height) {
		return ImageViewDownLoad.load(imageView.getContext(), url, imageView, width, height,
				new ImageViewDownLoad.imageBack() {
					@Override
					public void backBitmap(ImageView view, Bitmap bitmap) {
						if (callBack != null) {
							callBack.returnBitmap(view, bitmap);
						}
					}
				});
	}
}
