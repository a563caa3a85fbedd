// Stand-in for the Umeng analytics agent's logger (an analytics service, not rebuilt): writes errors to the Android log.
package com.umeng.common;

import android.util.Log;

public final class a_2 {
	public static void b(String tag, String message) {
		Log.e(tag, message);
	}

	public static void b(String tag, String message, Exception e) {
		Log.e(tag, message, e);
	}
}
