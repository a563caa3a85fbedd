/*
 * Static publisher id for DomobAdView.
 */
package cn.domob.android.ads;

/** Stand-in for the Domob SDK (an ad service, not rebuilt): keeps the publisher id its views use. */
public class DomobAdManager {

	static String publisherId;

	public static void setPublisherId(String publisherId) {
		DomobAdManager.publisherId = publisherId;
	}

	public static void setIsTestMode(boolean testMode) {
	}
}
