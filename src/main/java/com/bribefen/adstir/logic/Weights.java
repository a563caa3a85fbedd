/*
 * Fetches per-network weights and priorities for an app and spot and stores them in three
 * shared-preference files that ChooseSdk reads: weight, state and priority, all keyed by sdk_id.
 * setParams and setSpotNo must be called before request, because both values go into the URL and
 * the preference names. stockOver marks a network as out of stock and counts the call. request
 * replaces the stored data only on the first call after init, or once that count reaches the
 * number of stored weights.
 */
package com.bribefen.adstir.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bribefen.adstir.util.AdstirUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class Weights extends Base {
	private final String TAG = "Weights";
	private final int HTTP_OK = 200;
	private String appId;
	private Integer spotNo;
	private boolean initCheck = false;
	/**
	 * init sets this, and the first successful refresh clears it, allowing one refresh whatever
	 * the counter says.
	 */
	private boolean isFirst;
	/**
	 * Each stockOver call adds one. With 3 SDKs, the third call brings this to 3, which matches the
	 * count and allows the next refresh, which sets it back to 0.
	 */
	private int stockOverCheck;

	public Weights(Context context) {
		this.context = context;
	}

	public void init() {
		isFirst = true;
	}

	public void request() {
		SharedPreferences weightPrefs = context.getSharedPreferences(AdstirUtil.getPreferenceWeightKey(spotNo),
				Context.MODE_PRIVATE);
		SharedPreferences statePrefs = context.getSharedPreferences(AdstirUtil.getPreferenceWeightStatusKey(spotNo),
				Context.MODE_PRIVATE);
		SharedPreferences priorityPrefs = context.getSharedPreferences(AdstirUtil.getPreferencePriorityKey(spotNo),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor weightEditor = weightPrefs.edit();
		SharedPreferences.Editor stateEditor = statePrefs.edit();
		SharedPreferences.Editor priorityEditor = priorityPrefs.edit();
		JSONArray webResponses;
		JSONObject webResponse;
		InputStream stream;
		InputStreamReader contentReader;
		BufferedReader bufReader;

		// With no stored weights the size is 0, so a fresh counter of 0 also allows a refresh.
		if (stockOverCheck == weightPrefs.getAll().size()) {
			initCheck = true;
		} else if (isFirst) {
			initCheck = true;
		} else {
			initCheck = false;
		}

		if (AdstirUtil.networkStateCheck(context) == false) {
			Log.d(TAG, "Netowok is Not connect");
		} else {
			Locale locale = Locale.getDefault();

			// The default Locale is written in its toString form, such as en_US.
			StringBuilder sb = new StringBuilder(String.format("%sweight/?app_id=%s&ver=%s&locale=%s",
					AdstirUtil.ADSTIR_API_DOMAIN, appId, AdstirUtil.ADSTIR_SDK_VERSION, locale));
			if (spotNo != null) {
				sb.append("&ad_spot_no=").append(String.valueOf(spotNo));
			}

			String requestUrl = sb.toString();
			HttpGet httpGet = new HttpGet(requestUrl);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 2 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 2 * 1000);

			Log.i(TAG, "requestUrl = " + requestUrl);
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);

				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == HTTP_OK) {
					Log.i("weights", "requestOK");
					HttpEntity entity = httpResponse.getEntity();
					stream = entity.getContent();
					contentReader = new InputStreamReader(stream);
					bufReader = new BufferedReader(contentReader);
					StringBuilder strBuilder = new StringBuilder();
					String line = null;
					// Only the first line of the response is parsed.
					line = bufReader.readLine();
					strBuilder.append(line);

					String setData = "" + strBuilder.toString();
					JSONObject dataSet = new JSONObject(setData);
					webResponses = dataSet.getJSONArray("data");

					int dataCount = webResponses.length();
					strBuilder.delete(0, statusCode);

					Log.i(TAG, "dataCount = " + dataCount);

					// An empty data array, or a refresh that initCheck does not allow, keeps the
					// stored values and the counter.
					if ((dataCount != 0) && (initCheck)) {
						// The first commit in the loop applies these clears together with the
						// first entry.
						weightEditor.clear();
						stateEditor.clear();
						priorityEditor.clear();
						isFirst = false;
						stockOverCheck = 0;
						Log.i(TAG, "Preferences Init");
						for (int i = 0; i < dataCount; i++) {
							webResponse = webResponses.getJSONObject(i);
							String weights = webResponse.getString("weight");
							String sdk_id = webResponse.getString("sdk_id");
							String priority = webResponse.getString("priority");

							weightEditor.putString(sdk_id, weights);
							// Every fetched network starts as in stock, which undoes earlier
							// stockOver marks.
							stateEditor.putBoolean(sdk_id, true);
							priorityEditor.putString(sdk_id, priority);
							weightEditor.commit();
							stateEditor.commit();
							priorityEditor.commit();
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception", e);
			}
			httpClient.getConnectionManager().shutdown();
		}
	}

	public void setParams(String appId) {
		this.appId = appId;
	}

	@SuppressWarnings("null")
	public void stockOver(String key) {
		Log.i(TAG, "StockOver.");

		Log.i(TAG, "preferencesKey = " + AdstirUtil.getPreferenceWeightStatusKey(spotNo));
		SharedPreferences statePrefs = context.getSharedPreferences(AdstirUtil.getPreferenceWeightStatusKey(spotNo), Context.MODE_PRIVATE);
		SharedPreferences.Editor stockEditor = statePrefs.edit();

		// ChooseSdk skips networks whose state is false.
		stockEditor.putBoolean(key, false);
		stockEditor.commit();

		SharedPreferences weightPrefs = context.getSharedPreferences(AdstirUtil.getPreferenceWeightKey(spotNo),
				Context.MODE_PRIVATE);

		Iterator<?> weightIterator = weightPrefs.getAll().keySet().iterator();

		// The count is not tied to the key, so reporting the same network twice adds two.
		this.stockOverCheck++;
		while (weightIterator.hasNext()) {
			Log.i(TAG, "StockOverCheck " + weightIterator.next() + " = "+statePrefs.getBoolean(key, true));
		}
	}

	public void setSpotNo(Integer spotNo) {
		this.spotNo = spotNo;
	}

}
