package com.madhouse.android.ads;

import android.content.Context;
import android.util.AttributeSet;

import standin.StandInAdView;

/**
 * Stand-in for the Smartmad SDK's banner (an ad service, not rebuilt): it loads once made, for
 * its position (the key); see StandInAdView.
 */
public class AdView extends StandInAdView {

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs, int defStyle, String position, int interval,
			int animation, int type, boolean testMode) {
		super(context, "Smartmad");
		key = position;
		request();
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onAdEvent(this, 1);
		}
	}

	@Override
	protected void failed() {
		if (listener != null) {
			listener.onAdEvent(this, 2);
		}
	}
}
