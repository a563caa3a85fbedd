/*
 * Loads a Google AdMob banner by reflection. handle copies the ad unit id from the SDK preferences
 * into a static field. getInstance builds a BANNER-sized AdView for the activity, calls loadAd
 * with a new request and attaches a proxy listener. The view is then posted to the AdstirView. On
 * the proxy, onReceiveAd clears the RTB stock-over flag, and onFailedToReceiveAd marks AdMob as
 * stocked over, which starts a new load.
 */
package com.bribefen.adstir.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bribefen.adstir.AdstirView;
import com.bribefen.adstir.AdstirView.ViewAdRunnable;
import com.bribefen.adstir.util.AdstirUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AdMobAdapter extends AdapterBase
{
  /**
   * Static, so it is shared by every adapter instance. Each handle call overwrites it, and
   * getAdUnitID returns the last value stored.
   */
  private static String adUnitID;
  private static final String ClassName = "com.google.ads.AdView";
  private static final String AdSizeClassName = "com.google.ads.AdSize";
  private static final String AdRequestClassName = "com.google.ads.AdRequest";
  private static final String ListenerClassName = "com.google.ads.AdListener";
  String TAG = "AdMobAdapter.";

  public AdMobAdapter(AdstirView adstirView, Context context) {
    super(adstirView, context);
  }

  public static String getAdUnitID() {
    return adUnitID;
  }

  private View getInstance(Activity activity) {
    Object obj = null;
    Object adSizeObj = null;
    Object adRequestObj = null;
    try {
      Class cls = Class.forName(ClassName);
      Class adSizeCls = Class.forName(AdSizeClassName);
      Class adRequestCls = Class.forName(AdRequestClassName);

      if (cls != null) {
        adSizeObj = adSizeCls.getField("BANNER").get(null);
        // The concatenation turns an unset id into the string "null", not a null reference.
        obj = cls.getConstructor(new Class[] { Activity.class, adSizeCls, String.class }).newInstance(new Object[] { activity, adSizeObj, "" + adUnitID });

        Class<?> classObj = obj.getClass();
        // Class.newInstance needs an accessible no-argument constructor on AdRequest.
        adRequestObj = adRequestCls.newInstance();
        classObj.getMethod("loadAd", new Class[] { adRequestCls }).invoke(obj, new Object[] { adRequestObj });

        Class<?> listener = Class.forName(ListenerClassName);
        classObj.getMethod("setAdListener", new Class[] { listener }).invoke(obj, new Object[] { Proxy.newProxyInstance(listener.getClassLoader(), new Class[] { listener }, new ProxyListener(this)) });
      }
    } catch (Exception e) {
      Log.e(this.TAG, "Exception", e);
    }

    // Null if any class is missing or the AdView constructor fails. A failure in a later step
    // returns the constructed view.
    return (View)obj;
  }

  public static void setAdUnitID(String id) {
    adUnitID = id;
  }

  @Override
  public void handle(Context context) {
    AdstirView adstirView = this.adstirViewReference.get();
    // Unlike the other adapters, this returns without logging when the view or activity is gone.
    if (adstirView == null) {
      return;
    }

    Activity activity = adstirView.activityReference.get();
    if (activity == null) {
      return;
    }

    SharedPreferences sdkInitialPreference = getSdkInitialPreference(context);
    // The ad unit id is stored under AdMob's network code.
    adUnitID = sdkInitialPreference.getString(Integer.toString(AdstirUtil.NETWORK_ADMOB), "");

    View view = getInstance(activity);

    // No RTB flag is reset here. Only the onReceiveAd callback does that.
    adstirView.handler.post(new ViewAdRunnable(adstirView, (ViewGroup)view));
  }

  public static class ProxyListener
    implements InvocationHandler
  {
    final AdMobAdapter adapter;

    public ProxyListener(AdMobAdapter adMobAdapter)
    {
      this.adapter = adMobAdapter;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
      // Writes every callback's name to standard output before any checks.
      System.out.println("method:" + method.getName());
      AdstirView adstirView = this.adapter.adstirViewReference.get();
      if (adstirView == null) {
        return null;
      }
      if (method.getName().compareTo("onReceiveAd") == 0) {
        adstirView.resetRtbStockOver();
      }
      else if (method.getName().compareTo("onFailedToReceiveAd") == 0) {
        Log.w(this.adapter.TAG, "Admob ads is StockOver.");
        // Reports AdMob as out of ads, which starts a new load thread in the view.
        adstirView.stockOver(Integer.toString(AdstirUtil.NETWORK_ADMOB));
      }
      else if ((method.getName().compareTo("onPresentScreen") == 0) || (method.getName().compareTo("onDismissScreen") == 0) || (method.getName().compareTo("onLeaveApplication") == 0));

      // onPresentScreen, onDismissScreen and onLeaveApplication match an empty statement, so they,
      // like any unmatched method, only return null.
      return null;
    }
  }
}
