package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bribefen.adstir.AdstirTerminate;
import com.bribefen.adstir.AdstirView;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;

public class JaAdStirAdapter extends BaseAdapter {

	private AdstirView adstirView;
	private Context context;

	JaAdStirAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}
	 
	@Override
	void destroy() {
		super.destroy();
		new AdstirTerminate(context);
	}

	@Override
	View getAdView(Context context) {
		// Kept because destroy needs it to terminate the view.
		this.context = context;
		// The context must be an Activity or the cast throws.
		adstirView = new AdstirView((Activity) context, Integer.valueOf(1));
		adstirView.start();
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
		
		// Received is reported 2 s after start whether or not an ad loaded.
		timer.schedule(task, 2000L);
		
		return adstirView;
	}

	@Override
	View getCurrentView() {

		return adstirView;
	}

	/**
	 * No failure path: the delayed task reports success unless the slot was stopped.
	 */
	@Override
	void timeOut() {

	}
}
