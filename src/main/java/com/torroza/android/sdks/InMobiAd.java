/*
 * Shows an InMobi ad through the Ad base class, reaching the SDK only by reflection so the app
 * still runs when the SDK is absent. The constructor posts CreateAD to the view's thread and waits
 * on its own monitor until a layout exists, the request has failed, or the timeout passes.
 * CreateAD builds MyLayout, whose view is requested with a ListenerProxy as the SDK delegate.
 * ListenerProxy records success or failure in m_Status and answers targeting queries from
 * TorrozaAdManager. ManagerClass and ViewClass resolve the SDK types and methods once, and display
 * adds the ad to the interstitial layout only after a success callback.
 */
package com.torroza.android.sdks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torroza.android.Ad;
import com.torroza.android.AdLayout;
import com.torroza.android.TorrozaActivity;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaAdManager.Gender;
import com.torroza.android.TorrozaContext;
import com.torroza.android.TorrozaLog;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rules.AdTag;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class InMobiAd extends Ad {
	public final static String LOG_LABEL = "InMobiAd";
	private final static int APP_START = 0;
	private final static int SCREEN_CHANGE = 1;
	private final static int PRE_ROLL = 2;
	private final static int POST_ROLL = 3;
	private final static int OTHER = 4;
	private Object m_AdMobInterstitialAd = null;
	private TorrozaActivity m_TorrozaActivity;
	private int m_AdType;

	/**
	 * Set only by CreateAD when the SDK returned a view, otherwise it stays null, and getLayout
	 * hands it out as is.
	 */
	AdLayout m_Layout;

	// status: -2 = no response yet, 1 = ad received, -1 = request failed
	int m_Status = -2;

	final Activity m_AppActivity;

	/**
	 * Blocks the caller for up to timeout ms; if called on the same thread the view posts to,
	 * CreateAD cannot run first, so the wait ends only by timeout.
	 */
	public InMobiAd(TorrozaContext torrozaContext, AdService2 reportService,
			Activity appActivity, AdTag tag, int timeout) {
		super(torrozaContext, reportService);
		m_AppActivity = appActivity;
		m_Tag = tag;
		// the ad view is created on the UI thread
		torrozaContext.getView().post(new CreateAD(this));
		// wait a given time (milliseconds) for the ad view
		synchronized (this) {
			try {
				// Releases the monitor so CreateAD can build the layout, then returns when it has
				// or after the timeout; a timeout of 0 waits with no limit.
				if (m_Layout == null && m_Status == -2) wait(timeout);
				// No layout while an interstitial layout exists means there is nothing to show, so
				// the hosting activity is closed if init has already set it.
				if (m_Layout == null
						&& torrozaContext.interstitialLayout() != null) {
					if (m_TorrozaActivity != null)
						m_TorrozaActivity.finish();
				}
			} catch (Exception e) {
			} // stay alive and proceed without ad
		}

		// Reports the status as it stands now: -2 after a timeout with no answer, -1 on failure,
		// and 1 only if the success callback already arrived.
		addRequestToReport(m_Status, tag);
	}

	/**
	 * The first call triggers ManagerClass's static initialization, which performs the SDK lookup.
	 */
	public static boolean SDKLoaded() {
		if (ManagerClass.LoadSDKTestClass != null)
			return true;
		return false;
	}

	/**
	 * check if the finished activity was this ad.
	 */
	@Override
	public boolean activityFinished(Intent intent) {
		// A null intent counts as not this ad; otherwise the boolean extra "admob_activity"
		// decides, defaulting to false.
		return intent == null ? false : intent.getBooleanExtra(
				"admob_activity", false);
	}

	@Override
	public synchronized boolean display() {
		// Uses the same monitor as the constructor and CreateAD, and returns false without
		// touching the interstitial layout unless status is 1.
		return m_Status == 1 ? m_TorrozaContext.interstitialLayout().add(
				m_AppActivity, null, this) : false;
	}

	@Override
	public AdLayout getLayout(Activity activity) {
		return m_Layout;
	}

	@Override
	public void init(TorrozaActivity torrozaActivity) {
		m_TorrozaActivity = torrozaActivity;
	}

	static class CreateAD implements Runnable {
		final InMobiAd owner;

		CreateAD(InMobiAd inmobiAd) {
			owner = inmobiAd;
		}

		@Override
		public void run() {
			synchronized (owner) {
				// Runs on the UI thread under the owner lock; building the view also starts the ad
				// request. Without a view there is no layout, and the request failed.
				MyLayout layout = new MyLayout(owner, owner.m_AppActivity);
				if (layout.getView() != null)
					owner.m_Layout = layout;
				else
					owner.m_Status = -1;
				// Notifies in both branches so the waiting constructor returns early on failure
				// too, not only on success.
				owner.notify();
			}
		}
	}

	/**
	 * Answers the InMobi delegate callbacks and reports the request result.
	 */
	static class ListenerProxy implements InvocationHandler {
		final InMobiAd owner;

		ListenerProxy(InMobiAd inmobiAd) {
			owner = inmobiAd;
		}

		/**
		 * Dispatches by method name alone, so any name without a branch, or with an empty one,
		 * answers null.
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			Object res = null;
			TorrozaLog.i(LOG_LABEL, "invoke ListenerProxy, method: " + method.getName());
			try {
				if (method.getName().equals("adRequestCompleted")) {
					TorrozaLog.i(LOG_LABEL, "adRequestCompleted:");
					owner.m_Status = 1; //success
				} else if (method.getName().equals("adRequestFailed")) {
					TorrozaLog.i(LOG_LABEL, "adRequestFailed:");
					owner.m_Status = -1; //failed
				} else if (method.getName().equals("age")) {
					res = TorrozaAdManager.getAge();
				} else if (method.getName().equals("areaCode")) {
				} else if (method.getName().equals("currentLocation")) {
				} else if (method.getName().equals("dateOfBirth")) {
					res = TorrozaAdManager.getDob();
				} else if (method.getName().equals("education")) {
				} else if (method.getName().equals("ethnicity")) {
				} else if (method.getName().equals("gender")) {
					// Can throw if the SDK enum lookup fails; the catch below logs it and null is
					// returned.
					res = ManagerClass.getGenderEnumType();
				} else if (method.getName().equals("income")) {
					res = -1;
				} else if (method.getName().equals("interests")) {
				} else if (method.getName().equals("isLocationInquiryAllowed")) {
					res = false;
				} else if (method.getName().equals("isPublisherProvidingLocation")) {
					res = false;
				} else if (method.getName().equals("keywords")) {
				} else if (method.getName().equals("postalCode")) {
					res = TorrozaAdManager.getPostCode();
				} else if (method.getName().equals("searchString")) {
				} else if (method.getName().equals("siteId")) {
					res = "YOUR_INMOBI_SITE_ID";
					TorrozaLog.i(LOG_LABEL, "siteId:");
				} else if (method.getName().equals("testMode")) {
					res = false;
				}
			} catch (Exception e) {
				TorrozaLog.e(owner.getPosition(), "Listener invoke Exception: ", e);
			}
			return res;
		}
	}

	static class ManagerClass {

		private static Class<?> GenderType;
		private static Method genderValueOf;
		private static Class<?> EthnicityType;
		private static Class<?> EducationType;

		private ManagerClass() {
		}

		/**
		 * Maps the gender code to an SDK enum constant: "F" gives G_F, "M" gives G_M, and null or
		 * any other code gives G_None; this needs genderValueOf, which is set only after a
		 * successful load.
		 */
		public static Object getGenderEnumType() throws IllegalAccessException, InvocationTargetException {
			Object genderEnum;

			final Gender gender = TorrozaAdManager.getGender();

			if (gender == null) {
				genderEnum = genderValueOf.invoke(null, "G_None");
			} else {
				String res = gender.code();

				if (res.equals("F")) {
					genderEnum = genderValueOf.invoke(null, "G_F");
				} else if (res.equals("M")) {
					genderEnum = genderValueOf.invoke(null, "G_M");
				} else {
					genderEnum = genderValueOf.invoke(null, "G_None");
				}
			}
			return genderEnum;
		}

		/**
		 * Stays null when any lookup failed, which is what SDKLoaded tests.
		 */
		static Class<?> LoadSDKTestClass = initManager();

		private static Class<?> initManager() {

			try {
				EducationType = Class.forName("com.inmobi.androidsdk.EducationType");
				EthnicityType = Class.forName("com.inmobi.androidsdk.EthnicityType");
				GenderType = Class.forName("com.inmobi.androidsdk.GenderType");
				genderValueOf = GenderType.getDeclaredMethod("valueOf", new Class[]{String.class});
				// Runs inside the same try, so a missing view class or method also marks the SDK
				// as not loaded.
				ViewClass.init();
			} catch (Exception e) {
				TorrozaLog.e(LOG_LABEL, "failed to load InMobi SDK, initManager: ", e);
				// Cleared so that partial success still reads as not loaded, though fields
				// assigned earlier keep their values.
				GenderType = null;
			}
			return GenderType;
		}
	}

	/**
	 * layout wrapping the InMobi ad view.
	 */
	static class MyLayout extends AdLayout {
		final InMobiAd owner;
		private final View m_AdView;

		/**
		 * On success the view gets wrap-content RelativeLayout params and a click listener;
		 * otherwise neither is set.
		 */
		public MyLayout(final InMobiAd inmobi, Activity appActivity) {
			owner = inmobi;
			// The delegate is a dynamic proxy on the SDK's own class loader, so the SDK accepts it
			// as InMobiAdDelegate.
			// Without the SDK, or when create fails, there is no view.
			m_AdView = ViewClass.AdDelegateClass == null ? null : ViewClass.create(appActivity, Proxy.newProxyInstance(ViewClass.AdDelegateClass.getClassLoader(),
					new Class[] { ViewClass.AdDelegateClass },
					new ListenerProxy(inmobi)), 9);
			// A null view makes getView return null, which CreateAD records as a failed request.
			if (m_AdView == null)
				return;

			m_AdView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			m_AdView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// report the click to the Torroza Ad Service
					if (owner.addClickToReport())
						// signal the click to the listeners
						MyLayout.this.notifyClick();
				}
			});
		}

		@Override
		public View getView() {
			return m_AdView;
		}
	}

	/**
	 * Holds the reflected SDK view entry points; init must succeed before create can return a
	 * view.
	 */
	static class ViewClass {
		/*
		 * InMobi SDK View
		 */
		private static Method requestAdMethod;
		private static Method loadAdMethod;
		static Class<?> AdDelegateClass;

		private ViewClass() {
		}

		/**
		 * Calls the static requestAdUnitWithDelegate with the app context, delegate, activity and
		 * unit, then loadNewAd on the result; if init stopped after setting AdDelegateClass,
		 * requestAdMethod is null and the catch below yields null.
		 */
		static View create(Activity appActivity, Object delegate, int adUnit) {
			View res = null;

			try {
				res = (View) requestAdMethod.invoke(null, appActivity.getApplicationContext(), delegate,
						appActivity, adUnit);

				// If loadNewAd throws, res is already assigned, so the view is still returned.
				loadAdMethod.invoke(res);
			} catch (InvocationTargetException e) {
				// Logs the SDK's own exception instead of the reflection wrapper.
				TorrozaLog.e(LOG_LABEL, "InvocationTargetException:", e.getCause());
			} catch (Exception e) {
				TorrozaLog.e(LOG_LABEL, "AdView:", e);
			}
			return res;
		}

		/**
		 * Throws on a missing class or method; initManager catches it.
		 */
		static void init() throws ClassNotFoundException, NoSuchMethodException {
			AdDelegateClass = Class.forName("com.inmobi.androidsdk.InMobiAdDelegate");
			Class<?> AdViewClass = Class.forName("com.inmobi.androidsdk.impl.InMobiAdView");
			requestAdMethod = AdViewClass.
					getDeclaredMethod("requestAdUnitWithDelegate", new Class[]{Context.class, AdDelegateClass, Activity.class, int.class});
			loadAdMethod = AdViewClass.
					getDeclaredMethod("loadNewAd");
		}
	}
}
