package jp.co.imobile.android;

import android.content.Context;

import standin.StandInAdView;

/** Stand-in for the i-mobile SDK's banner (an ad service, not rebuilt); see StandInAdView. */
public class AdView extends StandInAdView {

	private AdViewRequestListener listener;

	private AdView(Context context) {
		super(context, "JaIMobile");
	}

	public static AdView create(Context context, int mediaId, int spotId) {
		return new AdView(context);
	}

	public void setOnRequestListener(AdViewRequestListener listener) {
		this.listener = listener;
	}

	public void start() {
		request();
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onCompleted(new AdRequestResult(), this);
		}
	}

	@Override
	protected void failed() {
		if (listener != null) {
			listener.onFailed(new AdRequestResult(), this);
		}
	}
}
