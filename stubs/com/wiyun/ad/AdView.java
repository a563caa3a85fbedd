package com.wiyun.ad;

import android.content.Context;

import standin.StandInAdView;

/** Stand-in for the Wiyun SDK's banner (an ad service, not rebuilt); see StandInAdView. */
public class AdView extends StandInAdView {

	public interface AdListener {
		void onAdLoaded();

		void onAdLoadFailed();

		void onAdClicked();

		void onAppDownloaded();

		void onAppDownloadFailed();

		void onExitButtonClicked();

		void onMiniSiteClosed();
	}

	private AdListener listener;

	public AdView(Context context) {
		super(context, "Wiyun");
	}

	public void setResId(String resId) {
		key = resId;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void requestAd() {
		request();
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	@Override
	protected void failed() {
		if (listener != null) {
			listener.onAdLoadFailed();
		}
	}
}
