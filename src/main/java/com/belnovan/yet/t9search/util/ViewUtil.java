package com.belnovan.yet.t9search.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Shows list texts, plain or with the searched keyword coloured.
 */
public class ViewUtil {

	private static final int HIGHLIGHT_COLOR = Color.rgb(0x1B, 0x8D, 0xB8);

	public static void showTextNormal(TextView view, String text) {
		view.setText(text);
	}

	/**
	 * Colours the first occurrence of keyword in text; text without it is shown plain.
	 */
	public static void showTextHighlight(TextView view, String text, String keyword) {
		int start = (text == null || keyword == null || keyword.isEmpty()) ? -1 : text.indexOf(keyword);
		if (start < 0) {
			showTextNormal(view, text);
			return;
		}
		SpannableString highlighted = new SpannableString(text);
		highlighted.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + keyword.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(highlighted);
	}
}
