package com.mopub.mobileads;

import android.content.Context;

import standin.StandInAdView;

/** Stand-in for the MoPub SDK's banner (an ad service, not rebuilt); see StandInAdView. */
public class MoPubView extends StandInAdView {

	public interface OnAdLoadedListener {
		void OnAdLoaded(MoPubView view);
	}

	public interface OnAdFailedListener {
		void OnAdFailed(MoPubView view);
	}

	private OnAdLoadedListener loadedListener;
	private OnAdFailedListener failedListener;

	public MoPubView(Context context) {
		super(context, "Mopub");
	}

	public void setAdUnitId(String adUnitId) {
		key = adUnitId;
	}

	public void loadAd() {
		request();
	}

	public void setReFlush(boolean reFlush) {
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		failedListener = listener;
	}

	/**
	 * This does nothing in this stub, whereas MoPub's destroy tears the banner down and stops its
	 * loading.
	 */
	public void destroy() {
	}

	@Override
	protected void received() {
		if (loadedListener != null) {
			loadedListener.OnAdLoaded(this);
		}
	}

	@Override
	protected void failed() {
		if (failedListener != null) {
			failedListener.OnAdFailed(this);
		}
	}
}
