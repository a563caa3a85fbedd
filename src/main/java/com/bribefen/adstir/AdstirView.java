/*
 * A RelativeLayout that shows one banner from the ad network chosen for its spot. The constructor
 * reads ADSTIR_APP_ID, sets up the shared static Weights and, when an id was found, starts
 * InitRunnable on a background thread. That runnable runs InitialSdkSetting, requests weights and
 * posts adHandler to the handler thread. adHandler picks a network with ChooseSdk and stores it in
 * the static ACTIVE_NETWORK_ID and AdapterBase, and start hands control to the adapter. The
 * adapter posts a ViewAdRunnable, so pushSubView swaps in the network's view and counts it. While
 * the view is attached, a one-thread scheduler re-requests weights every UPDATE_WEIGHTS_SECOND
 * seconds.
 */
package com.bribefen.adstir;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bribefen.adstir.adapters.AdapterBase;
import com.bribefen.adstir.logic.ChooseSdk;
import com.bribefen.adstir.logic.DistributionRecord;
import com.bribefen.adstir.logic.InitialSdkSetting;
import com.bribefen.adstir.logic.Weights;
import com.bribefen.adstir.util.AdstirUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdstirView extends RelativeLayout
{
  /**
   * Static, so the last constructed view's app id is shared by every instance. It stays "" when
   * the manifest lookup fails, and then _init is skipped.
   */
  public static String APP_ID = "";

  /**
   * Static and shared by all views. It is null until adHandler first stores a choice, and
   * adapterBaseRun does nothing while it is null.
   */
  private static String ACTIVE_NETWORK_ID = null;
  public WeakReference<Activity> activityReference;
  public WeakReference<RelativeLayout> superViewReference;
  public final Handler handler = new Handler();
  public ScheduledExecutorService scheduler;
  private final String TAG = "AdstirView";
  private boolean isFirst;
  private boolean hasWindow;
  final Context context;
  /**
   * True from the start of a load until InitRunnable's posted block finishes adHandler. While it
   * is true, onWindowVisibilityChanged starts no second load.
   */
  boolean isScheduled;
  SharedPreferences statusPref;
  final Integer spotNo;
  /**
   * Shared by all instances. Each constructor replaces it, so the spot number and params of the
   * last view built are used.
   */
  static Weights weights;
  /**
   * The setup steps run off the main thread. Only adHandler and the isScheduled reset are posted
   * to the handler's thread.
   */
  private Runnable InitRunnable = new Runnable() {
    @Override
    public void run() {
      SharedPreferences setSt = AdstirView.this.context.getSharedPreferences(AdstirUtil.getPreferenceSettingSdkDataKey(AdstirView.this.spotNo), Context.MODE_PRIVATE);

      Log.i("init", "初期化開始");

      SharedPreferences.Editor edit = setSt.edit();
      // adHandler sets this flag back to false when the chosen id is "0", and AdstirTerminate sets
      // it false for reported spots.
      edit.putBoolean(AdstirUtil.SDK_SETTINGS, true);
      edit.commit();

      new InitialSdkSetting(AdstirView.this.context, AdstirView.APP_ID, AdstirView.this.spotNo);
      AdstirView.weights.request();

      AdstirView.this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          AdstirView.this.adHandler();
          AdstirView.this.isScheduled = false;
        }
      });
    }
  };

  @Deprecated
  public AdstirView(Activity activity)
  {
    this(activity, null);
  }

  public AdstirView(Activity context, Integer spotNo)
  {
    super(context);
    this.context = context;
    this.spotNo = spotNo;
    Log.i("AdstirView", "spotNo = " + this.spotNo);
    // Any failure here is logged and leaves APP_ID and weights as they were before this call.
    try
    {
      ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      Log.i("AdstirViewinfo", ai.toString());
      APP_ID = ai.metaData.get("ADSTIR_APP_ID").toString();
      Log.i("AdstirView" + APP_ID, APP_ID);

      weights = new Weights(context);
      AdstirView.weights.setSpotNo(spotNo);
      AdstirView.weights.setParams(APP_ID);
      AdstirView.weights.init();
    } catch (Exception e) {
      Log.e("AdstirView", "Exception", e);
    }
    if (!"".equals(APP_ID))
      _init(context);
    else
      Log.e("AdstirView", "you need setting ADSTIR_APP_ID for AndroidManifest.xml.");
  }

  final void adHandler()
  {
    new ChooseSdk(this.context, this).execute();

    ACTIVE_NETWORK_ID = ChooseSdk.getChooseSDKId();
    Log.i("AdstirView", ACTIVE_NETWORK_ID + "");

    // ChooseSdk.getChooseSDKId must return non-null here, since equals is called on its result.
    if (ACTIVE_NETWORK_ID.equals("0")) {
      SharedPreferences setSt = this.context.getSharedPreferences(AdstirUtil.getPreferenceSettingSdkDataKey(this.spotNo), Context.MODE_PRIVATE);
      SharedPreferences.Editor edit = setSt.edit().putBoolean(AdstirUtil.SDK_SETTINGS, false);
      edit.commit();
    }

    AdapterBase.setActiveSDK(ACTIVE_NETWORK_ID);

    start();
  }

  /**
   * Catching Throwable means adapter failures, including errors from a missing ad SDK class, are
   * logged rather than propagated.
   */
  private void adapterBaseRun()
  {
    try {
      if (ACTIVE_NETWORK_ID != null)
        AdapterBase.handle(this, this.context);
    }
    catch (Throwable t) {
      Log.e("AdstirView", "adapterBaseRun Throwable", t);
    }
  }

  /**
   * The DistributionRecord constructor does the work, with the current network id and spot.
   */
  private void countImp() {
    new DistributionRecord(this.context, ACTIVE_NETWORK_ID, this.spotNo);
  }

  /**
   * isFirst and isScheduled start true, so the visibility callbacks that follow attachment start
   * no second load while the first InitRunnable runs.
   */
  protected void _init(Activity context)
  {
    this.activityReference = new WeakReference(context);
    this.superViewReference = new WeakReference(this);
    this.isFirst = true;
    this.isScheduled = true;
    this.hasWindow = true;

    new Thread(this.InitRunnable).start();
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
  }

  /**
   * A new load starts on becoming visible only if an earlier INVISIBLE cleared isFirst and no load
   * is pending. Otherwise hasWindow ends up false.
   */
  @Override
  protected void onWindowVisibilityChanged(int visibility)
  {
    if (visibility == View.VISIBLE) {
      setHasWindow(true);
      // Example: the first VISIBLE after construction finds isScheduled true and sets hasWindow
      // false. Then INVISIBLE clears isFirst. The next VISIBLE after the load has finished starts
      // a new InitRunnable.
      if ((this.isScheduled) || (this.isFirst)) {
        setHasWindow(false);
      } else {
        this.isScheduled = true;
        new Thread(this.InitRunnable).start();
      }
    } else if ((visibility == View.INVISIBLE) && (this.isFirst)) {
      this.isFirst = false;
    }
  }

  /**
   * Called from adHandler before InitRunnable's posted block resets isScheduled. The forced
   * VISIBLE therefore sets hasWindow false and starts no load, and then the adapter runs.
   */
  public void start()
  {
    onWindowVisibilityChanged(View.VISIBLE);
    adapterBaseRun();
  }

  public void stop() {
    RelativeLayout superView = this.superViewReference.get();

    if (superView != null)
      superView.removeAllViews();
  }

  /**
   * Adapter listeners call this when a network fails. It marks the network in weights and starts a
   * new load without checking or setting isScheduled.
   */
  public void stockOver(String adapterType)
  {
    weights.stockOver(adapterType);

    new Thread(this.InitRunnable).start();
  }

  public void pushSubView(ViewGroup nextView)
  {
    RelativeLayout superView = this.superViewReference.get();

    if (superView == null) {
      return;
    }

    superView.removeAllViews();

    RelativeLayout.LayoutParams layoutParams = null;
    // Adlantis and i-mobile get a fixed 50 dp height, e.g. density 2.0 gives 100 px. Others wrap
    // content.
    if ((Integer.valueOf(ACTIVE_NETWORK_ID).intValue() == AdstirUtil.NETWORK_ADLANTIS) || (Integer.valueOf(ACTIVE_NETWORK_ID).intValue() == AdstirUtil.NETWORK_I_MOBILE))
    {
      DisplayMetrics metrics = new DisplayMetrics();
      WindowManager windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);

      windowManager.getDefaultDisplay().getMetrics(metrics);

      int height = (int)(metrics.density * 50.0F);

      Log.d("AdstirView", "Advertising height = " + height);
      Log.d("AdstirView", "Metrics : density = " + metrics.density + " , hightPixels = " + metrics.heightPixels + " , widthPixels = " + metrics.widthPixels + " , xdpi = " + metrics.xdpi + " , ydpi = " + metrics.ydpi);

      layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
    }
    else
    {
      layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
    superView.addView(nextView, layoutParams);
    // The count uses the network that is active when the view is added.
    countImp();
  }

  public String getAdstirAppId()
  {
    if (APP_ID == null) Log.e("AdstirView", "Doesn't setting AdstirAppId.");
    return APP_ID;
  }

  public void resetRtbStockOver() {
    // Flag for the RTB network in the weight status preferences. It defaults to true, so only a
    // stored false is rewritten.
    String adapterType = String.valueOf(AdstirUtil.NETWORK_RTB);
    this.statusPref = this.context.getSharedPreferences(AdstirUtil.getPreferenceWeightStatusKey(getSpotNo()), Context.MODE_PRIVATE);

    if (!this.statusPref.getBoolean(adapterType, true)) {
      SharedPreferences.Editor edit = this.statusPref.edit();
      edit.putBoolean(adapterType, true);
      edit.commit();

      Log.e("AdstirView", "one impression is Completed. rtbStockOver flag is cleared.");
    }
  }

  public Integer getSpotNo()
  {
    return this.spotNo;
  }

  public boolean isHasWindow() {
    return this.hasWindow;
  }

  public void setHasWindow(boolean hasWindow) {
    this.hasWindow = hasWindow;
  }

  @Override
  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();

    // This stops weight polling. onAttachedToWindow builds a new scheduler on each attach.
    if ((this.scheduler != null) && (!this.scheduler.isShutdown()))
      this.scheduler.shutdown();
  }

  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();

    this.scheduler = Executors.newScheduledThreadPool(1);
    // The first run comes after one period. The task uses the static weights, not the view passed
    // in.
    this.scheduler.scheduleAtFixedRate(new WeightRunnable(this), AdstirUtil.UPDATE_WEIGHTS_SECOND, AdstirUtil.UPDATE_WEIGHTS_SECOND, TimeUnit.SECONDS);

    Log.i("AdstirView", "onAttachedToWindow");
  }

  /**
   * Holds the view weakly so that a posted ad does not keep a discarded view alive. It does
   * nothing if the view is gone or nextView is null, as when an adapter's reflection failed.
   */
  public static class ViewAdRunnable
    implements Runnable
  {
    private final WeakReference<AdstirView> adstirViewReference;
    private final ViewGroup nextView;

    public ViewAdRunnable(AdstirView adstirView, ViewGroup nextView)
    {
      this.adstirViewReference = new WeakReference(adstirView);
      this.nextView = nextView;
    }

    @Override
    public void run() {
      AdstirView adstirView = this.adstirViewReference.get();
      if ((this.nextView != null) && (adstirView != null))
        adstirView.pushSubView(this.nextView);
    }
  }

  /**
   * The constructor ignores its argument.
   */
  static class WeightRunnable
    implements Runnable
  {
    public WeightRunnable(AdstirView adstirView)
    {
    }

    @Override
    public void run()
    {
      AdstirView.weights.request();
    }
  }
}
