package com.belnovan.zhifubao;

import android.text.TextUtils;

/**
 * 支付宝返回结果: resultStatus={..};memo={..};result={..}. The status code of the last result
 * parsed is kept in resultStatusReplace ("9000" means paid).
 */
public class Result {

	public static String resultStatusReplace = "";

	private String resultStatus;
	private String memo;

	public Result(String rawResult) {
		resultStatus = getContent(rawResult, "resultStatus");
		memo = getContent(rawResult, "memo");
		resultStatusReplace = resultStatus;
	}

	/** The message that came with the result, or the status when there is none. */
	public String getResult() {
		return TextUtils.isEmpty(memo) ? resultStatus : memo;
	}

	private static String getContent(String src, String key) {
		if (src == null) {
			return "";
		}
		String prefix = key + "={";
		int start = src.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = src.indexOf("}", start);
		return end < 0 ? src.substring(start) : src.substring(start, end);
	}

}
