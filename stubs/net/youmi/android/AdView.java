package net.youmi.android;

import android.app.Activity;

import standin.StandInAdView;

/** Stand-in for the Youmi SDK's banner (an ad service, not rebuilt): it loads once made; see StandInAdView. */
public class AdView extends StandInAdView {

	private AdViewListener listener;

	public AdView(Activity activity) {
		super(activity, "Youmi");
		key = AdManager.appId;
		request();
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onAdViewSwitchedAd(this);
		}
	}

	@Override
	protected void failed() {
		if (listener != null) {
			listener.onConnectFailed(this);
		}
	}
}
