package com.belnovan.wxpay;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** 微信分享的工具 */
public class Util {
	/** WeChat rejects a thumbnail over 64 KB. */
	private static final int THUMB_LIMIT = 65536;

	/**
	 * The bitmap as PNG bytes, or as JPEG at falling quality when the PNG is over WeChat's
	 * thumbnail limit; the bitmap is recycled when needRecycle is set.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		for (int quality = 90; output.size() > THUMB_LIMIT && quality > 0; quality -= 10) {
			output.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		}
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
