package com.belnovan.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a call's time the way SystemUtil.formatTime does: "上午09:30"/"下午15:03" today, "昨天"
 * yesterday, the date before that.
 */
public class TimeRender {

	@SuppressLint("SimpleDateFormat")
	public static String callFormatTimes(Context context, long time) {
		return SystemUtil.formatTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
	}
}
