/*
 * Builds an i-mobile banner from two numeric ids and reports the first of success, failure or a
 * 30-second timeout to the base listener. Each path clears the SDK listener and marks the adapter
 * handled. The failure and timeout paths also call destroy(), which drops the base listener.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdView;
import jp.co.imobile.android.AdViewRequestListener;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

class JaIMobileAdapter extends BaseAdapter implements AdViewRequestListener {

	private AdView iMobileView;

	JaIMobileAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context) {
		String i_mobile_mid = AdManager.getpublisherId("i-mobile_mid", context);
		String i_mobile_asid = AdManager.getpublisherId("i-mobile_asid", context);
 
		// Integer.parseInt throws NumberFormatException when either id is missing or not a decimal
		// integer, and that exception escapes getAdView before any timer is scheduled.
		iMobileView = AdView.create(context, Integer.parseInt(i_mobile_mid), Integer.parseInt(i_mobile_asid));
		float density = context.getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams((int) (320 * density + 0.5f), (int) (50 * density + 0.5f)); 
		iMobileView.setLayoutParams(layoutParams);
		
		iMobileView.setOnRequestListener(this);
		iMobileView.start();
		
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				timeOut();
			}
		};
		timer.schedule(task, 30000L);
		return iMobileView;
	}

	@Override
	View getCurrentView() {
		return iMobileView;
	}

	@Override
	public void onCompleted(AdRequestResult result, AdView view) {
		iMobileView.setOnRequestListener(null);
		if(!timeOut && adListener != null) {
			adListener.onReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
	}

	@Override
	public void onFailed(AdRequestResult result, AdView view) {
		iMobileView.setOnRequestListener(null);
		if(!timeOut && adListener != null ) {
			adListener.onFailedToReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
		// Unlike onCompleted, failure also tears the adapter down; the timer was already cancelled
		// above, so cancelling it again in destroy() has no further effect.
		destroy();
	}

	@Override
	void timeOut() {
		if(adListener != null) {
			if(!isDied) {
				iMobileView.setOnRequestListener(null);
				adListener.onFailedToReceiveAd(sdkBean);
				destroy();
			}
		}
	}
}
