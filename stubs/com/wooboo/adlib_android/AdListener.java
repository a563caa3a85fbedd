package com.wooboo.adlib_android;

/** Stand-in for the Wooboo SDK (an ad service, not rebuilt): the banner's listener. */
public interface AdListener {
	void onReceiveAd(Object source);

	void onFailedToReceiveAd(Object source);

	void onPlayFinish();
}
