/*
 * Wraps a TorrozaAdView as a banner source. getAdView configures the view, registers this adapter
 * and arms a 30-second timeout. onReceiveAd and onFailedToReceiveAd forward to adListener only
 * while the inherited timeOut flag is false; they then set isDied and cancel the timer. timeOut
 * reports failure and calls destroy only while isDied is false. destroy hides the view.
 */
package net.prinevan.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.torroza.android.TorrozaAdView;
import com.torroza.android.TorrozaBaseAdView;
import com.torroza.android.TorrozaListener;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;

public class TorrozaAdapter extends BaseAdapter implements TorrozaListener {

	private TorrozaAdView adView;

	TorrozaAdapter(SDKBean sdkAd) {
		super(sdkAd);
	}

	@Override
	public void onFailedToReceiveAd(TorrozaBaseAdView view) {
		try {
			// Unlike most of the other adapters, this one never clears the SDK listener, in any of
			// its paths.
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceiveAd(TorrozaBaseAdView view) {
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
		// The view is created with the "footer" placement string and a black background.
		adView = new TorrozaAdView("footer", context);
		adView.setRefreshInterval(0);
		adView.setBackgroundColor(Color.BLACK);
		adView.setListener(this);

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
	void destroy() {
		// Cleanup runs in the base class first. After that the view is set to GONE, which also
		// covers a view that is still attached to a layout.
		super.destroy();
		try {
			if (adView != null) {
				adView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	void timeOut() {
		// Runs on the Timer thread. The isDied check skips it when a callback has already
		// reported.
		if (adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}
}
