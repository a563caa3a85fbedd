/*
 * Two callbacks without arguments: one for a shown ad, one for a failed load.
 */
package com.bribefen.adserver;

/**
 * Told by AdServerView after each load whether an ad was shown.
 */
public interface AdServerListener {
	void onReceived();

	void onFailed();
}
