/*
 * Adapts an AdLayoutView to the BaseAdapter contract. getAdView builds the view, makes this
 * adapter its listener and arms a 30-second timer. The view's click, receive and failure callbacks
 * go on to adListener with sdkBean unless the inherited timeOut flag is set. Receive or failure
 * sets isDied and cancels the timer, so a later timeOut() reports nothing. getAdView must run
 * first, since the callbacks use timer.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;

class AdLayoutAdapter extends BaseAdapter implements AdapterAdListener
{
	private AdLayoutView mAdLayoutView;

	AdLayoutAdapter(SDKBean sdkbean)
	{
		super(sdkbean);
	}

	View getAdView(Context context)
	{
		mAdLayoutView = new AdLayoutView(context);
		mAdLayoutView.setLayoutParams(
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		mAdLayoutView.setAdListener(this);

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

		return mAdLayoutView;
	}

	View getCurrentView()
	{
		return mAdLayoutView;
	}

	public void onClickAd()
	{
		if (!timeOut)
		{
			if (null != adListener)
			{
				adListener.onClickAd(sdkBean);
			}
		}
	}

	public void onFailedToReceiveAd(Exception e)
	{
		if (!timeOut)
		{
			if (null != adListener)
			{
				adListener.onFailedToReceiveAd(sdkBean);
			}
		}
		isDied = true;
		timer.cancel();
	}

	public void onReceiveAd()
	{
		if (!timeOut)
		{
			if (null != adListener)
			{
				adListener.onReceiveAd(sdkBean);
			}
		}
		isDied = true;
		timer.cancel();
	}

	@Override
	void timeOut()
	{
		if (null != adListener)
		{
			if (!isDied)
			{
				// Detaching first keeps a late callback from the view from reaching this adapter
				// after the failure is reported.
				mAdLayoutView.setAdListener(null);
				adListener.onFailedToReceiveAd(sdkBean);
				destroy();
			}
		}
	}
}
