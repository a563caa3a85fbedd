/*
 * Counts one ad display per network per day for a spot. The constructor immediately increments the
 * shared-preference counter keyed "sdk_id:day-start seconds", which NoticeOfResults later reports
 * and removes. It also flags the spot in the reporting preferences.
 */
package com.bribefen.adstir.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bribefen.adstir.util.AdstirUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DistributionRecord extends Base {
	private final String TAG = "DistributionRecord";

	private String unixTime;
	private final String sdk_id;
	private final Integer spotNo;

	public DistributionRecord(Context context, String sdk_id, Integer spotNo) {
		this.sdk_id = sdk_id;
		this.spotNo = spotNo;

		this.context = context;
		recording();
	}

	public void recording() {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(AdstirUtil.getPreferenceDistributionResultKey(spotNo), Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

		String nowDate = dateFormat.format(date);
		try {
			Date dayStart = dateFormat.parse(nowDate);
			// Parsing the formatted date back gives local midnight, so every call on the same day
			// produces the same key. If parsing fails, the key ends in "null".
			unixTime = Long.toString(dayStart.getTime() / 1000);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}

		// if key exist, add value 1
		String keyName = String.format("%s:%s", sdk_id, unixTime);
		int dataSize = sharedPreferences.getInt(keyName, 0);
		dataSize += 1;

		editor.putInt(keyName, dataSize);
		editor.commit();

		SharedPreferences reportingPrefs = context.getSharedPreferences(AdstirUtil.PREFERENCE_REPORTING_KEY, Context.MODE_PRIVATE);
		// A null spot is recorded under "-1". An existing flag is left as it is.
		String key = String.valueOf(spotNo == null?-1:spotNo);
		if(!reportingPrefs.contains(key)) {
			SharedPreferences.Editor reportingEditor = reportingPrefs.edit();
      reportingEditor.putBoolean(key, true);
      reportingEditor.commit();
		}
	}
}
