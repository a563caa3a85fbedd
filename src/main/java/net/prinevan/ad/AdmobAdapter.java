/*
 * Wraps an AdMob AdView. getAdView creates a banner with the configured publisher id, starts
 * loading, registers this adapter as the listener and arms a 30-second timer. Receive and failure
 * detach the listener, report to adListener unless timeOut is set, mark isDied and cancel the
 * timer. timeOut() reports a failure and destroys only if neither has happened.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;
import net.prinevan.ad.util.AdLayoutLog;

class AdmobAdapter extends BaseAdapter implements AdListener
{
	private AdView admobAdView;

	AdmobAdapter(SDKBean sdkbean)
	{
		super(sdkbean);
	}

	@Override
	void destroy()
	{
		super.destroy();
	}

	@Override
	View getAdView(Context context)
	{
		AdLayoutLog.i("Loading Admob...");

		String publisherId = AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context);

		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException.
		admobAdView = new AdView((Activity) context, AdSize.BANNER, publisherId);
		admobAdView.loadAd(new AdRequest());
		admobAdView.setAdListener(this);

		// Set timer
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				timeOut();
			}
		}, 30000);

		return admobAdView;
	}

	View getCurrentView()
	{
		return admobAdView;
	}

	@Override
	public void onDismissScreen(Ad ad)
	{
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
	{
		try
		{
			admobAdView.setAdListener(null);
			if (!timeOut)
			{
				if (null != adListener)
				{
					adListener.onFailedToReceiveAd(sdkBean);
				}
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e)
		{
		}
	}

	/**
	 * Reports onReceiveAd without setting isDied or cancelling the timer.
	 */
	@Override
	public void onLeaveApplication(Ad ad)
	{
		admobAdView.setAdListener(null);
		if (!timeOut)
		{
			if (null != adListener)
			{
				adListener.onReceiveAd(sdkBean);
			}
		}
	}

	@Override
	public void onPresentScreen(Ad ad)
	{
	}

	@Override
	public void onReceiveAd(Ad ad)
	{
		try
		{
			admobAdView.setAdListener(null);
			if (!timeOut)
			{
				if (null != adListener)
				{
					adListener.onReceiveAd(sdkBean);
				}
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e)
		{
		}
	}

	@Override
	void timeOut()
	{
		// Runs on the Timer thread and detaches the listener before isDied is checked.
		admobAdView.setAdListener(null);
		if (null != adListener)
		{
			if (!isDied)
			{
				adListener.onFailedToReceiveAd(sdkBean);
				destroy();
			}
		}
	}
}
