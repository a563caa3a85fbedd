/*
 * Wraps a Mobclix banner view as an ad source. getAdView creates the view, adds this adapter as a
 * listener and arms a 30-second timeout. onSuccessfulLoad and onFailedLoad forward to adListener
 * only while the inherited timeOut flag is false; they then set isDied and cancel the timer.
 * timeOut reports failure and calls destroy only while isDied is false. destroy pauses the view
 * instead of releasing it.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;

class MobclixAdapter extends BaseAdapter implements MobclixAdViewListener {

	private MobclixMMABannerXLAdView mobclixView;
	
	MobclixAdapter(SDKBean sdkAd) {
		super(sdkAd);
	}

	@Override
	void destroy() {
		// The view is paused after base cleanup. There is no try block here, so an exception from
		// pause reaches the caller.
		super.destroy();
		if(mobclixView != null){
			mobclixView.pause();
		}
	}
	
	@Override
	View getAdView(Context context) {
		mobclixView = new MobclixMMABannerXLAdView(context);
		mobclixView.addMobclixAdViewListener(this);

		timer = new Timer();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};

		timer.schedule(timerTask, 30000);
		return mobclixView;
	}

	@Override
	View getCurrentView() {
		return mobclixView;
	}

	/**
	 * Returns null for keywords, and query below does the same.
	 */
	@Override
	public String keywords() {
		return null;
	}

	@Override
	public void onAdClick(MobclixAdView view) {
	}

	@Override
	public void onCustomAdTouchThrough(MobclixAdView view, String string) {
	}

	@Override
	public void onFailedLoad(MobclixAdView view, int errorCode) {
		try {
			// null is passed to the add method. No remove call is made here, in onSuccessfulLoad
			// or in timeOut.
			mobclixView.addMobclixAdViewListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOpenAllocationLoad(MobclixAdView view, int openAllocationCode) {
		// Always returns false for any open-allocation code.
		return false;
	}

	@Override
	public void onSuccessfulLoad(MobclixAdView view) {
		try {
			mobclixView.addMobclixAdViewListener(null);
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public String query() {
		return null;
	}

	@Override
	void timeOut() {
		// The isDied check stops the timer from reporting after a load callback has already
		// reported.
		if (adListener != null && !isDied) {
			mobclixView.addMobclixAdViewListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}
}
