package com.jalvedex.cross.promotion;

import android.content.Context;

/** Stand-in for the AppFlood SDK's session (an ad service, not rebuilt): its banners need no more. */
public class CrossPromotion {

	public CrossPromotion(Context context, String appKey, String secretKey, int adType) {
	}

	public void setAutoFresh(boolean autoFresh) {
	}

	public void destroy() {
	}
}
