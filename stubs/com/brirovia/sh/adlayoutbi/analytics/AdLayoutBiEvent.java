// Stand-in for the AdLayout BI analytics library: it logs each event instead of sending it.
package com.brirovia.sh.adlayoutbi.analytics;

import android.util.Log;

public class AdLayoutBiEvent {

	/**
	 * Arguments only go into the log line, so nulls print as null.
	 */
	public static void adClick(String date, String time, String nowDate, String nowTime) {
		Log.i("AdLayoutBiEvent", "adClick " + date + " " + time + " at " + nowDate + " " + nowTime);
	}

	public static void adLaunch(String date, String time, String nowDate, String nowTime) {
		Log.i("AdLayoutBiEvent", "adLaunch " + date + " " + time + " at " + nowDate + " " + nowTime);
	}
}
