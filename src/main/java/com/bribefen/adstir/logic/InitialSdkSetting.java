/*
 * Downloads the per-network ad unit ids for an app and spot and stores them in the spot's
 * initial-settings preferences, keyed by sdk_id. The constructor runs execute at once, so creating
 * an instance performs a blocking HTTP GET. Nothing is sent when the network check fails, and any
 * error is only logged, leaving the stored ids unchanged.
 */
package com.bribefen.adstir.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bribefen.adstir.util.AdstirUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitialSdkSetting extends Base {
	private final int HTTP_OK = 200;
	private final String TAG = "InitialSdkSetting";

	private final String app_id;
	private final Integer spotNo;

	public InitialSdkSetting(Context context, String app_id, Integer spotNo) {
		this.app_id = app_id;
		this.spotNo = spotNo;
		this.context = context;

		execute();
	}

	public void execute() {
		if (AdstirUtil.networkStateCheck(context) == false) {
			Log.d(TAG, "Netowok is Not connect");
		} else {
			StringBuilder sb = new StringBuilder(String.format("%sinitial/?app_id=%s&ver=%s",
					AdstirUtil.ADSTIR_API_DOMAIN, app_id, AdstirUtil.ADSTIR_SDK_VERSION));
			// Without a spot number, the request carries only the app id and version.
			if (spotNo != null) {
				sb.append("&ad_spot_no=").append(spotNo);
			}
			String requestUrl = sb.toString();
			Log.i(TAG + "http" + "request", requestUrl);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(requestUrl);
			HttpParams httpParams = httpClient.getParams();
			// The connect and socket timeouts of 2 * 1000 ms bound each phase to two seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 2 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 2 * 1000);

			SharedPreferences sharedPreference;
			SharedPreferences.Editor editor;
			JSONArray webResponses;
			JSONObject webResponse;

			HttpResponse response;
			HttpEntity entity;
			InputStreamReader contentReader;
			BufferedReader bufReader;

			final String delimiter = AdstirUtil.DELIMITER;
			try {
				response = httpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				// Any other status leaves the stored ids as they are.
				if (statusCode == HTTP_OK) {
					Log.i("InitialSDKSetting", "requestOK");
					sharedPreference = context.getSharedPreferences(AdstirUtil.getPreferenceSdkInitialKey(spotNo),
							Context.MODE_PRIVATE);
					editor = sharedPreference.edit();
					entity = response.getEntity();
					contentReader = new InputStreamReader(entity.getContent());
					bufReader = new BufferedReader(contentReader);

					// Only the first line of the body is read, so the JSON must arrive on one
					// line. An empty body becomes the text "null" and fails parsing.
					String setData = "" + bufReader.readLine();
					JSONObject dataSet = new JSONObject(setData);

					webResponses = dataSet.getJSONArray("data");

					int dataCount = webResponses.length();
					// An empty data array keeps the previously stored ids.
					if (dataCount != 0) {
						editor.clear();

						for (int i = 0; i < dataCount; i++) {
							webResponse = webResponses.getJSONObject(i);
							String sdk_id = webResponse.getString("sdk_id");
							String unit_id = "";
							// each SDK stores its own ids, joined by the delimiter where there are several
							switch (Integer.valueOf(sdk_id)) {
							case AdstirUtil.NETWORK_ADMOB:
								unit_id = webResponse.getString("adUnitID");
								break;
							case AdstirUtil.NETWORK_ADSTA:
								// For example, media id M and slot id S are stored as M, then the
								// delimiter, then S. Readers must split them in that same order.
								unit_id = String.format("%s%s%s", webResponse.getString("ADSTA_MEDIA_ID"),
										delimiter, webResponse.getString("ADSTA_SLOT_ID"));
								break;
							case AdstirUtil.NETWORK_ADMAKER:
								unit_id = String.format("%s%s%s%s%s", webResponse.getString("SiteID"),
										delimiter, webResponse.getString("ZoneID"), delimiter,
										webResponse.getString("AdUrl"));
								break;
							case AdstirUtil.NETWORK_ADLANTIS:
								unit_id = webResponse.getString("publisherID");
								break;
							case AdstirUtil.NETWORK_NEND:
								unit_id = String.format("%s%s%s", webResponse.getString("spotID"), delimiter,
										webResponse.getString("apiKey"));
								break;
							case AdstirUtil.NETWORK_I_MOBILE:
								unit_id = String.format("%s%s%s", webResponse.getString("mediaId"), delimiter,
										webResponse.getString("spotId"));
								break;
							case AdstirUtil.NETWORK_AMOAD:
								unit_id = webResponse.getString("SID");
								break;
							case AdstirUtil.NETWORK_MEDIBA_AD:
								unit_id = webResponse.getString("auid");
								break;
							// An sdk_id with no case here is still stored, with an empty unit id.
							default:
								break;
							}
							if (sdk_id == null) {
								Log.e(TAG, "sdk_id is blank.");
							} else {
								editor.putString(sdk_id, unit_id);
							}
						}
						// One commit for the clear and every id: a bad entry leaves the old ids
						editor.commit();
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "JSONException. ", e);
			} catch (Exception e) {
				Log.e(TAG, "Failed HttpRequest. ", e);
			}
			// This line is reached after success and after any caught exception, so the connection
			// manager is shut down either way.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
