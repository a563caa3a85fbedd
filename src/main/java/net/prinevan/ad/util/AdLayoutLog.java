/*
 * Wraps android.util.Log so every message of the ad code shares one tag; only info and error
 * levels are offered.
 */
package net.prinevan.ad.util;

import android.util.Log;

/**
 * The ad library's log, under the tag "AdLayout".
 */
public class AdLayoutLog {

	public static void i(String msg) {
		Log.i("AdLayout", msg);
	}

	public static void e(String msg) {
		Log.e("AdLayout", msg);
	}
}
