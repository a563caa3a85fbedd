package jp.Adlantis.Android;

import android.content.Context;

import standin.StandInAdView;

/** Stand-in for the Adlantis SDK's banner (an ad service, not rebuilt): a placeholder with no callbacks. */
public class AdlantisView extends StandInAdView {

	public AdlantisView(Context context) {
		super(context, "JaAdlantis");
	}

	public void setPublisherID(String publisherId) {
	}
}
