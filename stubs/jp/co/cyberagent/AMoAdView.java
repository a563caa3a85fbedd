package jp.co.cyberagent;

import android.content.Context;

import standin.StandInAdView;

/** Stand-in for the AMoAd SDK's banner (an ad service, not rebuilt): a placeholder with no callbacks. */
public class AMoAdView extends StandInAdView {

	public AMoAdView(Context context) {
		super(context, "JaAmoad");
	}

	public void setSid(String sid) {
	}

	public void setInterval(int millis) {
	}

	public void requestFreshAd() {
	}
}
