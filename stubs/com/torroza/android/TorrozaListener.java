package com.torroza.android;

/** Stand-in for the Torroza SDK (an ad service, not rebuilt): the banner's listener. */
public interface TorrozaListener {
	void onReceiveAd(TorrozaBaseAdView view);

	void onFailedToReceiveAd(TorrozaBaseAdView view);
}
