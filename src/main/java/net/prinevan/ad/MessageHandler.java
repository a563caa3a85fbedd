/*
 * Runs AdLayout's request, failover and view-swap steps on the handler's thread, based on the
 * message code.
 */
package net.prinevan.ad;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import net.prinevan.ad.bean.SDKBean;

class MessageHandler extends Handler {
	final AdLayout adLayout;

	MessageHandler(AdLayout adLayout) {
		this.adLayout = adLayout;
	}

	@Override
	public void handleMessage(Message msg) {
		// Drops every message after onDestroy or while the layout is not VISIBLE; a dropped
		// refresh schedules no new one.
		if (!adLayout.mLive || adLayout.getVisibility() != View.VISIBLE) {
			return;
		}

		switch (msg.what) {
		case AdLayout.RANDOM_SDK:
			adLayout.randomSDK();
			break;
		case AdLayout.FAILOVER_SDK:
			SDKBean fromSDK = (SDKBean) msg.obj;
			adLayout.failover(fromSDK);
			break;
		case AdLayout.RECEIVE_AD:
			SDKBean sdk = (SDKBean) msg.obj;
			adLayout.reveiveAdView(sdk);
			// The next refresh interval is counted from the moment the new ad replaces the old
			// one.
			adLayout.scheduleRefreshTimerIfEnabled();
			break;
		}
	}
}
