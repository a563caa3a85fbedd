/*
 * Shows an Adlantis banner sized 320x50 dp. Because there is no load callback, it reports success
 * to the base listener two seconds later unless the slot was stopped.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import jp.Adlantis.Android.AdlantisView;

import net.prinevan.ad.bean.SDKBean;

class JaAdlantisAdapter extends BaseAdapter {

	private AdlantisView adlantisView;

	JaAdlantisAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	void destroy() {
		super.destroy();
	}

	@Override
	View getAdView(Context context) {

		adlantisView = new AdlantisView(context);
		float density = context.getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams((int) (320 * density + 0.5f), (int) (50 * density + 0.5f)); 
		adlantisView.setLayoutParams(layoutParams);
		
		// No load callback is used; the ad is reported as received after a fixed delay.
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {  
				if(!timeOut && adListener != null) {  
					adListener.onReceiveAd(sdkBean);
				}
				// Set even when the report is skipped, marking the single result as handled.
				isDied = true;
				timer.cancel();
			}
		};
		
		timer.schedule(task, 2000L);
		
		return adlantisView;
	}

	@Override
	View getCurrentView() {
		return adlantisView;
	}

	/**
	 * No-op: the adapter has no failure path, so nothing here reports failure.
	 */
	@Override
	void timeOut() {

	}
}
