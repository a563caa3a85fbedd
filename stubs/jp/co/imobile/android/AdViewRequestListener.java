package jp.co.imobile.android;

/** Stand-in for the i-mobile SDK (an ad service, not rebuilt): the banner's listener. */
public interface AdViewRequestListener {
	void onCompleted(AdRequestResult result, AdView view);

	void onFailed(AdRequestResult result, AdView view);
}
