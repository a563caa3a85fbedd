package com.torroza.android;

import android.content.Context;

import standin.StandInAdView;

/** Stand-in for the Torroza SDK's banner base (an ad service, not rebuilt): it loads once made; see StandInAdView. */
public class TorrozaBaseAdView extends StandInAdView {

	private TorrozaListener listener;

	TorrozaBaseAdView(Context context) {
		super(context, "Torroza");
		request();
	}

	public void setListener(TorrozaListener listener) {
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
