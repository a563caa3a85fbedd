/*
 * Serves an ad spot through the real-time-bidding view. handle builds an RTBView for the spot's
 * app id and number, registers this adapter as its listener and posts the view to the AdstirView's
 * handler for display. A failed request passes the RTB network id to the AdstirView's stockOver.
 */
package com.bribefen.adstir.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bribefen.adstir.AdstirView;
import com.bribefen.adstir.rtb.RTBListener;
import com.bribefen.adstir.rtb.RTBView;
import com.bribefen.adstir.util.AdstirUtil;

public class RTBAdapter extends AdapterBase implements RTBListener{

	private String TAG = "RTBAdapter";
	private RTBView rtbView;
	private Activity activity;
	private AdstirView adstirView;

	public RTBAdapter(AdstirView adstirView, Context context) {
		super(adstirView, context);
		this.adstirView = adstirView;
		// The activity is read only once, here. If it is already gone, handle only logs and shows
		// nothing.
		this.activity = adstirView.activityReference.get();
	}

	@Override
	public void handle(Context context) {
		if (adstirView == null) {
			Log.e(TAG, "adstirView is blank.");
			return;
		}
		if (activity == null) {
			Log.e(TAG, "activity is blank.");
			return;
		}

		rtbView = new RTBView(context);
		rtbView.setParams(adstirView.getAdstirAppId(), Integer.toString(adstirView.getSpotNo().intValue()));
		rtbView.setAdListener(this);
		

		adstirView.handler.post(new AdstirView.ViewAdRunnable(adstirView, rtbView));
	}

	@Override
	public void onReceived() {
		Log.i(TAG, "onReceived by RTBAdapter.");
	}

	@Override
	public void onFailed() {
		Log.w(TAG, "Failed on recieved RTB Request.");
		adstirView.stockOver(Integer.toString(AdstirUtil.NETWORK_RTB));
	}
}
