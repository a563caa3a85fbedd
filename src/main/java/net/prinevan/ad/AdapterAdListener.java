/*
 * The same three events without a network code; only the failure carries its cause.
 */
package net.prinevan.ad;

/**
 * How AdLayoutView reports the house ad to its adapter.
 */
interface AdapterAdListener {

	void onReceiveAd();

	void onFailedToReceiveAd(Exception e);

	void onClickAd();
}
