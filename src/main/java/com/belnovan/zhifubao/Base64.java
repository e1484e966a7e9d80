package com.belnovan.zhifubao;

/** Base64 in the standard alphabet on one line, as the server and the Alipay order expect. */
public final class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}

}
