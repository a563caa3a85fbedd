/*
 * Wraps a WoobooAdView as a banner source. getAdView creates the view and registers this adapter,
 * with no explicit request and no timer. onReceiveAd and onFailedToReceiveAd detach the listener
 * and forward to adListener only while the inherited timeOut flag is false; they then set isDied
 * and cancel timer. timeOut reports failure and calls destroy only while isDied is false.
 */
package net.prinevan.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.wooboo.adlib_android.AdListener;
import com.wooboo.adlib_android.WoobooAdView;

import net.prinevan.ad.bean.SDKBean;

public class WooBooAdapter extends BaseAdapter implements AdListener{

	private WoobooAdView woobooAdView;
	
	WooBooAdapter(SDKBean sdkAd) {
		super(sdkAd);
	}

	@Override
	View getAdView(Context context) {
		// Black and white are passed as the view's colours. The remaining constructor arguments
		// are passed through unchanged.
		woobooAdView = new WoobooAdView(context, Color.BLACK,Color.WHITE,true,120,null);
		woobooAdView.setAdListener(this);
		return woobooAdView;
	}

	@Override
	View getCurrentView() {
		return woobooAdView;
	}

	@Override
	public void onFailedToReceiveAd(Object source) {
		try{
			woobooAdView.setAdListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			// Any exception from timer.cancel is swallowed, and by then isDied is already true.
			timer.cancel();
		}catch(Exception e) {
		}
	}

	@Override
	public void onPlayFinish() {
	}

	@Override
	public void onReceiveAd(Object source) {
		try{
			woobooAdView.setAdListener(null);
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		}catch(Exception e) {
		}
	}

	@Override
	void timeOut() {
		// The listener is detached before failure is reported, so a later load result does not
		// report again.
		if (adListener != null && !isDied) {
			woobooAdView.setAdListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}
}
