package net.youmi.android;

import android.content.Context;

/** Stand-in for the Youmi SDK (an ad service, not rebuilt): keeps the app id its views use. */
public class AdManager {

	static String appId;

	public static void init(Context context, String appId, String appSecret, int interval, boolean testMode) {
		// Keeps only the app id; the other arguments are ignored here.
		AdManager.appId = appId;
	}
}
