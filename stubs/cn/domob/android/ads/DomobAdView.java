/*
 * A null listener starts no load; results that arrive with no listener set are dropped.
 */
package cn.domob.android.ads;

import android.app.Activity;

import standin.StandInAdView;

/**
 * Stand-in for the Domob SDK's banner (an ad service, not rebuilt): it loads once it has a
 * listener, with the publisher id set by then; see StandInAdView.
 */
public class DomobAdView extends StandInAdView {

	private DomobAdListener listener;

	public DomobAdView(Activity activity) {
		super(activity, "Domob");
	}

	public void setRequestInterval(int seconds) {
	}

	public void setAdListener(DomobAdListener listener) {
		if (listener != null) {
			key = DomobAdManager.publisherId;
			request();
		}
		this.listener = listener;
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onReceivedFreshAd(this);
		}
	}

	@Override
	protected void failed() {
		if (listener != null) {
			listener.onFailedToReceiveFreshAd(this);
		}
	}
}
