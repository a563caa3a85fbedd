/*
 * Wraps an AdwoAdView. getAdView creates it with the Adwo_PID publisher id, registers this adapter
 * and arms a 30-second timer. The first receive or error-coded failure detaches the listener,
 * reports to adListener unless timeOut is set, marks isDied and cancels the timer. If the timer
 * fires first, timeOut() reports a failure and calls destroy().
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.adwo.adsdk.AdListener;
import com.adwo.adsdk.AdwoAdView;
import com.adwo.adsdk.ErrorCode;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

public class AdwoAdapter extends BaseAdapter implements AdListener
{
	private AdwoAdView adwoAdView;

	AdwoAdapter(SDKBean sdkbean)
	{
		super(sdkbean);
	}

	@Override
	View getAdView(Context context)
	{
		String publisherId = AdManager.getpublisherId("Adwo_PID", context);

		adwoAdView = new AdwoAdView(context, publisherId, false, 0);
		adwoAdView.setListener(this);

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

		return adwoAdView;
	}

	@Override
	View getCurrentView()
	{
		return adwoAdView;
	}

	/**
	 * This failure overload and the refreshed-ad failure are ignored; only the ErrorCode overload
	 * reports.
	 */
	public void onFailedToReceiveAd(AdwoAdView adView)
	{

	}

	public void onFailedToReceiveAd(AdwoAdView adView, ErrorCode errorCode)
	{
		try
		{
			adwoAdView.setListener(null);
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

	public void onFailedToReceiveRefreshedAd(AdwoAdView adView)
	{
	}

	public void onReceiveAd(AdwoAdView adView)
	{
		try
		{
			adwoAdView.setListener(null);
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
		if (null != adListener)
		{
			// A result already reported through a callback has set isDied, so the timer's failure
			// is skipped.
			if (!isDied)
			{
				adwoAdView.setListener(null);
				adListener.onFailedToReceiveAd(sdkBean);
				destroy();
			}
		}
	}

}
