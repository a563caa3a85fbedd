package com.millennialmedia.android;

import android.app.Activity;

import java.util.Hashtable;

import standin.StandInAdView;

/** Stand-in for the Millennial Media SDK's banner (an ad service, not rebuilt): it loads once made; see StandInAdView. */
public class MMAdView extends StandInAdView {

	public interface MMAdListener {
		void MMAdReturned(MMAdView view);

		void MMAdFailed(MMAdView view);

		void MMAdClickedToNewBrowser(MMAdView view);

		void MMAdClickedToOverlay(MMAdView view);

		void MMAdOverlayLaunched(MMAdView view);

		void MMAdRequestIsCaching(MMAdView view);

		void MMAdCachingCompleted(MMAdView view, boolean success);
	}

	private MMAdListener listener;

	public MMAdView(Activity activity, String appId, String adType, int interval, Hashtable<String, String> metaValues) {
		super(activity, "Millennial");
		key = appId;
		request();
	}

	public void setListener(MMAdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.MMAdReturned(this);
		}
	}

	@Override
	protected void failed() {
		if (listener != null) {
			listener.MMAdFailed(this);
		}
	}
}
