package com.wooboo.adlib_android;

import android.content.Context;

import standin.StandInAdView;

/** Stand-in for the Wooboo SDK's banner (an ad service, not rebuilt): it loads once made; see StandInAdView. */
public class WoobooAdView extends StandInAdView {

	private AdListener listener;

	public WoobooAdView(Context context, int backgroundColor, int textColor, boolean testMode, int interval, Object extra) {
		super(context, "Wooboo");
		request();
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}

	@Override
	protected void failed() {
		if (listener != null) {
			listener.onFailedToReceiveAd(this);
		}
	}
}
