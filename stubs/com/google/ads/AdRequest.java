package com.google.ads;

/** Stand-in for the AdMob SDK (an ad service, not rebuilt): a banner request. */
public class AdRequest {

	/**
	 * Only NO_FILL here; AdMob has other error codes as well.
	 */
	public enum ErrorCode { NO_FILL }
}
