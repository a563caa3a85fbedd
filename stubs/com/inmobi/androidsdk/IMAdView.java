package com.inmobi.androidsdk;

import android.app.Activity;

import standin.StandInAdView;

/** Stand-in for the InMobi SDK's banner (an ad service, not rebuilt); see StandInAdView. */
public class IMAdView extends StandInAdView {

	private IMAdListener listener;

	public IMAdView(Activity activity, int adSize, String appId) {
		super(activity, "Inmobi");
		key = appId;
	}

	public void setRefreshInterval(int seconds) {
	}

	public void setIMAdRequest(IMAdRequest request) {
	}

	public void setIMAdListener(IMAdListener listener) {
		this.listener = listener;
	}

	public void loadNewAd() {
		request();
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onAdRequestCompleted(this);
		}
	}

	@Override
	protected void failed() {
		if (listener != null) {
			listener.onAdRequestFailed(this, IMAdRequest.ErrorCode.NO_FILL);
		}
	}
}
