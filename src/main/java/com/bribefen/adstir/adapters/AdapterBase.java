/*
 * A static switch turns the network id set by setActiveSDK into an adapter and calls its handle.
 * Instances keep only a weak reference to their AdstirView, so an adapter does not keep the view
 * reachable. getAdapterExist probes the class path for each network's SDK class.
 */
package com.bribefen.adstir.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bribefen.adstir.AdstirView;
import com.bribefen.adstir.util.AdstirUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the network adapters. The static part holds the network chosen by ChooseSdk and starts
 * its adapter; getAdapterExist tells which networks can run here.
 */
public abstract class AdapterBase {
	private static final String TAG = "AdapterBase";
	/**
	 * The active network is held as a string id. It must be set before the static handle runs,
	 * because handle parses it as an int.
	 */
	private static String activeSDK;

	/**
	 * Weak, so the view may already have been collected; getSdkInitialPreference checks for that.
	 */
	protected final WeakReference<AdstirView> adstirViewReference;

	public AdapterBase(AdstirView adstirView, Context context) {
		this.adstirViewReference = new WeakReference<AdstirView>(adstirView);
	}

	/** Shows this network's ad in the AdstirView. */
	public abstract void handle(Context context);

	/** The unit ids that InitialSdkSetting stored for the view's spot, keyed by sdk id. */
	protected SharedPreferences getSdkInitialPreference(Context context) {
		AdstirView adstirView = adstirViewReference.get();
		// A collected view gives a null spot number, which is passed on to the key builder.
		Integer spotNo = adstirView == null ? null : adstirView.getSpotNo();
		return context.getSharedPreferences(AdstirUtil.getPreferenceSdkInitialKey(spotNo), Context.MODE_PRIVATE);
	}

	public static void setActiveSDK(String sdkId) {
		activeSDK = sdkId;
	}

	/** Starts the adapter of the active network; "0" or an id without an adapter shows nothing. */
	public static void handle(AdstirView adstirView, Context context) {
		AdapterBase adapter;
		// A non-numeric or null id makes parseInt throw NumberFormatException, and no adapter
		// starts.
		switch (Integer.parseInt(activeSDK)) {
		case AdstirUtil.NETWORK_ADMOB:
			adapter = new AdMobAdapter(adstirView, context);
			break;
		case AdstirUtil.NETWORK_ADMAKER:
			adapter = new AdMakerAdapter(adstirView, context);
			break;
		case AdstirUtil.NETWORK_ADLANTIS:
			adapter = new AdLantisAdapter(adstirView, context);
			break;
		case AdstirUtil.NETWORK_AMOAD:
			adapter = new AMoAdAdapter(adstirView, context);
			break;
		case AdstirUtil.NETWORK_RTB:
			adapter = new RTBAdapter(adstirView, context);
			break;
		default:
			Log.i(TAG, "no adapter for sdk " + activeSDK);
			return;
		}
		adapter.handle(context);
	}

	/**
	 * Networks that have an adapter, each 1 when its SDK is on the class path (the adapters load
	 * them by reflection) and 0 when not. RTB is this library's own.
	 */
	public static Map<Integer, Integer> getAdapterExist(AdstirView adstirView) {
		Map<Integer, Integer> exist = new HashMap<Integer, Integer>();
		exist.put(AdstirUtil.NETWORK_ADMOB, classExists("com.google.ads.AdView"));
		exist.put(AdstirUtil.NETWORK_ADMAKER, classExists("jp.co.nobot.libAdMaker.libAdMaker"));
		exist.put(AdstirUtil.NETWORK_ADLANTIS, classExists("jp.Adlantis.Android.AdlantisView"));
		exist.put(AdstirUtil.NETWORK_AMOAD, classExists("jp.co.cyberagent.AMoAdView"));
		// Always 1, with no class check.
		exist.put(AdstirUtil.NETWORK_RTB, 1);
		return exist;
	}

	private static int classExists(String className) {
		try {
			// Only a missing class maps to 0. Other errors from loading or initialising the class
			// propagate.
			Class.forName(className);
			return 1;
		} catch (ClassNotFoundException e) {
			return 0;
		}
	}
}
