/*
 * Forwards a screen's session start and end to both Flurry and Umeng, calling Flurry first in each
 * case.
 */
package com.beldelin.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public final class AnalyticsHelper {

	public static void startSession(Context ctx, String flurry_key)
	{
		// Flurry opens its session with the key, while Umeng needs only the Context.
		FlurryAgent.onStartSession(ctx, flurry_key);
		com.umeng.analytics.MobclickAgent.onResume(ctx);
	}

	/** The screens call this from onPause. */
	public static void endSession(Context ctx, String flurry_key)
	{
		FlurryAgent.onEndSession(ctx);
		com.umeng.analytics.MobclickAgent.onPause(ctx);
	}

}
