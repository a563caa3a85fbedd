/*
 * Only requestNewAd loads, keyed by site id. initialize, uninitialize and the setters do nothing,
 * and every failure gives code 0 with NO_AD_FOUND.
 */
package com.admarvel.android.ads;

import android.content.Context;

import java.util.Map;

import standin.StandInAdView;

/** Stand-in for the AdMarvel SDK's banner (an ad service, not rebuilt); see StandInAdView. */
public class AdMarvelView extends StandInAdView {

	public interface AdMarvelViewListener {
		void onReceiveAd(AdMarvelView adView);

		void onFailedToReceiveAd(AdMarvelView adView, int error, Utils.ErrorReason errorReason);
	}

	private AdMarvelViewListener listener;

	public AdMarvelView(Context context) {
		super(context, "Admarvel");
	}

	public static void initialize(Context context, Map siteIds, SDKAdNetworkLocationUpdateCallback callback) {
	}

	public static void uninitialize(Context context, Map siteIds) {
	}

	public void setEnableClickRedirect(boolean enable) {
	}

	public void setDisableAnimation(boolean disable) {
	}

	public void setEnableInAppBrowser(boolean enable) {
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	/** The banner site id is the key. */
	public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId) {
		key = siteId;
		request();
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}

	@Override
	protected void failed() {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, 0, Utils.ErrorReason.NO_AD_FOUND);
		}
	}
}
