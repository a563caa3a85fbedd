/*
 * Wraps a Youmi AdView as a banner source. getAdView initialises the Youmi SDK with the configured
 * id and secret, builds the view, registers this adapter and arms a 30-second timeout. A switched
 * ad counts as success and a connection failure counts as failure. Both forward to adListener only
 * while the inherited timeOut flag is false, then set isDied and cancel the timer. timeOut reports
 * failure only while isDied is false.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.AdViewListener;

public class YoumiAdapter extends BaseAdapter implements AdViewListener{

	private AdView adView;

	YoumiAdapter(SDKBean sdkAd) {
		super(sdkAd);
	}

	@Override
	View getAdView(Context context) {
		String appId = AdManager.getpublisherId("YOUMI_APP_ID",context);
		String appSec = AdManager.getpublisherId("YOUMI_APP_SEC",context);
		// The SDK has to be initialised before the AdView is constructed. The id and secret come
		// from AdManager under the keys "YOUMI_APP_ID" and "YOUMI_APP_SEC".
		net.youmi.android.AdManager.init(context, appId, appSec, 60, false);
		// The context is cast to Activity, so a non-Activity context throws here, before the timer
		// is created.
		adView = new AdView((Activity) context);
		adView.setAdViewListener(this);
		
		timer = new Timer();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};

		timer.schedule(timerTask, 30000);
		return adView;
	}

	@Override
	View getCurrentView() {
		return adView;
	}

	@Override
	public void onAdViewSwitchedAd(AdView view) {
		try{
			// The listener is detached on the first switch, so later ad rotations do not report
			// again.
			adView.setAdViewListener(null);
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public void onConnectFailed(AdView view) {
		try{
			adView.setAdViewListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	void timeOut() {
		// Runs on the Timer thread. It does nothing after a callback has set isDied or when there
		// is no adListener.
		if (adListener != null && !isDied) {
			adView.setAdViewListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}
}
