package com.beldelin.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public final class AnalyticsHelper {

	public static void startSession(Context ctx, String flurry_key)
	{
		FlurryAgent.onStartSession(ctx, flurry_key);
		com.umeng.analytics.MobclickAgent.onResume(ctx);
	}

	/** The screens call this from onPause: it ends the session that startSession began. */
	public static void startTrackedSession(Context ctx, String flurry_key)
	{
		FlurryAgent.onEndSession(ctx);
		com.umeng.analytics.MobclickAgent.onPause(ctx);
	}

}
