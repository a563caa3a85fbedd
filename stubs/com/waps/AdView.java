package com.waps;

import android.content.Context;
import android.widget.LinearLayout;

import net.prinevan.ad.bean.SDKBean;

import standin.StandInAdView;

/**
 * Stand-in for the Waps SDK's banner (an ad service, not rebuilt): DisplayAd puts it in the given
 * container and requests; the outcome comes to its own onReceiveAd / onFailedToReceiveAd, which
 * the app overrides, with no SDKBean (the SDK has none); see StandInAdView.
 */
public class AdView extends StandInAdView {

	private final LinearLayout container;

	public AdView(Context context, LinearLayout container) {
		super(context, "Waps");
		this.container = container;
	}

	public void DisplayAd(int seconds) {
		container.addView(this);
		request();
	}

	public void onReceiveAd(SDKBean sdkBean) {
	}

	public void onFailedToReceiveAd(SDKBean sdkBean) {
	}

	@Override
	protected void received() {
		onReceiveAd(null);
	}

	@Override
	protected void failed() {
		onFailedToReceiveAd(null);
	}
}
