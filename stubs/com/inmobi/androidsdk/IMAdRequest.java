package com.inmobi.androidsdk;

/** Stand-in for the InMobi SDK (an ad service, not rebuilt): a banner request. */
public class IMAdRequest {

	public enum ErrorCode { NO_FILL }

	public void setTestMode(boolean testMode) {
	}
}
