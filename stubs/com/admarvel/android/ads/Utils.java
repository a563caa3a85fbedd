/*
 * One reason only.
 */
package com.admarvel.android.ads;

/** Stand-in for the AdMarvel SDK (an ad service, not rebuilt): why a banner failed. */
public class Utils {

	public enum ErrorReason { NO_AD_FOUND }
}
