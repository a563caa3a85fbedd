/*
 * Wraps an AdMarvelView as an ad source. getAdView builds the view, registers the configured
 * partner network ids through AdMarvelView.initialize, requests a banner and arms a 30-second
 * timer. The first receive or failure callback detaches this listener, reports to adListener
 * unless timeOut is set, marks isDied and cancels the timer; a failure also calls destroy(). If
 * the timer fires first, timeOut() reports a failure and destroys. destroy() uses the context
 * saved by getAdView, so getAdView must run before it.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.SDKAdNetworkLocationData;
import com.admarvel.android.ads.SDKAdNetworkLocationUpdateCallback;
import com.admarvel.android.ads.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

class AdmarvelAdapter extends BaseAdapter implements AdMarvelView.AdMarvelViewListener
{
	private AdMarvelView adMarvelView;
	private Context context;

	AdmarvelAdapter(SDKBean sdkbean)
	{
		super(sdkbean);
	}

	/**
	 * Rebuilds the same network-to-id map that getAdView passed to initialize, so uninitialize
	 * receives matching ids.
	 */
	@Override
	public void destroy()
	{
		super.destroy();

		Map siteIds = new HashMap();

		// Each network is added only when its id is configured; getpublisherId is called twice per
		// network.
		if (AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context) != null)
		{
			siteIds.put(SDKAdNetwork.ADMOB, AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context));
		}

		if (AdManager.getpublisherId("GREYSTRIPE_ID", context) != null)
		{
			siteIds.put(SDKAdNetwork.GREYSTRIPE, AdManager.getpublisherId("GREYSTRIPE_ID", context));
		}

		if (AdManager.getpublisherId("MEDIALETS_ID", context) != null)
		{
			siteIds.put(SDKAdNetwork.MEDIALETS, AdManager.getpublisherId("MEDIALETS_ID", context));
		}

		if (AdManager.getpublisherId("MILLENNIAL_APP_ID", context) != null)
		{
			siteIds.put(SDKAdNetwork.MILLENNIAL, AdManager.getpublisherId("MILLENNIAL_APP_ID", context));
		}

		if (AdManager.getpublisherId("RHYTHM_ID", context) != null)
		{
			siteIds.put(SDKAdNetwork.RHYTHM, AdManager.getpublisherId("RHYTHM_ID", context));
		}

		AdMarvelView.uninitialize(context, siteIds);
	}

	@Override
	public View getAdView(Context context)
	{
		// Kept for destroy(), which needs the same context for uninitialize.
		this.context = context;

		try
		{
			adMarvelView = new AdMarvelView(context);
			adMarvelView.setEnableClickRedirect(true);
			adMarvelView.setDisableAnimation(false);
			adMarvelView.setListener(this);
			adMarvelView.setEnableInAppBrowser(true);

			Map siteIds = new HashMap();

			if (AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context) != null)
			{
				siteIds.put(SDKAdNetwork.ADMOB, AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context));
			}

			if (AdManager.getpublisherId("GREYSTRIPE_ID", context) != null)
			{
				siteIds.put(SDKAdNetwork.GREYSTRIPE, AdManager.getpublisherId("GREYSTRIPE_ID", context));
			}

			if (AdManager.getpublisherId("MEDIALETS_ID", context) != null)
			{
				siteIds.put(SDKAdNetwork.MEDIALETS, AdManager.getpublisherId("MEDIALETS_ID", context));
			}

			if (AdManager.getpublisherId("MILLENNIAL_APP_ID", context) != null)
			{
				siteIds.put(SDKAdNetwork.MILLENNIAL, AdManager.getpublisherId("MILLENNIAL_APP_ID", context));
			}

			if (AdManager.getpublisherId("RHYTHM_ID", context) != null)
			{
				siteIds.put(SDKAdNetwork.RHYTHM, AdManager.getpublisherId("RHYTHM_ID", context));
			}

			// The callback fills the map the SDK passes in with feature flags. When AdMarvelUtils
			// has a location, it also adds latitude, longitude and a precision value.
			AdMarvelView.initialize(context, siteIds, new SDKAdNetworkLocationUpdateCallback()
			{

				@Override
				public void locationUpdateCallback(String network, Map<String, String> data)
				{

					//Pass us the list of features your network supports
					data.put(SDKAdNetworkLocationData.ENABLE_AD_VIEW_ANIMATION, "" + true);
					data.put(SDKAdNetworkLocationData.OPEN_EXTERNAL_LINKS_IN_NATIVE_BROWSER, "" + true);

					//Provide the latitude, longitude along with the precision information
					if (AdMarvelUtils.locationListener != null
							&& AdMarvelUtils.locationListener.getLocation() != null)
					{
						data.put(SDKAdNetworkLocationData.LATITUDE,
								String.valueOf(AdMarvelUtils.locationListener.getLocation().getLatitude()));
						data.put(SDKAdNetworkLocationData.LONGITUDE,
								String.valueOf(AdMarvelUtils.locationListener.getLocation().getLongitude()));
						data.put(SDKAdNetworkLocationData.LOCATION_PRECISION, "10");
					}
				}
			});

			String partnerId = AdManager.getpublisherId("ADMARVEL_PARTNER_ID", context);
			String bannerSiteId = AdManager.getpublisherId("ADMARVEL_BANNER_SITE_ID", context);
			HashMap<String, Object> keyValueMap = new HashMap<String, Object>();
			// An empty map, so no targeting pairs are sent with the request.
			adMarvelView.requestNewAd(keyValueMap, partnerId, bannerSiteId);
		} catch (Exception e)
		{
			e.printStackTrace();
			adMarvelView = null;
			if (null != adListener)
			{
				adListener.onFailedToReceiveAd(sdkBean);
			}
			destroy();
		}

		// Set timer
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				timeOut();
			}
		}, 30000);

		return adMarvelView;
	}

	public View getCurrentView()
	{
		return adMarvelView;
	}

	/**
	 * Click, close, expand and request events from the SDK are not forwarded.
	 */
	public void onClickAd(AdMarvelView amView, String url)
	{
	}

	public void onClose()
	{
	}

	public void onExpand()
	{
	}

	/**
	 * Clearing the SDK listener first stops repeat callbacks. The whole body is wrapped, so any
	 * exception here, such as from a null adMarvelView, is swallowed.
	 */
	public void onFailedToReceiveAd(AdMarvelView adView, int error, Utils.ErrorReason errorReason)
	{
		try
		{
			adMarvelView.setListener(null);
			if (!timeOut)
			{
				if (null != adListener)
				{
					adListener.onFailedToReceiveAd(sdkBean);
				}
			}
			isDied = true;
			timer.cancel();
			destroy();
		} catch (Exception e)
		{
		}
	}

	/**
	 * Unlike a failure, a received ad is not destroyed, so the view stays in use.
	 */
	public void onReceiveAd(AdMarvelView adView)
	{
		try
		{
			adMarvelView.setListener(null);
			if (!timeOut)
			{
				if (null != adListener)
				{
					adListener.onReceiveAd(sdkBean);
				}
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e)
		{
		}
	}

	public void onRequestAd(AdMarvelView adView)
	{
	}

	@Override
	void timeOut()
	{
		// adMarvelView is null when getAdView reached its catch block.
		if (null != adMarvelView)
		{
			adMarvelView.setListener(null);
		}
		if (null != adListener)
		{
			// isDied is set once a callback has reported a result, so a late timer reports
			// nothing.
			if (!isDied)
			{
				adListener.onFailedToReceiveAd(sdkBean);
				destroy();
			}
		}
	}
}
