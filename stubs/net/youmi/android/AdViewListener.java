package net.youmi.android;

/** Stand-in for the Youmi SDK (an ad service, not rebuilt): the banner's listener. */
public interface AdViewListener {
	void onAdViewSwitchedAd(AdView view);

	void onConnectFailed(AdView view);
}
