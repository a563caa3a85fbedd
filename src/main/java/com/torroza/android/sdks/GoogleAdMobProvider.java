/*
 * Resolves the com.google.ads classes, constructors and methods by reflection in initAPI and
 * caches them in this provider's fields, so adapters can build banners and interstitials without
 * compile-time references to the SDK. Each GoogleAdMobAdapter builds one AdRequest in initAdapter
 * from the app's birthday, gender and test-mode settings, then passes that same request to every
 * banner or interstitial load. initAPI must have completed before any adapter method runs, because
 * each one dereferences the provider's cached members. One static listener protocol sorts SDK
 * callback method names into banner, interstitial, click and close events for both ad kinds.
 */
package com.torroza.android.sdks;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaContext;
import com.torroza.android.TorrozaLog;
import com.torroza.android.sdkmanager.SDKAdapterBase;
import com.torroza.android.sdkmanager.SDKListenerProtocol;
import com.torroza.android.sdkmanager.SDKProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * google ads sdk provider
 */
public class GoogleAdMobProvider extends SDKProvider {
    /**
     * Tag passed to every error log in the adapter below.
     */
    public static final String LOG_LABEL = "GoogleAdMobProvider";
     
    /**
     * Reflected AdRequest class; each adapter calls newInstance on it to get its own request
     * object.
     */
    protected Class<?> RequestManagerClass;

    
    protected Method setTestActionMethod;
    protected Method setPublisherIdMethod;
    protected Method setInterstitialPublisherIdMethod;
    protected Method setBirthdayMethod;
    protected Method setGenderMethod;
    protected Method setPostalCodeMethod;
    protected Method setTestDevicesMethod;
    /**
     * Constants of AdRequest$Gender from values(), indexed by the ordinal of the app's own gender
     * value, so both enums must declare their constants in the same order.
     */
    protected Object[] genders;
    protected Object[] events;
    
	protected Class<?> AdListenerClass;
	protected Class<?> AdViewClass;
	protected Constructor<?> AdConstructor;
	protected Constructor<?> adSizeConstructor;
	protected Method SetAdListenerMethod;
	protected Method LoadAdMethod;

	protected Class<?> InterstitialListenerClass;
	protected Class<?> InterstitialViewClass;
	protected Constructor<?> InterstitialConstructor;
	protected Method LoadInterstitialMethod;
	protected Method SetInterstitialListenerMethod;
	protected Method ShowInterstitialMethod;
	
	/**
	 * Stateless and shared, so the same instance is returned for both banner and interstitial
	 * listeners.
	 */
	private static SDKListenerProtocol sdkListenerProtocol = new SDKListenerProtocol() {

		@Override
		public boolean isBannerEvent(String methodName) {
			// Callbacks are matched by AdListener method name as a string; a callback whose name
			// is not listed here is not treated as a banner event.
			return methodName.equals("onReceiveAd") 
				|| methodName.equals("onAdPresent") 
				|| methodName.equals("onPresent") 
				|| methodName.equals("onFailedToReceiveAd") 
				|| methodName.equals("onClick")
				|| methodName.equals("onDismissScreen")
				|| methodName.equals("onLeaveApplication");
		}

		@Override
		public boolean isInterstitialEvent(String methodName) {
			// Interstitials close through onDismissScreen, as banners do; onClick is not listed
			// as an interstitial event.
			return methodName.equals("onReceiveAd") 
				|| methodName.equals("onAdPresent") 
				|| methodName.equals("onPresent") 
				|| methodName.equals("onFailedToReceiveAd")
				|| methodName.equals("onDismissScreen")
				|| methodName.equals("onLeaveApplication");
		}

		@Override
		public boolean isClickEvent(String methodName) {
		    return methodName.equals("onClick") ;                  
		}

		@Override
		public boolean isLoadBannerEventInThread(String methodName) {
			// The thread split is disjoint: user-driven callbacks (click, dismiss, leave) go to
			// the load side, and the fetch results (receive, present, fail) go to the show side
			// below.
			return methodName.equals("onClick")
				|| methodName.equals("onDismissScreen")
				|| methodName.equals("onLeaveApplication");
		}

		@Override
		public boolean isShowBannerEventInThread(String methodName) {
			return methodName.equals("onReceiveAd") 
				|| methodName.equals("onAdPresent") 
				|| methodName.equals("onPresent") 
				|| methodName.equals("onFailedToReceiveAd");
		}

		@Override
		public boolean isBannerClosed(String methodName) {
		    // Only onDismissScreen counts as closing a banner; onLeaveApplication does not.
		    return methodName.equals("onDismissScreen");
		}
	};
	
	@Override
	public SDKAdapterBase getAdapter(Context context, int width, int height, String networkId) {
		// A new adapter on each call, sharing this provider's reflected members.
		return new GoogleAdMobAdapter(this, context, width, height, networkId);
	}

    /**
     * Each lookup throws on a missing class or member, and the exception propagates, so one absent
     * member stops the setup and leaves every later field null.
     */
    @Override
    protected void initAPI() throws ClassNotFoundException,
            NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        
        
        RequestManagerClass = Class.forName( "com.google.ads.AdRequest" );
        // getDeclaredMethod only finds methods declared on AdRequest itself, not inherited ones,
        // and only with the exact parameter types given.
        setBirthdayMethod = RequestManagerClass.getDeclaredMethod("setBirthday", new Class[]{String.class});
        Class<?> classGender = Class.forName( "com.google.ads.AdRequest$Gender" );
        setGenderMethod = RequestManagerClass.getDeclaredMethod("setGender", new Class[]{classGender});
        setTestDevicesMethod = RequestManagerClass.getDeclaredMethod("addTestDevice", new Class[]{String.class});
        Method getValuesMethod = classGender.getDeclaredMethod("values", new Class[]{});
        // values() is static, so Method.invoke ignores the receiver argument and returns the enum
        // constants in declaration order.
        genders = (Object[])getValuesMethod.invoke(getValuesMethod, new Object[]{});

        
        AdListenerClass = Class.forName("com.google.ads.AdListener");
        
        //int ad sizes
        Class<?> AdSizeClass = Class.forName("com.google.ads.AdSize");
        // The AdSize(int, int) constructor, later fed the adapter's width and height.
        adSizeConstructor = AdSizeClass.getConstructor(new Class[] {int.class, int.class});

        //AdView
        AdViewClass = Class.forName("com.google.ads.AdView");
        // The AdView constructor takes an Activity, so createBannerView only succeeds when the
        // adapter's context is an Activity; with any other context newInstance throws, and
        // createBannerView logs the error and returns null.
        AdConstructor = AdViewClass.getConstructor(new Class[] { Activity.class, AdSizeClass, String.class });
        SetAdListenerMethod = AdViewClass.getDeclaredMethod("setAdListener", new Class[] { AdListenerClass });
        LoadAdMethod = AdViewClass.getDeclaredMethod("loadAd", new Class[] { RequestManagerClass });
        
        
        
        // The same AdListener class as banners, so one kind of listener proxy serves both ad
        // types.
        InterstitialListenerClass = Class.forName("com.google.ads.AdListener");
        Class<?> InterstitialClass = Class.forName("com.google.ads.InterstitialAd");
        InterstitialConstructor = InterstitialClass.getConstructor(new Class[] { Activity.class, String.class });
        LoadInterstitialMethod = InterstitialClass.getDeclaredMethod("loadAd", new Class[] { RequestManagerClass });
        ShowInterstitialMethod = InterstitialClass.getDeclaredMethod("show", new Class[] { });
        SetInterstitialListenerMethod = InterstitialClass.getDeclaredMethod("setAdListener", new Class[] { AdListenerClass });
    }

	@Override
	protected Class<?> getBannerListenerClass() {
		return AdListenerClass;
	}

	@Override
	protected Class<?> getInterstiatialListenerClass() {
		return InterstitialListenerClass;
	}

	@Override
	public SDKListenerProtocol getAdListenerProtocol() {
		return sdkListenerProtocol;
	}
    
	@Override
	public SDKListenerProtocol getInterstitialListenerProtocol() {
		return sdkListenerProtocol;
	}

	/**
	 * Each adapter holds one request shared by all of its loads and at most one current
	 * interstitial.
	 */
	public static class GoogleAdMobAdapter extends SDKAdapterBase {
		final GoogleAdMobProvider provider;
		/**
		 * Built once in initAdapter; it stays null if creating it failed, and loadAd and
		 * loadInterstitial then pass null.
		 */
		Object request;
		Object interstitial;

		public GoogleAdMobAdapter(GoogleAdMobProvider provider, Context context, int adWidth, int adHeight, String networkId) {
			super(context, adWidth, adHeight, networkId);
			this.provider = provider;
		}

		@Override
		protected void initAdapter() {
			// create a new ad request
			try {
				// Needs a public no-argument constructor on AdRequest.
				request = provider.RequestManagerClass.newInstance();

				// set birthdate
				GregorianCalendar birthday = TorrozaAdManager.getBirthday();
				if (birthday != null) {
					// expected format as YYYYMMDD
					int year = birthday.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, so one is added.
					int month = birthday.get(Calendar.MONTH) + 1;
					int day = birthday.get(Calendar.DAY_OF_MONTH);
					StringBuffer date = new StringBuffer();
					date.append(year);
					// Zero-padding keeps the string fixed-width, e.g. 7 March 1985 gives "1985" +
					// "03" + "07" = "19850307".
					date.append(month < 10 ? "0" : "").append(month);
					date.append(day < 10 ? "0" : "").append(day);
					provider.setBirthdayMethod.invoke(request, new Object[] { date.toString() });
				}

				// set gender
				if (TorrozaAdManager.getGender() != null) {
					int ordinal = TorrozaAdManager.getGender().ordinal();
					// The app's gender ordinal picks the SDK constant, e.g. ordinal 1 picks
					// genders[1].
					provider.setGenderMethod.invoke(request, new Object[] { provider.genders[ordinal] });
				}

				// set test device id
				if (TorrozaAdManager.isTestMode()) {
					// testing with indicators of device MD5 Uuid
					// In test mode the device MD5 UUID is registered as the test device id.
					provider.setTestDevicesMethod.invoke(request, new Object[] { TorrozaContext.getMD5Uuid() });
				}
			} catch (Exception e) {
				// Failures are only logged, so the request may be null or only partly configured
				// when loads use it.
				TorrozaLog.e(GoogleAdMobProvider.LOG_LABEL, "error starting Google Ad Mob SDK integration:", e);
			}
		}

		@Override
		protected View createBannerView(Object listener) {
			View adView = null;
			// create AdViewSDK
			try {
				// The ints are autoboxed to Integer for reflection, e.g. 320 and 50 become new
				// AdSize(320, 50).
				Object size_Obj = provider.adSizeConstructor.newInstance(new Object[] {adWidth, adHeight});
				adView = (View) provider.AdConstructor.newInstance(new Object[] { context, size_Obj, networkId });
			} catch (Exception e) {
				TorrozaLog.e(GoogleAdMobProvider.LOG_LABEL, "createBannerView:", e);
			}
			// Null whenever either constructor failed.
			return adView;
		}

		@Override
		protected void loadAd(Object ad) {
			try {
			    provider.LoadAdMethod.invoke(ad, new Object[] {request});
			} catch (Exception e) {
				TorrozaLog.e(GoogleAdMobProvider.LOG_LABEL, "loadAd:", e);
			}

		}

		@Override
		protected void setBannerViewListener(Object ad, Object proxy) {
			try {
				provider.SetAdListenerMethod.invoke(ad, new Object[] {proxy});
			} catch (Exception e) {
				TorrozaLog.e(GoogleAdMobProvider.LOG_LABEL, "setBannerViewListener:", e);
			}
		}

		@Override
		protected Object showInterstitial(Object proxy) {
			// show the loaded interstitial
			try {
			    // Shows whatever interstitial createInterstitial last stored; errors are logged
			    // and null is returned in every case.
			    provider.ShowInterstitialMethod.invoke(interstitial, new Object[] {});
			} catch (Exception e) {
				TorrozaLog.e(GoogleAdMobProvider.LOG_LABEL, "showInterstitial:", e);
			}

			return null;
		}

		@Override
		protected Object loadInterstitial(Object object) {
			try {
				// Uses the interstitial field, so createInterstitial must have run first to
				// construct it and attach the listener.
				provider.LoadInterstitialMethod.invoke(interstitial, new Object[] { request });
			} catch (Exception exception) {
				TorrozaLog.e(GoogleAdMobProvider.LOG_LABEL, "createInterstitial:", exception);
			}
			return null;
		}

		@Override
		protected Object createInterstitial(int total, Object proxy) {
			try {
				// The listener is attached immediately after construction, before any load, so no
				// callback from the load is missed.
				interstitial = provider.InterstitialConstructor.newInstance(new Object[] { context, networkId });
				provider.SetInterstitialListenerMethod.invoke(interstitial, new Object[] { proxy });
			} catch (Exception e) {
				TorrozaLog.e(GoogleAdMobProvider.LOG_LABEL, "createInterstitial:", e);
			}
			// If construction throws, the field keeps its previous value, which is null on the
			// first call.
			return interstitial;
		}

		@Override
		protected boolean isInterstitialReady() {
			return false;
		}
	}
}
