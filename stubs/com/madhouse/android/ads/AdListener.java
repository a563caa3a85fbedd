package com.madhouse.android.ads;

/** Stand-in for the Smartmad SDK (an ad service, not rebuilt): the banner's listener. */
public interface AdListener {
	/** event 1: ad received; 2: no ad. */
	void onAdEvent(AdView view, int event);

	void onAdFullScreenStatus(boolean fullScreen);
}
