/*
 * Starts an AMoAd banner with the sid read from AdManager. Because there is no load callback, it
 * reports success two seconds later unless the slot was stopped.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.AMoAdView;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

class JaAmoadAdapter extends BaseAdapter {

	private AMoAdView aMoAdView;

	JaAmoadAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context) {
		String amoad_ID = AdManager.getpublisherId("amoad_ID", context);

		aMoAdView = new AMoAdView(context);
		
		RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		aMoAdView.setLayoutParams(layoutParams);
		aMoAdView.setInterval(20000);

		aMoAdView.setSid(amoad_ID);
		// The request is issued before the timer starts, so the two-second delay counts from after
		// requestFreshAd returns.
		aMoAdView.requestFreshAd();
		
		// No load callback is used; the ad is reported as received after a fixed delay.
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {  
				if(!timeOut && adListener != null) {  
					adListener.onReceiveAd(sdkBean);
				}
				isDied = true;
				timer.cancel();
			}
		};
		
		timer.schedule(task, 2000L);
		
		return aMoAdView;
	}
	
	@Override
	View getCurrentView() {
		return aMoAdView;
	}

	/**
	 * Empty: the delayed task is the only reporter, so this adapter never reports failure.
	 */
	@Override
	void timeOut() {

	}
}
