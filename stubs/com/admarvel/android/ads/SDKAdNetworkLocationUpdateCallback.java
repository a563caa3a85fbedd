/*
 * Given a network name and a map.
 */
package com.admarvel.android.ads;

import java.util.Map;

/** Stand-in for the AdMarvel SDK (an ad service, not rebuilt): fills the data a network is given. */
public interface SDKAdNetworkLocationUpdateCallback {
	void locationUpdateCallback(String network, Map<String, String> data);
}
