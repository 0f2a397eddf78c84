/*
 * Reads and writes string values in private SharedPreferences, where the caller names both the
 * file and the key.
 */
package com.norrorio.qingup.data;

import android.content.Context;

/**
 * SharedPreferences 读写：文件名与键由调用方给出，缺省值为空串。
 */
public class SharepreferenceUserInfo {

	/**
	 * A missing key returns an empty string rather than null, so callers can use the value without
	 * a null check.
	 */
	public static String getValue(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void putValue(Context context, String fileName, String key,
			String value) {
		// commit writes to storage at once on the calling thread, and its boolean result is
		// dropped here.
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}
}
