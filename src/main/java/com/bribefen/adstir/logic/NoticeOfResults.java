/*
 * Uploads the per-day display counters that DistributionRecord stores for a spot, and removes the
 * ones the server accepts. notified first groups the counters into a map from day to (sdk_id to
 * count). It then sends one form-encoded POST per day to the report endpoint, with one HTTP client
 * and two-second timeouts shared by all days. A day's counters are deleted only after that day's
 * POST returns 200, so a failed day keeps them for a later call.
 */
package com.bribefen.adstir.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.bribefen.adstir.util.AdstirUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeOfResults extends Base {

	private final String TAG = "NoticeOfResults";
	private final int HTTP_OK = 200;
	private final String app_id;
	private final String ver;
	/**
	 * This is the fallback user agent, kept when encoding the device model throws.
	 */
	private String ua = "Android_app";
	private static final String ua_format = "Android_app_%s_%d";
	private final Integer spotNo;

	public NoticeOfResults(Context context, String app_id, String ver, Integer spotNo) {
		this.app_id = app_id;
		// The ver argument is not used; reports always send ADSTIR_SDK_VERSION.
		this.ver = AdstirUtil.ADSTIR_SDK_VERSION;
		this.spotNo = spotNo;

		this.context = context;

		try {
			// A model M on API level 30 gives "Android_app_M_30", with the model URL-encoded.
			this.ua = String.format(ua_format, URLEncoder.encode(Build.MODEL, "UTF-8"), Build.VERSION.SDK_INT);
		} catch (Exception e) {
		}
	}

	public void notified() {

		// ready preference
		SharedPreferences sharedPreference = context.getSharedPreferences(
				AdstirUtil.getPreferenceDistributionResultKey(spotNo), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreference.edit();
		Map<String, ?> keys = sharedPreference.getAll();
		Map<String, Map<String, String>> postMap = new HashMap<String, Map<String, String>>();
		Iterator<String> iterator;

		// sort data by date ( 0 = sdk_id, 1 = unix_time )
		for (String key : keys.keySet()) {
			String sortKey = new String(key);
			String[] splitKey = sortKey.split(":");
			// Keys without a colon cannot be grouped, so they are removed at once. Any extra
			// colon-separated parts are ignored.
			if (splitKey.length < 2) {
				editor.remove(sortKey);
				editor.commit();
				continue;
			}
			String sdk_id = splitKey[0];
			String unixTime = splitKey[1];
			// Counters are read as int, matching what DistributionRecord writes.
			int data = sharedPreference.getInt(sortKey, 0);
			String impression = Integer.toString(data);

			// Groups by day: keys 4:D and 7:D end up as one map holding 4 and 7 under D, which is
			// sent as a single request.
			if (postMap.containsKey(unixTime)) {
				Map<String, String> tmpMap = postMap.get(unixTime);
				tmpMap.put(sdk_id, impression);
				postMap.put(unixTime, tmpMap);
			} else {
				Map<String, String> tmpMap = new HashMap<String, String>();
				tmpMap.put(sdk_id, impression);
				postMap.put(unixTime, tmpMap);
			}

		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		JSONObject jsonObject;
		JSONArray jsonArray;
		JSONObject jsonChildObject;
		HttpParams httpParams;

		HttpPost httpPost;
		List<NameValuePair> params;

		String unixTime;
		Map<String, String> unixMap;
		String sdk_id;
		String impression;
		HttpResponse response;
		int statusCode;
		List<String> deleteArray = new ArrayList<String>();

		httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 2 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 2 * 1000);

		String requestUrl = String.format("%sreport/", AdstirUtil.ADSTIR_API_DOMAIN);
		// The map is a HashMap, so days are posted in no fixed order.
		iterator = postMap.keySet().iterator();
		while (iterator.hasNext()) {
			// Create POST
			jsonObject = new JSONObject();

			unixTime = iterator.next();
			unixMap = postMap.get(unixTime);
			jsonArray = new JSONArray();
			Iterator<String> unixTimeIt;
			// The list is reset for each day, so a success deletes only the keys of the day just
			// posted.
			deleteArray.clear();
			unixTimeIt = unixMap.keySet().iterator();

			while (unixTimeIt.hasNext()) {
				sdk_id = unixTimeIt.next();
				impression = unixMap.get(sdk_id);
				try {
					jsonChildObject = new JSONObject();

					jsonChildObject.put("sdk_id", sdk_id);
					jsonChildObject.put("impression", impression);

					jsonArray.put(jsonChildObject);
				} catch (JSONException e) {
					Log.e(TAG, "JSONException", e);
				}
				// The key is queued for deletion even when building its JSON entry failed.
				deleteArray.add(String.format("%s:%s", sdk_id, unixTime));
			}
			try {
				jsonObject.put("data", jsonArray);
			} catch (JSONException e) {
				Log.e(TAG, "JSON Save Data Exception", e);
			}
			httpPost = new HttpPost(requestUrl);
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Content-Type", "application/json; charset=UTF-8"));
			// The data field carries the JSON text, for example
			// {"data":[{"sdk_id":"4","impression":"2"}]}, with counts as strings.
			params.add(new BasicNameValuePair("data", jsonObject.toString()));
			params.add(new BasicNameValuePair("date", unixTime));
			params.add(new BasicNameValuePair("ver", this.ver));
			params.add(new BasicNameValuePair("app_id", this.app_id));
			params.add(new BasicNameValuePair("ua", this.ua));
			if (spotNo != null) {
				params.add(new BasicNameValuePair("ad_spot_no", spotNo.toString()));
			}

			try {

				Log.d(TAG, "Report API URL: " + requestUrl);
				Log.d(TAG, params.toString());
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				response = httpClient.execute(httpPost);
				statusCode = response.getStatusLine().getStatusCode();
				// frees the connection for the next day's POST
				EntityUtils.consume(response.getEntity());
				// Only a 200 clears the day's keys. Other statuses and exceptions leave them to be
				// sent again.
				if (statusCode == HTTP_OK) {
					int arraySize = deleteArray.size();
					for (int i = 0; i < arraySize; i++) {
						String deleteKey = deleteArray.get(i);
						editor.remove(deleteKey);
						editor.commit();
						Log.i(TAG,String.format("remove preference data, spotNo: %s, key: %s", spotNo, deleteKey));
					}
				} else {
					Log.w(TAG, "Report API Warning. response code=" + statusCode);
				}
			} catch (Exception e) {
				Log.e(TAG, "Report API Exception", e);
			}
		}
		// The client is shut down once, after all days, whatever their outcome.
		httpClient.getConnectionManager().shutdown();
	}
}
