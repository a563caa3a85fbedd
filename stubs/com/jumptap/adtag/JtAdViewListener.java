package com.jumptap.adtag;

/** Stand-in for the Jumptap SDK (an ad service, not rebuilt): the banner's listener. */
public interface JtAdViewListener {
	void onNewAd(JtAdView view, int id, String content);

	void onNoAdFound(JtAdView view, int id);

	void onAdError(JtAdView view, int id, int errorCode);

	void onFocusChange(JtAdView view, int id, boolean hasFocus);

	void onInterstitialDismissed(JtAdView view, int id);
}
