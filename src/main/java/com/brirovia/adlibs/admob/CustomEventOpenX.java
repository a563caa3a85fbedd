package com.brirovia.adlibs.admob;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.brirovia.adlibs.common.AdImpressionReporter;

public class CustomEventOpenX implements CustomEventBanner {

	@Override
	public void requestBannerAd(CustomEventBannerListener bannerListener, Activity activity, String label, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		// A null serverParameter skips both report and fetch, and the listener hears a failure.
		if(serverParameter!=null){
			// Integer.parseInt throws on non-numeric text, before the fetch starts.
			new AdImpressionReporter(activity).report(activity.getPackageName(), activity, Integer.parseInt(serverParameter), false);
			new BannerFetchTask(this, activity, bannerListener).execute();
		}else{
			bannerListener.onFailedToReceiveAd();
		}
	}

	@Override
	public void destroy() {
	}

	// Scale from the first ratio, unless scaling viewWidth by it stays below aktImgHeight
	final float calcBitmapScale(int aktImgWidth, int aktImgHeight, int viewHeight, int viewWidth) {
		float r = (float) aktImgWidth / (float) viewHeight;
		// E.g. image 100x400, view 100 wide, 50 high: r=2, 200<400, so r=4.
		if (r * viewWidth < aktImgHeight) {
			r = (float) aktImgHeight / (float) viewWidth;
		}
		return r;
	}

}
