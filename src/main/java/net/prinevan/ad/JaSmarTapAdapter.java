/*
 * Configures a Jumptap ad widget from AdManager values and the device language, then maps its
 * callbacks to one receive or fail report. onNewAd reports success, while onAdError and
 * onNoAdFound report failure. A 30-second timer reports failure if none of them arrives. The first
 * path to run marks the adapter handled through isDied, so the others stay silent.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;

import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;
import net.prinevan.ad.util.AdLayoutLog;

public class JaSmarTapAdapter extends BaseAdapter implements JtAdViewListener {

	private JtAdView adView;

	JaSmarTapAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context) {
		String HostURL = AdManager.getpublisherId("SmarTap_HostURL", context);
		String publisherId = AdManager.getpublisherId("SmarTap_PublisherId", context);
		String spotId = AdManager.getpublisherId("SmarTap_SpotId", context);
		String siteId = AdManager.getpublisherId("SmarTap_SiteId", context);
		String applicationId = AdManager.getpublisherId("SmarTap_AppId", context);
		
		// A null or empty application id or version is replaced by a fixed default, while the
		// host, publisher, spot and site values are passed on unchanged even when null.
		if(applicationId == null || applicationId.equals("")) {
			applicationId = "YOUR_SMARTAP_APP_ID";
		}
		String applicationVersion = AdManager.getpublisherId("SmarTap_AppVersion", context);
		
		if(applicationVersion == null || applicationVersion.equals("")) {
			applicationVersion = "2.2";
		}
		
		// The language comes from AdManager's device info, not from the context passed in.
		String language = AdManager.getDeviceInfo().getLanguage();
		JtAdWidgetSettings settings = JtAdWidgetSettingsFactory.createWidgetSettings();
		
		settings.setHostURL(HostURL);
		settings.setLanguage(language);
		settings.setPublisherId(publisherId);
		settings.setSpotId(spotId);
		settings.setSiteId(siteId);
		settings.setApplicationId(applicationId);
		settings.setApplicationVersion(applicationVersion);
		
		// If construction throws, adView stays null and null is returned; the timer then reports
		// the failure.
		try {
			adView = new JtAdView(context, settings);
			adView.setAdViewListener(this);
		} catch (JtException e) {
			AdLayoutLog.e(e.toString());
		}
		
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				timeOut();
			}
		};
		timer.schedule(task, 30000L);
		return adView;
	}

	@Override
	View getCurrentView() {
		return adView;
	}

	@Override
	public void onAdError(JtAdView view, int id, int errorCode) {
		// adView is null if its constructor threw, so each callback guards the detach.
		if (adView != null) {
			adView.setAdViewListener(null);
		}
		if(!timeOut && adListener != null) {
			adListener.onFailedToReceiveAd(sdkBean);
		}
		isDied = true;
		// Cancelling drops the pending timeOut(), which would otherwise find isDied set and do
		// nothing.
		timer.cancel();
	}

	@Override
	public void onFocusChange(JtAdView view, int id, boolean hasFocus) {

	}

	@Override
	public void onInterstitialDismissed(JtAdView view, int id) {

	}

	@Override
	public void onNewAd(JtAdView view, int id, String content) {
		if (adView != null) {
			adView.setAdViewListener(null);
		}
		if(!timeOut && adListener != null) {
			adListener.onReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
	}

	@Override
	public void onNoAdFound(JtAdView view, int id) {
		if (adView != null) {
			adView.setAdViewListener(null);
		}
		// Finding no ad is reported the same way as an error: as a failure for this slot.
		if(!timeOut && adListener != null) {
			adListener.onFailedToReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
	}

	@Override
	void timeOut() {
		// Also reports a slot whose construction failed, which has no view.
		if(adListener != null) {
			if(!isDied) {
				if (adView != null) {
					adView.setAdViewListener(null);
				}
				adListener.onFailedToReceiveAd(sdkBean);
				destroy();
			}
		}
	}
}
