/*
 * Key names only; nothing here reads them.
 */
package com.admarvel.android.ads;

/** Stand-in for the AdMarvel SDK (an ad service, not rebuilt): keys of the data a network is given. */
public class SDKAdNetworkLocationData {

	public static final String ENABLE_AD_VIEW_ANIMATION = "enableAdViewAnimation";
	public static final String OPEN_EXTERNAL_LINKS_IN_NATIVE_BROWSER = "openExternalLinksInNativeBrowser";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String LOCATION_PRECISION = "locationPrecision";
}
