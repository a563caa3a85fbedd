/*
 * Wraps a MadvertiseView as one banner source. getAdView builds the view, registers this adapter
 * for its callbacks and schedules a timer that calls timeOut after 30 seconds. onLoaded and
 * onError report to adListener only while the inherited timeOut flag is false; they then set
 * isDied and cancel the timer. timeOut reports failure only while isDied is still false. getAdView
 * must run first, because every callback dereferences mMadView and timer.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import de.madvertise.android.sdk.MadvertiseView;
import de.madvertise.android.sdk.MadvertiseView.MadvertiseViewCallbackListener;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;

public class MadvertiseAdapter extends BaseAdapter implements MadvertiseViewCallbackListener {

	MadvertiseAdapter(SDKBean sdkAd) {
		super(sdkAd);
	}

	private MadvertiseView mMadView;

	@Override
	View getAdView(Context context) {
		// The view is created with a null attribute set, so it is configured only by what this
		// method sets.
		this.mMadView = new MadvertiseView(context, null);
		mMadView.setMadvertiseViewCallbackListener(this);

		timer = new Timer();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};

		// Fires once, 30000 ms after the view is built, unless onLoaded or onError cancels the
		// timer first.
		timer.schedule(timerTask, 30000);
		return mMadView;
	}

	@Override
	View getCurrentView() {
		return mMadView;
	}

	@Override
	public void onAdClicked() {
	}

	@Override
	public void onApplicationPause() {
	}

	@Override
	public void onApplicationResume() {
	}

	@Override
	public void onError(Exception error) {
		try {
			// The adapter is detached as listener before reporting, so the host is notified from
			// this path once.
			mMadView.setMadvertiseViewCallbackListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			// Setting isDied turns a timer-driven timeOut into a no-op even if its task has
			// already started running.
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public void onIllegalHttpStatusCode(int statusCode, String message) {
	}

	@Override
	public void onLoaded(boolean succeed, MadvertiseView view) {
		try {
			mMadView.setMadvertiseViewCallbackListener(null);
			if (!timeOut && adListener != null) {
				// A load that finishes with succeed false is reported to the host as a failure,
				// the same way onError is.
				if (succeed) {
					adListener.onReceiveAd(sdkBean);
				} else {
					adListener.onFailedToReceiveAd(sdkBean);
				}
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	void timeOut() {
		// Runs on the Timer thread, not the UI thread. With no adListener it does nothing at all,
		// not even destroy.
		if (adListener != null && !isDied) {
			mMadView.setMadvertiseViewCallbackListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}
}
