/*
 * Writes debug-level log lines only while the public DEBUG flag is set; d uses the tag LogUtil.
 */
package com.yy.util;

import android.util.Log;

public class LogUtil {

	public static boolean DEBUG = true;

	public static void log(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		log(tag, msg);
	}

	public static void d(String msg) {
		log("LogUtil", msg);
	}
}
