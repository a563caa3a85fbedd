package com.torroza.android;

import android.content.Context;

/** Stand-in for the Torroza SDK's banner (an ad service, not rebuilt); see TorrozaBaseAdView. */
public class TorrozaAdView extends TorrozaBaseAdView {

	public TorrozaAdView(String placement, Context context) {
		super(context);
	}

	public void setRefreshInterval(int seconds) {
	}
}
