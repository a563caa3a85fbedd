/*
 * Constants and the HTML template for the RTB web view. The template's four %s placeholders are
 * filled positionally.
 */
package com.bribefen.adstir.rtb;

/**
 * Constants of the RTB view: the page it loads and its timing.
 */
public class RTBConst {
	/** Seconds between two loads of the RTB page. */
	public static final int adInterval = 30;
	/** Loads without an answer from the page before the view reports a failure. */
	public static final int adStatusStayMax = 3;

	/**
	 * The page loaded with base URL http://rtb.ad-stir.com; its %s are the media type, the app
	 * id, the ad spot and the encrypted uid. The script it fetches shows the ad and reports its
	 * status back through the "adstir_rtb_android" interface.
	 */
	public static String rtbViewString() {
		// Zero margin and padding let the script's ad fill the web view edge to edge.
		return "<html><body style=\"margin:0;padding:0\">"
				+ "<script type=\"text/javascript\" src=\"http://rtb.ad-stir.com/rtb/ad.js?media=%s&app_id=%s&ad_spot_no=%s&uid=%s\"></script>"
				+ "</body></html>";
	}
}
