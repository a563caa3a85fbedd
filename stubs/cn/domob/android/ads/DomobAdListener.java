package cn.domob.android.ads;

/** Stand-in for the Domob SDK (an ad service, not rebuilt): the banner's listener. */
public interface DomobAdListener {
	void onReceivedFreshAd(DomobAdView view);

	void onFailedToReceiveFreshAd(DomobAdView view);
}
