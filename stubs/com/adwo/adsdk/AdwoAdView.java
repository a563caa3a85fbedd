/*
 * Loads from the constructor, before any listener is set; testMode and interval are ignored.
 */
package com.adwo.adsdk;

import android.content.Context;

import standin.StandInAdView;

/** Stand-in for the Adwo SDK's banner (an ad service, not rebuilt): it loads once made; see StandInAdView. */
public class AdwoAdView extends StandInAdView {

	private AdListener listener;

	public AdwoAdView(Context context, String publisherId, boolean testMode, int interval) {
		super(context, "Adwo");
		key = publisherId;
		request();
	}

	public void setListener(AdListener listener) {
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
			listener.onFailedToReceiveAd(this, ErrorCode.NO_AD);
		}
	}
}
