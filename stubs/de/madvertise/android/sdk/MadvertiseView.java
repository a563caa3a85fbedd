package de.madvertise.android.sdk;

import android.content.Context;
import android.util.AttributeSet;

import standin.StandInAdView;

/** Stand-in for the Madvertise SDK's banner (an ad service, not rebuilt): it loads once made; see StandInAdView. */
public class MadvertiseView extends StandInAdView {

	public interface MadvertiseViewCallbackListener {
		void onLoaded(boolean succeed, MadvertiseView view);

		void onError(Exception error);

		void onIllegalHttpStatusCode(int statusCode, String message);

		void onAdClicked();

		void onApplicationPause();

		void onApplicationResume();
	}

	private MadvertiseViewCallbackListener listener;

	public MadvertiseView(Context context, AttributeSet attrs) {
		super(context, "Madvertise");
		request();
	}

	public void setMadvertiseViewCallbackListener(MadvertiseViewCallbackListener listener) {
		this.listener = listener;
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onLoaded(true, this);
		}
	}

	@Override
	protected void failed() {
		if (listener != null) {
			listener.onLoaded(false, this);
		}
	}
}
