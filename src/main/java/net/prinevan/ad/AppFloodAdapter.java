package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvedex.cross.promotion.BannerAdView;
import com.jalvedex.cross.promotion.CrossPromotion;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

/**
 * Banner adapter with no load callback: success is reported 2 s after the view is built unless
 * the slot was stopped, and there is no failure path from the network.
 */
public class AppFloodAdapter extends BaseAdapter {

	private BannerAdView banner;
	private CrossPromotion crossPromotionObject;

	AppFloodAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	void destroy() {
		super.destroy();
		// The promotion object exists only after getAdView, so destroy before that has nothing to
		// release.
		if(crossPromotionObject != null) {
			crossPromotionObject.destroy();
		}
	}

	@Override
	View getAdView(Context context) {
		String appKey = AdManager.getpublisherId("AppFloodAppKey", context);
		String secretKey = AdManager.getpublisherId("AppFloodSecretKey", context);
        
        crossPromotionObject = new CrossPromotion(context, appKey, secretKey,0);
        BannerAdView bannerView = new BannerAdView(context,12,true);
        banner = bannerView;
        // Height is a raw 50 pixels, not scaled by screen density.
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 50));
        crossPromotionObject.setAutoFresh(false);
        
        // No load callback is used; the ad is reported as received after a fixed delay.
        timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				if(!timeOut && adListener != null) {  
					adListener.onReceiveAd(sdkBean);
				}
				// Marking the slot dead makes any later timeOut() a no-op, so it is never reported
				// both received and failed.
				isDied = true;
				// The task runs once; cancelling from inside it ends the timer thread.
				timer.cancel();
			}
		};
		timer.schedule(task, 2000L);
        
		return bannerView;
	}

	@Override
	View getCurrentView() {
		return banner;
	}

	@Override
	void timeOut() {
		if(adListener != null) {
			if(!isDied) {
				adListener.onFailedToReceiveAd(sdkBean);
				destroy();
			}
		}
	}
}
