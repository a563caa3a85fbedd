/*
 * A RelativeLayout that rotates ads from several ad network adapters, each selected by an integer
 * SDK code. init sizes the layout and creates an AdManager whose listener posts RefreshRunnable,
 * which sends RANDOM_SDK to MessageHandler; randomSDK then calls requestSDK, which builds an
 * adapter with BaseAdapter.createAdAdapter and adds its view next to the one already shown.
 * Adapter callbacks report each result to a server on a new thread, then post RECEIVE_AD or
 * FAILOVER_SDK so that view swaps, failover and the next timed refresh run on the handler's
 * thread. Every access to mAdLayoutListener goes through mAdListenerLock, window focus pauses and
 * resumes the refresh timer, and onDestroy ends the cycle.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirovia.sh.adlayoutbi.analytics.AdLayoutBiEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.http.HttpHandler;
import net.prinevan.ad.manager.AdManager;
import net.prinevan.ad.util.AdLayoutLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays ads.
 */
public class AdLayout extends RelativeLayout implements BaseAdapterListener {

	/**
	 * Pattern passed to getTime for the date half of the click and launch events.
	 */
	public static final String DATE_TYPE = "yyyy-MM-dd";
	/**
	 * "HH" formats the hour from 0 to 23.
	 */
	public static final String TIME_TYPE = "HH:mm:ss";
	/**
	 * What MessageHandler is asked to do; RefreshRunnable sends RANDOM_SDK.
	 */
	static final int RANDOM_SDK = 0;
	/**
	 * Sent by onFailedToReceiveAd, with the failing SDKBean as obj, when that bean names a
	 * failover code.
	 */
	static final int FAILOVER_SDK = 1;
	/**
	 * Sent by onReceiveAd, with the received SDKBean as obj; the handler swaps views and schedules
	 * the next refresh.
	 */
	static final int RECEIVE_AD = 2;
	/**
	 * Limit on failovers between two received ads, because reveiveAdView resets the count; a chain
	 * of failing networks therefore gets at most 4 extra requests after the first one.
	 */
	private static final int MAX_FAILOVER = 4;

	/**
	 * Set in init and cleared in onDestroy; while false, MessageHandler drops every message and no
	 * refresh is scheduled.
	 */
	boolean mLive = false;
	/**
	 * True while the window lacks focus, which blocks scheduling.
	 */
	private boolean mPause = false;

	/**
	 * Adapter of the latest request, which may still be loading.
	 */
	private BaseAdapter mCurrentAdBridge;
	/**
	 * Adapter whose ad is on screen; it is destroyed when a newer ad replaces its view.
	 */
	private BaseAdapter mLastAdBridge;

	/**
	 * Failovers since the last received ad, compared with MAX_FAILOVER.
	 */
	private int mFailoverCount = 0;
	/**
	 * Refresh interval in seconds: 20 until initFinish copies the manager's value, and any value
	 * of 0 or less turns timed refresh off.
	 */
	long mAdFlushTime = 20;

	AdManager mAdManager;
	private AdLayoutListener mAdLayoutListener;
	/**
	 * Guard for every read and write of mAdLayoutListener.
	 */
	private Object mAdListenerLock = new Object();
	/**
	 * View built for the latest request; reveiveAdView keeps it and failover removes it before
	 * trying another network.
	 */
	private View mCurrentAdView;
	/**
	 * Code of the network whose ad is shown, -1 before the first ad; onInterceptTouchEvent counts
	 * clicks only for values other than -1 and 1.
	 */
	private int mCurrentSDK = -1;
	/**
	 * Set per request and cleared to -1 once an ad arrives; otherwise only logged.
	 */
	private int mCurrentLoadingSDK = -1;
	/**
	 * Time of the last ACTION_DOWN, used to tell a tap from a long press.
	 */
	private long mActionDownTime;
	/**
	 * True until the first received ad, which has no earlier launch time to report.
	 */
	private boolean mInit = true;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the layout, so
	 * messages posted from adapter callbacks are handled there.
	 */
	Handler mHandler = new MessageHandler(this);
	/**
	 * Start of the current request; costTime in the reports is the receive or failure time minus
	 * this.
	 */
	private long mLastRequestAdTime;
	private long mLastReceiveAdTime;
	/**
	 * One shared instance, so that removeCallbacks in cancelRefreshTimer finds the posted refresh.
	 */
	Runnable mRefreshRunnable = new RefreshRunnable(this);
	/**
	 * Time and date of the previous received ad, passed to adLaunch when the next ad arrives.
	 */
	private String mLaunchTime;
	private String mLaunchDate;

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public AdLayout(Context context) {
		super(context);

		init();
	}

	/**
	 * Sends the current date and time, in both argument pairs, to the analytics event class.
	 */
	private void adClick() {
		Log.i("AdLayout", "adClick");

		// The class is first looked up by name, so a build without it skips the event instead of
		// failing on the direct call.
		if (existBIInterface("com.brirovia.sh.adlayoutbi.analytics.AdLayoutBiEvent")) {
			AdLayoutBiEvent.adClick(this.getTime(DATE_TYPE), this
					.getTime(TIME_TYPE), this.getTime(DATE_TYPE), this
					.getTime(TIME_TYPE));
		}

	}

	/**
	 * The date and time passed in belong to the previous received ad; the current time is added as
	 * the second pair.
	 */
	private void adLaunch(String date, String time) {
		Log.i("AdLayout", "adLaunch");

		if (existBIInterface("com.brirovia.sh.adlayoutbi.analytics.AdLayoutBiEvent")) {
			AdLayoutBiEvent.adLaunch(date, time, this.getTime(DATE_TYPE), this
					.getTime(TIME_TYPE));
		}

	}

	/**
	 * 3rd Party Ad Network UI
	 */
	private View create3rdPartyNetworkAdView(SDKBean sdk) {
		// A null adapter from createAdAdapter yields a null view, and requestSDK then adds
		// nothing.
		AdLayoutLog.i("Loading 3rdPartyNetwork...." + sdk.getSdkCode());

		/*****
		 * 3rd AD Start
		 */
		mCurrentAdBridge = BaseAdapter.createAdAdapter(sdk);
		View adView = null;
		if (mCurrentAdBridge != null) {
			// Set first: an adapter whose set-up throws reports the failure inside getAdView.
			mCurrentAdBridge.setBaseAdapterListener(this);
			adView = mCurrentAdBridge.getAdView(getContext());
		}
		/*****
		 * 3rd AD End
		 */
		return adView;
	}

	/**
	 * Ja Amoad UI
	 */
	private View createJaAmoadAdView(SDKBean sdk) {
		// Casts the context to Activity, so this path needs the layout to be created with an
		// Activity context.
		AdLayoutLog.i("Loading JaAmoad....");

		/*****
		 * JaAmoad Start
		 */
		mCurrentAdBridge = BaseAdapter.createAdAdapter(sdk);
		View adView = null;
		if (mCurrentAdBridge != null) {
			adView = mCurrentAdBridge.getAdView((Activity) getContext());
			mCurrentAdBridge.setBaseAdapterListener(this);

		}
		synchronized (mAdListenerLock) {
			if (mAdLayoutListener != null) {
				mAdLayoutListener.onReceiveAd(1003);
			}
		}
		/*****
		 * JaAmoad End
		 */
		return adView;
	}

	/**
	 * Ja Adlantis UI
	 */
	private View createJaAdlantisAdView(SDKBean sdk) {
		// Same flow as the code 1003 path, reporting code 1004 to the layout listener.
		AdLayoutLog.i("Loading JaAdlantis....");

		/*****
		 * JaAdlantis Start
		 */
		mCurrentAdBridge = BaseAdapter.createAdAdapter(sdk);
		View adView = null;
		if (mCurrentAdBridge != null) {
			adView = mCurrentAdBridge.getAdView((Activity) getContext());
			mCurrentAdBridge.setBaseAdapterListener(this);

		}
		synchronized (mAdListenerLock) {
			if (mAdLayoutListener != null) {
				mAdLayoutListener
						.onReceiveAd(1004);
			}
		}
		/*****
		 * JaAdlantis End
		 */
		return adView;
	}

	/**
	 * Returns false when Class.forName throws anything, including a missing class.
	 */
	private boolean existBIInterface(String classPath) {
		boolean exist = true;
		try {
			Class.forName(classPath);
		} catch (Exception e) {
			e.printStackTrace();
			exist = false;
		}
		return exist;
	}

	/**
	 * Runs on the handler's thread through FAILOVER_SDK. It returns early once MAX_FAILOVER is
	 * reached or when there is no available network. Otherwise it searches the manager's list for
	 * the first SDK whose code equals the failed SDK's failover code; for example, a failing bean
	 * with failover 2 leads to a request for the entry with code 2, and the count rises by one. If
	 * no entry matches, nothing is requested.
	 */
	final void failover(SDKBean sdk) {
		try {
			if (mFailoverCount >= MAX_FAILOVER) {
				Log.e("AdLayout", "Failover over " + MAX_FAILOVER
						+ ".Stop failover.");
				return;
			}
			// getActiveNetworkInfo throws SecurityException without the network state permission,
			// which the outer catch logs.
			NetworkInfo activeNetwork = ((ConnectivityManager) getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (activeNetwork == null || !activeNetwork.isAvailable()) {
				return;
			}
			List<SDKBean> sdks = mAdManager.getSdkList();
			for (SDKBean sdkBean : sdks) {
				if (sdkBean.getSdkCode() == sdk.getFailover()) {
					mFailoverCount++;
					Log.e("AdLayout", "failover " + sdkBean.getSdkCode());

					// Removing the stale view before the new request keeps a failed network's view
					// from staying next to the new one.
					if (mCurrentAdView != null
							&& indexOfChild(mCurrentAdView) != -1) {
						try {
							removeView(mCurrentAdView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					requestSDK(sdkBean);
					return;
				}
			}
		} catch (SecurityException e) {
			Log.i("AdLayout", e.toString());
		}
	}

	/**
	 * Formats the current time with the pattern, using a new formatter on each call and the
	 * default locale.
	 */
	private String getTime(String type) {
		Date curDate = new Date(); // 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat(type);
		return formatter.format(curDate);

	}

	/**
	 * Sets the starting size to 320x50 dp, rounded to whole pixels: at density 1.5, 320 * 1.5 +
	 * 0.5 = 480.5 gives 480 px, and 50 * 1.5 + 0.5 = 75.5 gives 75 px.
	 */
	private void init() {
		mLive = true;
		Context context = getContext();

		// Initial layout size
		float density = context.getResources().getDisplayMetrics().density;
		setLayoutParams(new LinearLayout.LayoutParams((int) (320 * density
				+ 0.5f), (int) (50 * density + 0.5f)));

		// Create the ad manager
		AdLayoutManagerListener adManagerListener = new AdLayoutManagerListener(
				this);
		mAdManager = AdManager.getAdManager(context, adManagerListener);
		mAdManager.getHeadFile();

	}

	/**
	 * The manager picks the SDK, and the bean is passed to requestSDK without a null check.
	 */
	final void randomSDK() {
		SDKBean sdk = mAdManager.randomSDK();
		requestSDK(sdk);
	}

	/**
	 * Request ad content.
	 */
	private void requestSDK(SDKBean sdk) {
		mLastRequestAdTime = System.currentTimeMillis();
		int sdkCode = sdk.getSdkCode();
		mCurrentLoadingSDK = sdkCode;
		switch (sdkCode) {
		case 1:// AdLayout
		case 2:// Admob
		case 3:// Youmi
		case 4:// Wooboo
		case 5:// Adwo
		case 6:// Domob
		case 7:// Wiyun
		case 8:// Waps
		case 9:// Smartmad
		case 10:// Millennial
		case 11:// Mobclix
		case 12:// Madvertise
		case 13:// Inmobi
		case 14:// Torroza
		case 15:// AppFlood
		case 1001:// Mopub
		case 1002:// Admarvel
		case 1005:// JaIMobile
		case 1006:// SmarTap(JtadTag)
		case 1007:// AdStir
			mCurrentAdView = create3rdPartyNetworkAdView(sdk);
			break;
		case 1003:// JaAmoad
			mCurrentAdView = createJaAmoadAdView(sdk);
			break;
		case 1004:// JaAdlantis
			mCurrentAdView = createJaAdlantisAdView(sdk);
			break;
		// Unknown codes are rewritten to 1 on the bean itself, so later callbacks for this request
		// see code 1, which is not reported to the server.
		default:
			Log.i("AdLayout", "Unknow Ad network loading " + mCurrentLoadingSDK);
			mCurrentLoadingSDK = 1;
			sdk.setSdkCode(1);
			mCurrentAdView = create3rdPartyNetworkAdView(sdk);
			break;
		}

		if (null != mCurrentAdView) {
			// These networks get a fixed 320x50 dp slot
			if (sdkCode == 1005
					|| sdkCode == 1004
					|| sdkCode == 13
					|| sdkCode == 15) {
				float density = getResources().getDisplayMetrics().density;
				int height = (int) (50 * density + 0.5f);
				int width = (int) (320 * density + 0.5f);
				LayoutParams params = new LayoutParams(width,
						height);
				params.addRule(CENTER_IN_PARENT, TRUE);

				addView(mCurrentAdView, params);
			} else {
				// Other networks get the full width and their own content height.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				addView(mCurrentAdView, params);
			}

		}
	}

	/**
	 * Removes every child except the current view, walking from the last index down so that each
	 * removal leaves the indexes still to visit unchanged. The previous adapter is destroyed
	 * before its view goes. Then the current adapter becomes the one on screen, and the failover
	 * count starts again at 0.
	 */
	final void reveiveAdView(SDKBean sdk) {
		for (int k = getChildCount() - 1; k >= 0; k--) {
			View sub = getChildAt(k);
			if (sub != mCurrentAdView) {
				if (null != mLastAdBridge)
					mLastAdBridge.destroy();
				removeViewAt(k);
			}
		}

		mLastAdBridge = mCurrentAdBridge;
		mCurrentLoadingSDK = -1;
		mCurrentSDK = sdk.getSdkCode();
		mFailoverCount = 0;
	}

	/**
	 * Drops a pending refresh; a message already queued is not affected.
	 */
	protected void cancelRefreshTimer() {
		mHandler.removeCallbacks(mRefreshRunnable);
	}

	/**
	 * Maps the code to a name for logging only. Unknown codes return before any report or listener
	 * call. Codes other than 1 are posted to the click endpoint, with the session id and the code
	 * as a string, on a new thread.
	 */
	public void onClickAd(int sdkCode) {
		String sdkString;
		switch (sdkCode) {
		case 1:
			sdkString = "AdLayout";
			break;
		case 2:
			sdkString = "Admob";
			break;
		case 3:
			sdkString = "Youmi";
			break;
		case 4:
			sdkString = "Wooboo";
			break;
		case 5:
			sdkString = "Adwo";
			break;
		case 6:
			sdkString = "Domob";
			break;
		case 7:
			sdkString = "Wiyun";
			break;
		case 8:
			sdkString = "Waps";
			break;
		case 9:
			sdkString = "Smartmad";
			break;
		case 10:
			sdkString = "Millennial";
			break;
		case 11:
			sdkString = "Mobclix";
			break;
		case 12:
			sdkString = "Madvertise";
			break;
		case 13:
			sdkString = "Inmobi";
			break;
		case 14:
			sdkString = "Torroza";
			break;
		case 15:
			sdkString = "AppFlood";
			break;
		case 1001:
			sdkString = "Mopub";
			break;
		case 1002:
			sdkString = "Admarvel";
			break;
		case 1003:
			sdkString = "JaAmoad";
			break;
		case 1004:
			sdkString = "JaAdlantis";
			break;
		case 1005:
			sdkString = "JaIMobile";
			break;
		case 1006:
			sdkString = "SmarTap(JtadTag)";
			break;
		case 1007:
			sdkString = "AdStir";
			break;
		default:
			Log.i("AdLayout", "unknow onClickAd");
			return;
		}

		Log.i("AdLayout", sdkString + " onClickAd");

		if (sdkCode != 1 && sdkCode != -1) {
			JSONObject json = new JSONObject();
			try {
				json.put("sessionId", AdManager
						.getSessionId());
				json.put("networkSDK", sdkCode + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpHandler httpHandler = new HttpHandler(
					"http://ads.example/bbmf_boss/application_clickAdNetwork.action",
					json.toString());
			Thread thread = new Thread(httpHandler);
			thread.start();
		}

		synchronized (mAdListenerLock) {
			if (mAdLayoutListener != null) {
				mAdLayoutListener.onClickAd(sdkCode);
			}
		}
	}

	@Override
	public void onClickAd(SDKBean sdkBean) {
		synchronized (mAdListenerLock) {
			if (mAdLayoutListener != null) {
				adClick();
				mAdLayoutListener.onClickAd(sdkBean.getSdkCode());
			}
		}

	}

	/**
	 * Should Calling when Activity onDestroy.
	 */

	public void onDestroy() {
		cancelRefreshTimer();
		synchronized (mAdListenerLock) {
			mAdLayoutListener = null;
		}
		if (mCurrentAdBridge != null) {
			mCurrentAdBridge.destroy();
		}
		// The shown ad's adapter, when a newer request is still loading.
		if (mLastAdBridge != null && mLastAdBridge != mCurrentAdBridge) {
			mLastAdBridge.destroy();
		}

		// Cleared last, so any message still queued is dropped by MessageHandler.
		mLive = false;
	}

	/**
	 * Interface for Ad responders.
	 */
	@Override
	public void onFailedToReceiveAd(SDKBean sdkBean) {
		String sdkString;

		switch (sdkBean.getSdkCode()) {
		case 1:
			sdkString = "AdLayout";
			break;
		case 2:
			sdkString = "Admob";
			break;
		case 3:
			sdkString = "Youmi";
			break;
		case 4:
			sdkString = "Wooboo";
			break;
		case 5:
			sdkString = "Adwo";
			break;
		case 6:
			sdkString = "Domob";
			break;
		case 7:
			sdkString = "Wiyun";
			break;
		case 8:
			sdkString = "Waps";
			break;
		case 9:
			sdkString = "Smartmad";
			break;
		case 10:
			sdkString = "Millennial";
			break;
		case 11:
			sdkString = "Mobclix";
			break;
		case 12:
			sdkString = "Madvertise";
			break;
		case 13:
			sdkString = "Inmobi";
			break;
		case 14:
			sdkString = "Torroza";
			break;
		case 15:
			sdkString = "AppFlood";
			break;
		case 1001:
			sdkString = "Mopub";
			break;
		case 1002:
			sdkString = "Admarvel";
			break;
		case 1003:
			sdkString = "JaAmoad";
			break;
		case 1004:
			sdkString = "JaAdlantis";
			break;
		case 1005:
			sdkString = "JaIMobile";
			break;
		case 1006:
			sdkString = "SmarTap(JtadTag)";
			break;
		case 1007:
			sdkString = "AdStir";
			break;
		default:
			Log.i("AdLayout", "unknow onFailedToReceive");
			return;
		}

		Log.i("AdLayout", sdkString + " onFailedToReceive");
		if (sdkBean.getSdkCode() != 1) {
			mLastReceiveAdTime = System.currentTimeMillis();
			long costTime = this.mLastReceiveAdTime - this.mLastRequestAdTime;

			JSONObject json = new JSONObject();
			try {
				json.put("sessionId", AdManager
						.getSessionId());
				json.put("networkSDK", sdkBean.getSdkCode()
						+ "");
				json.put("success", "0");
				json.put("costTime", costTime + "");
				AdLayoutLog.i(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpHandler httpHandler = new HttpHandler(
					"http://ads.example/bbmf_boss/application_requestAdNetwork.action",
					json.toString());
			Thread thread = new Thread(httpHandler);
			thread.start();
		}

		// A failover code of 0 means the bean names no fallback, so no further request is made and
		// the next one waits for focus or a later refresh.
		if (sdkBean.getFailover() != 0) {
			Message msg = new Message();
			msg.what = FAILOVER_SDK;
			msg.obj = sdkBean;
			mHandler.sendMessage(msg);
		}
		synchronized (mAdListenerLock) {
			if (mAdLayoutListener != null) {
				mAdLayoutListener.onFailedToReceiveAd(sdkBean.getSdkCode());
			}
		}

	}

	/**
	 * for Ad sdk action intercepter
	 * 
	 * @param event
	 * @return
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if (mCurrentSDK != -1 && mCurrentSDK != 1) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mActionDownTime = System.currentTimeMillis();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (System.currentTimeMillis() - mActionDownTime < 1000) {
					adClick();
					onClickAd(mCurrentSDK);
				}
				mActionDownTime = 0;
			}
		}
		return false;
	}

	/**
	 * Interface for Ad responders.
	 */
	@Override
	public void onReceiveAd(SDKBean sdkBean) {
		String sdkString;

		switch (sdkBean.getSdkCode()) {
		case 1:
			sdkString = "AdLayout";
			break;
		case 2:
			sdkString = "Admob";
			break;
		case 3:
			sdkString = "Youmi";
			break;
		case 4:
			sdkString = "Wooboo";
			break;
		case 5:
			sdkString = "Adwo";
			break;
		case 6:
			sdkString = "Domob";
			break;
		case 7:
			sdkString = "Wiyun";
			break;
		case 8:
			sdkString = "Waps";
			break;
		case 9:
			sdkString = "Smartmad";
			break;
		case 10:
			sdkString = "Millennial";
			break;
		case 11:
			sdkString = "Mobclix";
			break;
		case 12:
			sdkString = "Madvertise";
			break;
		case 13:
			sdkString = "Inmobi";
			break;
		case 14:
			sdkString = "Torroza";
			break;
		case 15:
			sdkString = "AppFlood";
			break;
		case 1001:
			sdkString = "Mopub";
			break;
		case 1002:
			sdkString = "Admarvel";
			break;
		case 1003:
			sdkString = "JaAmoad";
			break;
		case 1004:
			sdkString = "JaAdlantis";
			break;
		case 1005:
			sdkString = "JaIMobile";
			break;
		case 1006:
			sdkString = "SmarTap(JtadTag)";
			break;
		case 1007:
			sdkString = "AdStir";
			break;
		default:
			Log.i("AdLayout", "unknow onReceiveAd");
			return;
		}

		Log.i("AdLayout", sdkString + " onReceiveAd");

		if (sdkBean.getSdkCode() != 1) {

			mLastReceiveAdTime = System.currentTimeMillis();
		long costTime = mLastReceiveAdTime - mLastRequestAdTime;

		JSONObject json = new JSONObject();
		try {
			json.put("sessionId", AdManager
					.getSessionId());
			json.put("networkSDK", sdkBean.getSdkCode()
					+ "");
			json.put("success", "1");
			json.put("costTime", costTime + "");
			AdLayoutLog.i(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpHandler httpHandler = new HttpHandler(
				"http://ads.example/bbmf_boss/application_requestAdNetwork.action",
				json.toString());
		Thread thread = new Thread(httpHandler);
		thread.start();
		}

		Log.i("AdLayout", "mInit= "+mInit);
		// Skipped on the first ad, because mLaunchDate and mLaunchTime are still unset.
		if(!mInit){
		Log.i("AdLayout", "mInit============ "+mInit);
		adLaunch(mLaunchDate, mLaunchTime);
		}
		mInit = false;
		
		mLaunchDate = this.getTime(DATE_TYPE);
		mLaunchTime = this.getTime(TIME_TYPE);
		Message msg = new Message();
		msg.what = RECEIVE_AD;
		msg.obj = sdkBean;
		mHandler.sendMessage(msg);
		synchronized (mAdListenerLock) {
			if (mAdLayoutListener != null) {
				mAdLayoutListener.onReceiveAd(sdkBean.getSdkCode());
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			mPause = false;
			scheduleRefreshTimerIfEnabled();
		} else {
			mPause = true;
			cancelRefreshTimer();
		}
	}

	/**
	 * Cancels before posting, so at most one refresh is ever pending.
	 */
	protected void scheduleRefreshTimerIfEnabled() {
		cancelRefreshTimer();
		if (mLive && !mPause && mAdFlushTime > 0) {
			// Seconds to milliseconds: 20 becomes a 20000 ms delay.
			mHandler.postDelayed(mRefreshRunnable, mAdFlushTime * 1000l);
		}
	}

	/**
	 * Set AdLayoutListener.
	 * @param adListener - AdLayoutListener
	 */
	public void setAdLayoutListener(AdLayoutListener adListener) {
		synchronized (mAdListenerLock) {
			this.mAdLayoutListener = adListener;
		}
	}

}
