package com.google.ads;

import android.app.Activity;

import standin.StandInAdView;

/** Stand-in for the AdMob SDK's banner (an ad service, not rebuilt); see StandInAdView. */
public class AdView extends StandInAdView implements Ad {

	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity, "Admob");
		key = adUnitId;
	}

	public void loadAd(AdRequest request) {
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
			// Always NO_FILL here; AdMob passes the code for the actual failure.
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
