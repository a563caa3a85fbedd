/*
 * Null until some code assigns it.
 */
package com.admarvel.android.ads;

import android.location.Location;

/** Stand-in for the AdMarvel SDK (an ad service, not rebuilt): the app's location source, none by default. */
public class AdMarvelUtils {

	public interface LocationListener {
		Location getLocation();
	}

	public static LocationListener locationListener;
}
