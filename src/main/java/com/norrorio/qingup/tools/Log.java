package com.norrorio.qingup.tools;

/**
 * 调试日志，DEBUG 时输出到 logcat。
 */
public class Log {
	private static final String TAG = "QingUps";

	public static void d(Object msg) {
		if (com.norrorio.qingups.BuildConfig.DEBUG) {
			android.util.Log.d(TAG, String.valueOf(msg));
		}
	}
}
