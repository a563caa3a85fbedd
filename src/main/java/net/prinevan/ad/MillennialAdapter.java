/*
 * Wraps a Millennial MMAdView as a banner source. getAdView builds the view, registers this
 * adapter as its listener and schedules a timeOut call after 30 seconds. The outcome callbacks
 * forward success or failure to adListener only while the inherited timeOut flag is false; they
 * then set isDied and cancel the timer. timeOut reports failure only if no callback has set isDied
 * yet. getAdView must precede every callback, since each one uses mmAdview and timer.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMAdView.MMAdListener;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

class MillennialAdapter extends BaseAdapter implements MMAdListener {
	private MMAdView mmAdview;

	MillennialAdapter(SDKBean sdkAd) {
		super(sdkAd);
	}

	@Override
	public void MMAdCachingCompleted(MMAdView view, boolean success) {
		// Both branches detach the listener, set isDied and cancel the timer. Only the event
		// forwarded to the host differs.
		if (success) {
			mmAdview.setListener(null);
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} else {
			mmAdview.setListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		}
	}

	@Override
	public void MMAdClickedToNewBrowser(MMAdView view) {
	}

	@Override
	public void MMAdClickedToOverlay(MMAdView view) {
	}

	@Override
	public void MMAdFailed(MMAdView view) {
		try {
			mmAdview.setListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public void MMAdOverlayLaunched(MMAdView view) {
	}

	@Override
	public void MMAdRequestIsCaching(MMAdView view) {
	}

	/**
	 * Unlike the other outcome callbacks, this one leaves the listener registered on the view.
	 */
	@Override
	public void MMAdReturned(MMAdView view) {
		try {
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	View getAdView(Context context) {
		// The application id comes from AdManager under the key "MILLENNIAL_APP_ID".
		String appid = AdManager.getpublisherId("MILLENNIAL_APP_ID",
				context);
		Hashtable<String, String> metaValues = new Hashtable<String, String>();
		// The context is cast to Activity, so a non-Activity context throws ClassCastException
		// here, before the timer exists.
		this.mmAdview = new MMAdView((Activity) context, appid,
				"MMBannerAdBottom", 0, metaValues);
		this.mmAdview.setId(1897808289);
		mmAdview.setListener(this);

		timer = new Timer();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};

		// The single-shot timer calls timeOut after 30000 ms unless a callback cancels it first.
		timer.schedule(timerTask, 30000);
		return mmAdview;
	}

	@Override
	View getCurrentView() {
		return mmAdview;
	}

	@Override
	void timeOut() {
		// The isDied check keeps a late timer from reporting failure after a callback has already
		// reported.
		if (adListener != null && !isDied) {
			mmAdview.setListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}
}
