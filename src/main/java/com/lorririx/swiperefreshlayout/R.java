package com.lorririx.swiperefreshlayout;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class style {
		/**
		 * Base application theme, dependent on API level. This theme is
		 * replaced by AppBaseTheme from res/values-vXX/styles.xml
		 * on newer devices.
         */
        public static final int AppBaseTheme = 0x7f0a000b;

        public static final int AppTheme = 0x7f0a00a6;
	}

	public static final class string {
		public static final int app_name = 0x7f08003c;

		public static final int hello_world = 0x7f080083;
	}

	public static final class layout {
		public static final int activity_main = 0x7f04002a;
	}

	public static final class id {
		public static final int listview = 0x7f0e00f9;

		public static final int swipe_container = 0x7f0e00f8;
	}

	public static final class drawable {
        public static final int ic_launcher = 0x7f020159;
	}
}
