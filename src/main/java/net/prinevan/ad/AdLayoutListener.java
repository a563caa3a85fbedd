/*
 * Three callbacks, each given the network's SDK code: a received ad, a failed load and a click.
 */
package net.prinevan.ad;

/**
 * Told by AdLayout about its ads; the int is the SDK code of the network (1 is the house ad).
 */
public interface AdLayoutListener {

	void onReceiveAd(int sdkCode);

	void onFailedToReceiveAd(int sdkCode);

	void onClickAd(int sdkCode);
}
