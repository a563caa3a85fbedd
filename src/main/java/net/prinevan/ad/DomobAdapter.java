/*
 * Wraps a Domob banner view and turns its callbacks into one receive or fail report to the base
 * listener, with a 30-second timer as a fallback failure. Whichever of the two callbacks or the
 * timer runs first detaches the SDK listener and sets isDied, so the others report nothing.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.domob.android.ads.DomobAdListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

public class DomobAdapter extends BaseAdapter implements DomobAdListener {
	
	private DomobAdView domobAdView;
	
	DomobAdapter(SDKBean sdkBean) {
		super(sdkBean);
		
	}

	@Override
	View getAdView(Context context) {
		
		String publisherId = AdManager.getpublisherId("DOMOB_PID", context);
		
		// The cast requires the context given to getAdView to be an Activity; any other context
		// throws ClassCastException.
		domobAdView = new DomobAdView((Activity)context);
		DomobAdManager.setPublisherId(publisherId);
		DomobAdManager.setIsTestMode(false);
		domobAdView.setRequestInterval(600);
		domobAdView.setAdListener(this);
		
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				timeOut();
			}
		};
		timer.schedule(task, 30000L);
		
		return domobAdView;
	}

	@Override
	View getCurrentView() {
		return domobAdView;
	}

	/**
	 * Any exception in the body, including one from timer.cancel(), is swallowed, so the callback
	 * never throws back into the SDK.
	 */
	public void onFailedToReceiveFreshAd(DomobAdView view) { 
		try{
			domobAdView.setAdListener(null);
			if(!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch(Exception e) {
		}
	}

	public void onLandingPageClose() {
		
	}

	public void onLandingPageOpening() {
		
	}

	public void onReceivedFreshAd(DomobAdView view) {
		try {
			domobAdView.setAdListener(null);
			if(!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch(Exception e) {
		}
	}

	@Override
	void timeOut() {
		if(adListener != null) {
			if(!isDied) {
				domobAdView.setAdListener(null);
				adListener.onFailedToReceiveAd(sdkBean);
				destroy();
			}
		}
	}
}
