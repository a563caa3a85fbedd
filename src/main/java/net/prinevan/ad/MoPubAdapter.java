/*
 * Wraps a MoPubView as a banner source. getAdView configures the view, starts loading, then
 * registers this adapter for both load outcomes and arms a 30-second timeout. OnAdLoaded and
 * OnAdFailed forward to adListener only while the inherited timeOut flag is false; they then set
 * isDied and cancel the timer. timeOut reports failure and calls destroy only while isDied is
 * false. destroy also destroys the MoPub view.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

public class MoPubAdapter extends BaseAdapter implements MoPubView.OnAdFailedListener,
		MoPubView.OnAdLoadedListener {
	private MoPubView mopubView;

	MoPubAdapter(SDKBean sdkAd) {
		super(sdkAd);
	}

	@Override
	public void OnAdFailed(MoPubView view) {
		try {
			// Only the failure listener is cleared here. The loaded listener stays set.
			mopubView.setOnAdFailedListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public void OnAdLoaded(MoPubView view) {
		try {
			// Only the loaded listener is cleared here. timeOut is the one path that clears both.
			mopubView.setOnAdLoadedListener(null);
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	void destroy() {
		// Base cleanup runs first. The null check covers a destroy that comes before getAdView,
		// and any exception from the view is swallowed.
		super.destroy();
		try {
			if (mopubView != null) {
				mopubView.destroy();
			}
		} catch (Exception e) {
		}
	}

	@Override
	View getAdView(Context context) {
		// The ad unit id comes from AdManager under the key "MOPUB_UNIT_ID".
		String publisherId = AdManager.getpublisherId("MOPUB_UNIT_ID",
				context);
		mopubView = new MoPubView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mopubView.setLayoutParams(layoutParams);
		mopubView.setAdUnitId(publisherId);
		// loadAd is called before the two listeners are attached.
		mopubView.loadAd();
		mopubView.setReFlush(false);
		mopubView.setOnAdFailedListener(this);
		mopubView.setOnAdLoadedListener(this);

		timer = new Timer();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};

		timer.schedule(timerTask, 30000);
		return mopubView;
	}

	@Override
	View getCurrentView() {
		return mopubView;
	}

	@Override
	void timeOut() {
		// Runs on the Timer thread. Both listeners are cleared before failure is reported and the
		// view is destroyed.
		if (adListener != null && !isDied) {
			mopubView.setOnAdFailedListener(null);
			mopubView.setOnAdLoadedListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}
}
