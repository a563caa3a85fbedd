/*
 * Loads one layout's ad configuration over HTTP and picks a network from it by weight. getHeadFile
 * posts the sdk key from the manifest meta-data and the package name. It then replaces the network
 * list, the refresh time and the shared session id, and reports through the listener from its
 * worker thread. randomSDK can be called at any time; before the config arrives it sees an empty
 * list and returns the house ad. The session, image cache and conversion list are static, so every
 * instance shares them; the cache and the list are each guarded by their own lock.
 */
package net.prinevan.ad.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.prinevan.ad.bean.CVRActionBean;
import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.http.HttpHandler;
import net.prinevan.ad.util.AdLayoutLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the ad config of one AdLayout (the networks with their weights and failover, the refresh
 * seconds) and the session, image cache and conversions that all layouts share.
 */
public class AdManager {

	/**
	 * True sends GetCloudAdUtil's requests through the CMWAP gateway 10.0.0.172 with an
	 * X-Online-Host header. Off: requests go to the ad server's own host.
	 */
	public static boolean NEED_HOST = false;

	/**
	 * getHeadFile posts here. The answer must hold sdkList and may also hold flushTime and
	 * sessionId.
	 */
	static final String HEAD_FILE_URL = "http://ads.example/bbmf_boss/application_getHeadFile.action";

	public interface AdManagerListener {
		void initFinish();

		void initFailed();
	}

	/**
	 * Set by whichever getHeadFile call succeeded last. It is null until then, or when that config
	 * had no sessionId.
	 */
	private static String sSessionId;
	/**
	 * Keyed by image URL. No method of this class removes an entry, and a put for the same URL
	 * replaces the earlier bytes.
	 */
	private static final Map<String, byte[]> sImageCache = new HashMap<String, byte[]>();
	private static final List<CVRActionBean> sCVRList = new ArrayList<CVRActionBean>();

	private final Context mContext;
	private final AdManagerListener mListener;
	private List<SDKBean> mSdkList = new ArrayList<SDKBean>();
	/**
	 * Refresh interval in seconds; stays 20 until a config supplies flushTime.
	 */
	private int mFlushTime = 20;
	private final Random mRandom = new Random();

	private AdManager(Context context, AdManagerListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * Each call makes a new manager, so each layout gets its own config while the static state
	 * stays shared.
	 */
	public static AdManager getAdManager(Context context, AdManagerListener listener) {
		return new AdManager(context, listener);
	}

	/**
	 * Fetches the config on its own thread, then calls initFinish, or initFailed when it can't
	 * be had.
	 */
	public void getHeadFile() {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject request = new JSONObject();
					// When the meta-data key is missing, null is put, which JSONObject treats as
					// removing the key, so the request goes out without sdkKey.
					request.put("sdkKey", getpublisherId("AD_LAYOUT_SDK_KEY", mContext));
					request.put("packageName", mContext.getPackageName());
					byte[] data = new HttpHandler(HEAD_FILE_URL, request.toString()).post();
					JSONObject head = new JSONObject(new String(data, "UTF-8"));
					JSONArray sdks = head.getJSONArray("sdkList");
					List<SDKBean> list = new ArrayList<SDKBean>();
					for (int i = 0; i < sdks.length(); i++) {
						JSONObject sdk = sdks.getJSONObject(i);
						// sdkCode is required, and a missing one fails the whole load; weight and
						// failover default to 0.
						list.add(new SDKBean(sdk.getInt("sdkCode"), sdk.optInt("weight"), sdk
								.optInt("failover")));
					}
					// Assigned only after every entry has parsed, so a bad entry leaves the
					// previous list in place.
					mSdkList = list;
					mFlushTime = head.optInt("flushTime", mFlushTime);
					// A config without sessionId sets the shared id to null for every layout.
					sSessionId = head.optString("sessionId", null);
				} catch (Exception e) {
					AdLayoutLog.e("Get ad config failed: " + e);
					// Both callbacks run on this worker thread, not on the UI thread, so a
					// listener that touches views must post to the main thread.
					mListener.initFailed();
					return;
				}
				mListener.initFinish();
			}
		}.start();
	}

	/**
	 * Picks a network by weight. With no weighted network it is the house ad, code 1.
	 */
	public SDKBean randomSDK() {
		// Reads the field once, so both loops walk the same list even if getHeadFile swaps it in
		// between.
		List<SDKBean> sdks = mSdkList;
		int total = 0;
		for (SDKBean sdk : sdks) {
			total += Math.max(sdk.getWeight(), 0);
		}
		if (total > 0) {
			// Example: weights 3, 0, 5 give total 8. A pick of 0-2 returns the first network and
			// 3-7 the third; the zero-weight network is never chosen.
			int pick = mRandom.nextInt(total);
			for (SDKBean sdk : sdks) {
				pick -= Math.max(sdk.getWeight(), 0);
				if (pick < 0) {
					return sdk;
				}
			}
		}
		// Reached on an empty list, or when every weight is zero or negative; each call returns a
		// new bean.
		return new SDKBean(1, 0, 0);
	}

	public List<SDKBean> getSdkList() {
		return mSdkList;
	}

	public int getFlushTime() {
		return mFlushTime;
	}

	public static String getSessionId() {
		return sSessionId;
	}

	/**
	 * The device's locale (its language is what the networks are told).
	 */
	public static Locale getDeviceInfo() {
		// Returns the process's default locale, which follows the device setting unless the app
		// changed it with setDefault.
		return Locale.getDefault();
	}

	/**
	 * A value of the manifest's application meta-data, or null.
	 */
	public static String getpublisherId(String key, Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// metaData is null when the manifest declares none. Values can be numbers as well as
			// strings, hence the toString.
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void addCVR(CVRActionBean cvrActionBean) {
		// Locking on the list itself keeps adds from several threads from corrupting the
		// ArrayList.
		synchronized (sCVRList) {
			sCVRList.add(cvrActionBean);
		}
	}

	public static void addImageCache(String url, byte[] data) {
		// The map's own lock guards both put and get, so readers never see a half-updated HashMap.
		synchronized (sImageCache) {
			sImageCache.put(url, data);
		}
	}

	public static byte[] getImageCache(String url) {
		synchronized (sImageCache) {
			return sImageCache.get(url);
		}
	}
}
