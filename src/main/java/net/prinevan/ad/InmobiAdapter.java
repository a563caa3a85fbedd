/*
 * Requests one InMobi banner without auto-refresh and maps the request's completion or failure to
 * a single report to the base listener. A 30-second timer covers the case where neither callback
 * arrives. Because each callback sets isDied before cancelling the timer, a late timeOut() call
 * does nothing.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdRequest.ErrorCode;
import com.inmobi.androidsdk.IMAdView;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

public class InmobiAdapter extends BaseAdapter implements IMAdListener {

	private IMAdView mIMAdView;

	InmobiAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context) {
		
		String inmobi_App_ID = AdManager.getpublisherId("Inmobi_App_ID", context);
		// The cast requires an Activity context; any other context throws ClassCastException.
		mIMAdView = new IMAdView((Activity)context,15, inmobi_App_ID);
		float density=context.getResources().getDisplayMetrics().density;
		// Automatic refresh disabled
		mIMAdView.setRefreshInterval(-1);
		IMAdRequest request = new IMAdRequest();  
        request.setTestMode(false);  
        mIMAdView.setIMAdRequest(request); 
        // Converts 320x50 dp to pixels, rounded to nearest: at density 1.5 that is (int) 480.5 =
        // 480 wide by (int) 75.5 = 75 high.
        mIMAdView.setLayoutParams(new LinearLayout.LayoutParams((int) (320 * density + 0.5f), (int) (50 * density + 0.5f)));
        mIMAdView.setIMAdListener(this);  
        mIMAdView.loadNewAd();
		
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				timeOut();
			}
		};
		timer.schedule(task, 30000L);
		return mIMAdView;
	}

	@Override
	View getCurrentView() {
		return mIMAdView;
	}

	@Override
	public void onAdRequestCompleted(IMAdView view) {
		// Detaching first stops further callbacks. The report is skipped if the slot was stopped,
		// but isDied and the timer cancel run either way.
		mIMAdView.setIMAdListener(null);
		if(!timeOut && adListener != null) {
			adListener.onReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
	}

	@Override
	public void onAdRequestFailed(IMAdView view, ErrorCode errorCode) {
		mIMAdView.setIMAdListener(null);
		if(!timeOut && adListener != null) {
			adListener.onFailedToReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
	}

	@Override
	public void onDismissAdScreen(IMAdView view) {
		
	}

	@Override
	public void onLeaveApplication(IMAdView view) {
		
	}

	@Override
	public void onShowAdScreen(IMAdView view) {
		
	}

	@Override
	void timeOut() {
		if(adListener != null) {
			if(!isDied) {
				mIMAdView.setIMAdListener(null);
				adListener.onFailedToReceiveAd(sdkBean);
				destroy();
			}
		}
	}
}
