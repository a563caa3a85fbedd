// Stand-in for Flurry's FlurryAgent (an analytics service, not rebuilt): logs the session start and end.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	/**
	 * Ignores the API key and only logs; Flurry's agent reports the session to Flurry.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "session " + context.getClass().getName());
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session end " + context.getClass().getName());
	}
}
