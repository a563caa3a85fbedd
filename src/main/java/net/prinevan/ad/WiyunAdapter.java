/*
 * Wraps a Wiyun AdView as a banner source. getAdView sets the resource id, registers this adapter
 * and requests an ad. onAdLoaded and onAdLoadFailed detach the listener and forward to adListener
 * only while the inherited timeOut flag is false; they then set isDied and cancel timer. No
 * timeout is scheduled in this class, so timeOut runs only if it is called from outside. Click,
 * download, exit and mini-site events are ignored.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.wiyun.ad.AdView;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

public class WiyunAdapter extends BaseAdapter implements AdView.AdListener {

	private AdView wiyunAdView;

	WiyunAdapter(SDKBean sdkAd) {
		super(sdkAd);
	}

	@Override
	View getAdView(Context context) {
		// The resource id comes from AdManager under the key "WIYUN_AD_ID".
		String resId = AdManager.getpublisherId("WIYUN_AD_ID",context);
		wiyunAdView = new AdView(context);
		wiyunAdView.setResId(resId);
		wiyunAdView.setListener(this);
		// The ad is requested after the listener is attached, so the result is delivered to this
		// adapter.
		wiyunAdView.requestAd();
		
		return wiyunAdView;
	}

	@Override
	View getCurrentView() {
		return wiyunAdView;
	}
	
	@Override
	public void onAdClicked() {
	}

	@Override
	public void onAdLoadFailed() {
		try {
			wiyunAdView.setListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			// Any exception, including one from timer.cancel, is swallowed. isDied has already
			// been set by that point.
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public void onAdLoaded() {
		try {
			wiyunAdView.setListener(null);
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public void onAppDownloadFailed() {
	}

	@Override
	public void onAppDownloaded() {
	}

	@Override
	public void onExitButtonClicked() {
	}

	@Override
	public void onMiniSiteClosed() {
	}

	@Override
	void timeOut() {
		// Does nothing when a load callback has already set isDied or when there is no adListener.
		if (adListener != null && !isDied) {
			wiyunAdView.setListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}
}
