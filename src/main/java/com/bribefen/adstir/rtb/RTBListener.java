/*
 * Two callbacks without arguments: one when an ad is shown, one when none is.
 */
package com.bribefen.adstir.rtb;

/**
 * Told by RTBView whether the RTB page reported an ad (status 1) or none (-1, or no answer).
 */
public interface RTBListener {
	void onReceived();

	void onFailed();
}
