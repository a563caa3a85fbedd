/*
 * Follows the AMoAd adapter's flow for Adlantis. It builds AdlantisView by reflection with the
 * stored publisher id, clears the RTB stock-over flag and posts the view to the AdstirView.
 */
package com.bribefen.adstir.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bribefen.adstir.AdstirView;
import com.bribefen.adstir.AdstirView.ViewAdRunnable;
import com.bribefen.adstir.util.AdstirUtil;

public class AdLantisAdapter extends AdapterBase
{

  private String ClassName = "jp.Adlantis.Android.AdlantisView";

  private String TAG = "AdlantisAdapter. ";

  public AdLantisAdapter(AdstirView adstirView, Context context) {
    super(adstirView, context);
  }

  private View getInstance(Context context) {
    Object obj = null;
    // The publisher id is stored under Adlantis' network code. It is an empty string when unset.
    String publisherId = getSdkInitialPreference(context).getString(Integer.toString(AdstirUtil.NETWORK_ADLANTIS), "");
    try {
      Class viewClass = Class.forName(this.ClassName);
      if (viewClass != null) {
        obj = viewClass.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
        Class cls = obj.getClass();
        cls.getMethod("setPublisherID", new Class[]{String.class}).invoke(obj, new Object[]{publisherId});
        ((View) obj).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
      }
    } catch (Exception e) {
      Log.e(this.TAG, "Exception", e);
    }
    // Null when the class is missing or construction fails. A failure in setPublisherID still
    // returns the constructed view.
    return (View) obj;
  }

  @Override
  public void handle(Context context) {
    AdstirView adstirView = this.adstirViewReference.get();
    if (adstirView == null) {
      Log.e(this.TAG, "adstirView is blank.");
      return;
    }
    Activity activity = adstirView.activityReference.get();
    if (activity == null) {
      Log.e(this.TAG, "activity is blank.");
    } else {
      adstirView.resetRtbStockOver();
      adstirView.handler.post(new ViewAdRunnable(adstirView, (ViewGroup) getInstance(context)));
    }
  }
}
