/*
 * Success and failure callbacks without arguments, one call per load.
 */
package com.bribefen.adsta;

/**
 * Told by AdView after each load whether an ad was shown.
 */
public interface AdListener {
	void onReceived();

	void onFailed();
}
