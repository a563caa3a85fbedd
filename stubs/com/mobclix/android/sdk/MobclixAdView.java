package com.mobclix.android.sdk;

import android.content.Context;

import standin.StandInAdView;

/** Stand-in for the Mobclix SDK's banner (an ad service, not rebuilt): it loads once made; see StandInAdView. */
public class MobclixAdView extends StandInAdView {

	private MobclixAdViewListener listener;

	MobclixAdView(Context context) {
		super(context, "Mobclix");
		request();
	}

	/** One listener here; null takes it off. */
	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		this.listener = listener;
	}

	public void pause() {
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onSuccessfulLoad(this);
		}
	}

	@Override
	protected void failed() {
		if (listener != null) {
			listener.onFailedLoad(this, 0);
		}
	}
}
