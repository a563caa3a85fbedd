/*
 * Holds the ad SDK's shared constants (API domain, time spans, preference key names, network ids)
 * and small helpers. The helpers build per-spot preference keys and check whether a network
 * connection is active.
 */
package com.bribefen.adstir.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdstirUtil {
	public static final String ADSTIR_SDK_VERSION = "1.3.0";
	/**
	 * Public and not final, so other code can change the domain at run time.
	 */
	public static String ADSTIR_API_DOMAIN = "http://api.ad-stir.com/";
	/**
	 * Both time values are in seconds; 1800 is half an hour.
	 */
	public static int ONE_HOUR_SECOND = 3600;
	public static int UPDATE_WEIGHTS_SECOND = 1800;
	
	public static final String PREFERENCE_REPORTING_KEY = "reporting";
	static final String PREFERENCE_SETTING_SDK_DATA_KEY = "settingSdkData";
	static final String PREFERENCE_PRIORITY_KEY = "distPriority";
	static final String PREFERENCE_DISTRIBUTION_RESULT_KEY = "distResults";
	/**
	 * This text is the stored preference key, so changing it would leave values saved under the
	 * old key unread.
	 */
	static final String PREFERENCE_WEIGHT_KEY = "distWeiths";
	static final String PREFERENCE_WEIGHT_STATUS_KEY = "distStatus";
	static final String PREFERENCE_SDK_INITIAL_KEY = "initialSdkSettings";
	
	public static final String SDK_SETTINGS = "sdkSettings";
	public static final int DISABLE = 0;
	public static final int ENABLE = 1;
	public static final int NETWORK_ADSTIR = 7;
	public static final int NETWORK_ADMOB = 2;
	public static final int NETWORK_ADSTA = 3;
	public static final int NETWORK_ADMAKER = 4;
	public static final int NETWORK_ADLANTIS = 5;
	public static final int NETWORK_NEND = 9;
	public static final int NETWORK_I_MOBILE = 10;
	public static final int NETWORK_AMOAD = 12;
	public static final int NETWORK_MEDIBA_AD = 26;
	public static final int NETWORK_RTB = 27;
	
	public static final int requestAdRetryNum = 3;
	
	public static String DELIMITER = ":delimiter:";
	
	/**
	 * Appends "_" and the spot number when one is given. For example, "distStatus" with spot 5
	 * gives "distStatus_5", and with null gives "distStatus" unchanged.
	 */
	static String getPreferenceKeyBySpotNo(String preferenceKeyName, Integer spotNo) {
		String preferenceKey = preferenceKeyName;
		if (spotNo != null) {
			StringBuilder sb = new StringBuilder(preferenceKeyName);
			sb.append("_").append(spotNo);
			preferenceKey = sb.toString();
		}
		return preferenceKey;
	}
	
	public static String getPreferenceSettingSdkDataKey(Integer spotNo) {
		return getPreferenceKeyBySpotNo(PREFERENCE_SETTING_SDK_DATA_KEY, spotNo);
	}
	
	public static String getPreferenceWeightStatusKey(Integer spotNo) {
		return getPreferenceKeyBySpotNo(PREFERENCE_WEIGHT_STATUS_KEY, spotNo);
	}
	
	public static String getPreferenceWeightKey(Integer spotNo) {
		return getPreferenceKeyBySpotNo(PREFERENCE_WEIGHT_KEY, spotNo);
	}
	
	public static String getPreferenceDistributionResultKey(Integer spotNo) {
		return getPreferenceKeyBySpotNo(PREFERENCE_DISTRIBUTION_RESULT_KEY, spotNo);
	}
	
	public static String getPreferencePriorityKey(Integer spotNo) {
		return getPreferenceKeyBySpotNo(PREFERENCE_PRIORITY_KEY, spotNo);
	}

	public static String getPreferenceSdkInitialKey(Integer spotNo) {
		return getPreferenceKeyBySpotNo(PREFERENCE_SDK_INITIAL_KEY, spotNo);
	}
	
	/**
	 * No active network gives false. Unlike RTBView.isConnected, any exception thrown here
	 * propagates to the caller.
	 */
	public static boolean networkStateCheck(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isConnected();
	}
}
