package com.madhouse.android.ads;

import android.content.Context;

/** Stand-in for the Smartmad SDK (an ad service, not rebuilt): its set-up call. */
public class AdManager {

	public static void setApplicationId(Context context, String applicationId) {
	}
}
