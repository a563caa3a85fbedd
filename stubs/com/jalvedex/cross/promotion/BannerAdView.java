package com.jalvedex.cross.promotion;

import android.content.Context;
import android.util.AttributeSet;

import standin.StandInAdView;

/** Stand-in for the AppFlood SDK's banner (an ad service, not rebuilt): a placeholder with no callbacks. */
public class BannerAdView extends StandInAdView {

	public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, "AppFlood");
	}

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, "AppFlood");
	}

	public BannerAdView(Context context, int orientation, boolean animation) {
		super(context, "AppFlood");
	}

	public BannerAdView(Context context, int orientation, boolean animation, boolean autoRefresh) {
		super(context, "AppFlood");
	}
}
