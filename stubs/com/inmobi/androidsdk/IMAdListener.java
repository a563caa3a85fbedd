package com.inmobi.androidsdk;

/** Stand-in for the InMobi SDK (an ad service, not rebuilt): the banner's listener. */
public interface IMAdListener {
	void onAdRequestCompleted(IMAdView view);

	void onAdRequestFailed(IMAdView view, IMAdRequest.ErrorCode errorCode);

	void onShowAdScreen(IMAdView view);

	void onDismissAdScreen(IMAdView view);

	void onLeaveApplication(IMAdView view);
}
