/*
 * Shows a Waps banner inside a LinearLayout container. getAdView first makes sure the SDK has been
 * initialised, by calling WapsUtil.instanceWaps through reflection when WapsUtil.initWaps is
 * false. It then builds an anonymous AdView subclass that forwards load results to adListener and
 * displays it. The host receives the container, not the AdView. All report paths check the
 * inherited timeOut flag, and each of them sets isDied and cancels timer. No timer is scheduled in
 * this class.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.waps.AdView;

import java.lang.reflect.Method;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.util.WapsUtil;

public class WapsAdapter extends BaseAdapter {

	private LinearLayout adContainer;
	private Context context;

	WapsAdapter(SDKBean sdkAd) {
		super(sdkAd);
	}

	@Override
	View getAdView(Context context) {
		// The context is kept in a field, but nothing else in this class reads it.
		this.context = context;
		if (!WapsUtil.initWaps) {
			try {
				Class<?>[] parameterTypes = { Context.class };
				Class<?> classType = Class
						.forName("net.prinevan.ad.util.WapsUtil");
				Method instanceMethod = classType.getMethod("instanceWaps",
						parameterTypes);
				// The Class object is passed as the receiver, which Method.invoke ignores only for
				// a static method. Any reflection failure is swallowed, and the ad is still built.
				instanceMethod.invoke(classType, context);
			} catch (Exception e) {
			}
		}

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		adContainer = new LinearLayout(context);
		adContainer.setLayoutParams(adParams);

		// Constructing the AdView with adContainer lets the SDK place its content in that
		// container.
		AdView adview = new AdView(context, adContainer) {

			@Override
			public void onFailedToReceiveAd(SDKBean sdkBaner) {
				try {
					if (!timeOut && adListener != null) {
						// Reports the adapter's own sdkBean, not the sdkBaner argument. The outer
						// methods forward their argument instead.
						adListener.onFailedToReceiveAd(sdkBean);
					}
					isDied = true;
					timer.cancel();
				} catch (Exception e) {
				}
			}

			@Override
			public void onReceiveAd(SDKBean sdkBaner) {
				try {
					if (!timeOut && adListener != null) {
						adListener.onReceiveAd(sdkBean);
					}
					isDied = true;
					timer.cancel();
				} catch (Exception e) {
				}
			}
		};

		// The container is returned right away, while the ad is requested by DisplayAd.
		adview.DisplayAd(120);
		return adContainer;
	}

	@Override
	View getCurrentView() {
		return adContainer;
	}

	public void onClickAd(SDKBean sdkBanner) {
	}

	public void onFailedToReceiveAd(SDKBean sdkBanner) {
		try {
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBanner);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	public void onReceiveAd(SDKBean sdkBanner) {
		try {
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBanner);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	void timeOut() {
		// The isDied check keeps this from reporting after the anonymous AdView has already
		// reported.
		if (adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}
}
