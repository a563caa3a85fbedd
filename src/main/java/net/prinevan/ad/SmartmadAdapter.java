/*
 * Wraps a Smartmad AdView as a banner source. getAdView sets the SDK application id, builds the
 * view with a configured position, registers this adapter and arms a 30-second timeout. onAdEvent
 * maps the SDK's numeric events onto the public onReceiveAd and onFailedToReceiveAd helpers. Those
 * helpers forward only while the inherited timeOut flag is false, then set isDied and cancel the
 * timer. timeOut fires only if isDied is still false.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

public class SmartmadAdapter extends BaseAdapter implements AdListener {

	private AdView smartmadAdView;

	SmartmadAdapter(SDKBean sdkAd) {
		super(sdkAd);
	}
	
	@Override
	View getAdView(Context context) {
		String appId = AdManager.getpublisherId("APP_ID",context);
		String position = AdManager.getpublisherId("SMART_AD_POSITION",context);

		// The SDK's AdManager is fully qualified because the project's own AdManager is already
		// imported under that name. The id must be set before the AdView is constructed.
		com.madhouse.android.ads.AdManager.setApplicationId(context, appId);
		smartmadAdView = new AdView(context, null, 0, position, 60, 0,
				1, false);
		smartmadAdView.setListener(this);

		timer = new Timer();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};

		timer.schedule(timerTask, 30000);
		return smartmadAdView;
	}

	@Override
	View getCurrentView() {
		return smartmadAdView;
	}

	@Override
	public void onAdEvent(AdView view, int event) {
		try {
			// The listener is cleared for every event. An event other than 1, 2 or 3 therefore
			// reports nothing, and later events are not received.
			smartmadAdView.setListener(null);
			switch (event) {
			case 1:
				// Event 1 counts as success, while events 2 and 3 both count as failure.
				onReceiveAd(sdkBean);
				break;
			case 2:
				onFailedToReceiveAd(sdkBean);
				break;
			case 3:
				onFailedToReceiveAd(sdkBean);
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAdFullScreenStatus(boolean fullScreen) {
	}

	/**
	 * This has no try block of its own. Exceptions thrown when it is called from onAdEvent are
	 * swallowed there.
	 */
	public void onFailedToReceiveAd(SDKBean sdkBanner) {
		if (!timeOut && adListener != null) {
			adListener.onFailedToReceiveAd(sdkBanner);
		}
		isDied = true;
		timer.cancel();
	}

	public void onReceiveAd(SDKBean sdkBanner) {
		if (!timeOut && adListener != null) {
			adListener.onReceiveAd(sdkBanner);
		}
		isDied = true;
		timer.cancel();
	}

	@Override
	void timeOut() {
		// The listener is cleared unconditionally, even when a callback has already finished or
		// there is no adListener.
		smartmadAdView.setListener(null);
		if (adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}
}
