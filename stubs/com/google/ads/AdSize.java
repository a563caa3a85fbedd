package com.google.ads;

/** Stand-in for the AdMob SDK (an ad service, not rebuilt): banner sizes. */
public class AdSize {

	/**
	 * Carries no size here, unlike AdMob's 320x50 BANNER.
	 */
	public static final AdSize BANNER = new AdSize();
}
