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

/**
 * Builds the AdMaker view by reflection. ProxyListener reports success or failure back to the
 * AdstirView.
 */
public class AdMakerAdapter extends AdapterBase
{
  private static final String ClassName = "jp.co.nobot.libAdMaker.libAdMaker";
  private static final String ListenerClassName = "jp.co.nobot.libAdMaker.AdMakerListener";
  String TAG = "AdMakerAdapter";
  private Method start;

  public AdMakerAdapter(AdstirView adstirView, Context context) {
    super(adstirView, context);
  }

  private Object setUpAdMakerRequest(Context context)
  {
    Log.d(this.TAG, "create AdMakerRequest.");

    SharedPreferences sdkInitialPreference = getSdkInitialPreference(context);
    Log.d(this.TAG, "call Preference Object.");
    // Key "4" holds siteId, zoneId and ad URL, joined by AdstirUtil.DELIMITER in that order.
    String sdkKey = Integer.toString(Integer.parseInt("4"));
    String adMakerInfo = sdkInitialPreference.getString(sdkKey, "");
    // split treats DELIMITER as a regex. A value with fewer than three parts shows no AdMaker view.
    String[] info = adMakerInfo.split(AdstirUtil.DELIMITER);
    if (info.length < 3) {
      Log.e(this.TAG, "adMakerInfo is incomplete.");
      return null;
    }
    String siteId = info[0];
    String zoneId = info[1];
    String adUrl = info[2];
    Log.d(String.valueOf(this.TAG) + "siteId", siteId);
    Log.d(String.valueOf(this.TAG) + "zoneId", zoneId);
    Log.d(String.valueOf(this.TAG) + "adUrl", adUrl);

    Object instance = null;
    try {
      Class cls = Class.forName("jp.co.nobot.libAdMaker.libAdMaker");

      if (cls != null) {
        instance = cls.getConstructor(new Class[] { Context.class }).newInstance(new Object[] { context });

        Class<?> classs = instance.getClass();
        Field fSiteId = classs.getField("siteId");
        Field fZoneId = classs.getField("zoneId");

        fSiteId.set(instance, siteId);
        fZoneId.set(instance, zoneId);

        String setUrlStr = "setUrl";
        classs.getMethod(setUrlStr, new Class[] { String.class }).invoke(instance, new Object[] { adUrl });

        Class<?> listener = Class.forName("jp.co.nobot.libAdMaker.AdMakerListener");
        String setlisterStr = "setAdMakerListener";
        // The listener is a dynamic proxy, so every AdMakerListener callback arrives in
        // ProxyListener.invoke.
        classs.getMethod(setlisterStr, new Class[] { listener }).invoke(instance, new Object[] { Proxy.newProxyInstance(listener.getClassLoader(), new Class[] { listener }, new ProxyListener(this)) });

        this.start = classs.getMethod("start", new Class[0]);
        // start is called after the listener is registered.
        this.start.invoke(instance, new Object[0]);
      }
    } catch (Exception e) {
      Log.e(this.TAG, "Exception", e);
    }

    return instance;
  }

  @Override
  public void handle(Context context)
  {
    AdstirView nowStat = (AdstirView)this.adstirViewReference.get();
    if (nowStat == null) {
      Log.e(this.TAG, "adstirView is blank.");
      return;
    }

    Activity activity = (Activity)nowStat.activityReference.get();
    // Unlike the other adapters, the network-27 flag is reset only when onReceiveAdMaker fires.
    if (activity == null) Log.e(this.TAG, "activity is blank.");
    else
      nowStat.handler.post(new ViewAdRunnable(nowStat, (ViewGroup)setUpAdMakerRequest(context)));
  }

  public static class ProxyListener
    implements InvocationHandler
  {
    final AdMakerAdapter adapter;

    public ProxyListener(AdMakerAdapter adapter)
    {
      this.adapter = adapter;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
      AdstirView adstirView = (AdstirView)this.adapter.adstirViewReference.get();
      if (adstirView == null) {
        return null;
      }
      if (method.getName().compareTo("onReceiveAdMaker") == 0) {
        adstirView.resetRtbStockOver();
      }
      else if (method.getName().compareTo("onFailedToReceiveAdMaker") == 0) {
        Log.w(this.adapter.TAG, "onFailedAdMaker");
        String AdMaker = Integer.toString(Integer.parseInt("4"));
        // stockOver starts a new load thread, so a failure triggers choosing a network again.
        adstirView.stockOver(AdMaker);
      }

      return null;
    }
  }
}
