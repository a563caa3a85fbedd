// Stand-in for the Umeng analytics agent's logger (an analytics service, not rebuilt): writes errors to the Android log.
package com.umeng.common;

public final class Log {
	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}

	public static void e(String tag, String message, Exception e) {
		android.util.Log.e(tag, message, e);
	}
}
