/*
 * Drives the AdMaker SDK entirely by reflection. It reads siteId, zoneId and ad URL from one
 * delimited preference, builds the AdMaker view, sets its fields and URL, attaches a dynamic proxy
 * as its listener, calls start and posts the view to the AdstirView. The proxy links SDK callbacks
 * back to the view: a received ad clears the RTB stock-over flag, and a failure marks AdMaker as
 * stocked over, which starts a new load.
 */
package com.bribefen.adstir.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;

import com.bribefen.adstir.AdstirView;
import com.bribefen.adstir.AdstirView.ViewAdRunnable;
import com.bribefen.adstir.util.AdstirUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AdMakerAdapter extends AdapterBase
{
  private static final String ClassName = "jp.co.nobot.libAdMaker.libAdMaker";
  private static final String ListenerClassName = "jp.co.nobot.libAdMaker.AdMakerListener";
  String TAG = "AdMakerAdapter";
  /**
   * Reflective handle to the view's start method. Each request overwrites it.
   */
  private Method start;

  public AdMakerAdapter(AdstirView adstirView, Context context) {
    super(adstirView, context);
  }

  private Object setUpAdMakerRequest(Context context)
  {
    Log.d(this.TAG, "create AdMakerRequest.");

    SharedPreferences sdkInitialPreference = getSdkInitialPreference(context);
    Log.d(this.TAG, "call Preference Object.");
    // AdMaker's network code keys siteId, zoneId and ad URL, joined by AdstirUtil.DELIMITER in that order.
    String sdkKey = Integer.toString(AdstirUtil.NETWORK_ADMAKER);
    String adMakerInfo = sdkInitialPreference.getString(sdkKey, "");
    // split treats DELIMITER as a regex. A value with fewer than three parts shows no AdMaker view.
    String[] info = adMakerInfo.split(AdstirUtil.DELIMITER);
    // The "" default splits into one empty part, so length 1 fails this check and no request is
    // built.
    if (info.length < 3) {
      Log.e(this.TAG, "adMakerInfo is incomplete.");
      return null;
    }
    String siteId = info[0];
    String zoneId = info[1];
    String adUrl = info[2];
    Log.d(this.TAG + "siteId", siteId);
    Log.d(this.TAG + "zoneId", zoneId);
    Log.d(this.TAG + "adUrl", adUrl);

    Object instance = null;
    try {
      Class cls = Class.forName(ClassName);

      if (cls != null) {
        instance = cls.getConstructor(new Class[] { Context.class }).newInstance(new Object[] { context });

        Class<?> classs = instance.getClass();
        // getField finds only public fields. If either field is missing, the exception is caught
        // and the unconfigured instance is returned.
        Field fSiteId = classs.getField("siteId");
        Field fZoneId = classs.getField("zoneId");

        fSiteId.set(instance, siteId);
        fZoneId.set(instance, zoneId);

        classs.getMethod("setUrl", new Class[] { String.class }).invoke(instance, new Object[] { adUrl });

        Class<?> listener = Class.forName(ListenerClassName);
        // The proxy implements the AdMaker listener interface, and every callback goes to
        // ProxyListener.invoke, which dispatches on the method name.
        classs.getMethod("setAdMakerListener", new Class[] { listener }).invoke(instance, new Object[] { Proxy.newProxyInstance(listener.getClassLoader(), new Class[] { listener }, new ProxyListener(this)) });

        this.start = classs.getMethod("start", new Class[0]);
        // start is invoked here on the calling thread, before the view is posted and added.
        this.start.invoke(instance, new Object[0]);
      }
    } catch (Exception e) {
      Log.e(this.TAG, "Exception", e);
    }

    // Null if the class is missing. On a later failure, the partly set-up instance is returned.
    return instance;
  }

  @Override
  public void handle(Context context)
  {
    AdstirView adstirView = this.adstirViewReference.get();
    if (adstirView == null) {
      Log.e(this.TAG, "adstirView is blank.");
      return;
    }

    Activity activity = adstirView.activityReference.get();
    // Unlike the other adapters, the RTB network's flag is reset only when onReceiveAdMaker fires.
    if (activity == null) Log.e(this.TAG, "activity is blank.");
    else
      adstirView.handler.post(new ViewAdRunnable(adstirView, (ViewGroup)setUpAdMakerRequest(context)));
  }

  public static class ProxyListener
    implements InvocationHandler
  {
    /**
     * Holds the adapter strongly and reaches the view only through the adapter's weak reference.
     */
    final AdMakerAdapter adapter;

    public ProxyListener(AdMakerAdapter adapter)
    {
      this.adapter = adapter;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
      AdstirView adstirView = this.adapter.adstirViewReference.get();
      if (adstirView == null) {
        return null;
      }
      if (method.getName().compareTo("onReceiveAdMaker") == 0) {
        adstirView.resetRtbStockOver();
      }
      else if (method.getName().compareTo("onFailedToReceiveAdMaker") == 0) {
        Log.w(this.adapter.TAG, "onFailedAdMaker");
        // stockOver updates the weights and starts another InitRunnable thread.
        adstirView.stockOver(Integer.toString(AdstirUtil.NETWORK_ADMAKER));
      }

      // Every callback returns null, which suits void listener methods.
      return null;
    }
  }
}
