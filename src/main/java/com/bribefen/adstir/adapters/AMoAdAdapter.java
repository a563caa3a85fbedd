/*
 * Builds the AMoAd banner view by reflection, so the app runs without that SDK on the classpath,
 * and hands it to the AdstirView for display. handle checks the weakly held view and its activity,
 * clears the RTB stock-over flag, builds the view on the calling thread and posts it, so
 * ViewAdRunnable adds it on the handler's thread.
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

public class AMoAdAdapter extends AdapterBase
{

    private String ClassName = "jp.co.cyberagent.AMoAdView";

    private String TAG = "AMoADAdapter. ";

    public AMoAdAdapter(AdstirView adstirView, Context context) {
        super(adstirView, context);
    }

    /**
     * Returns null if the class is absent or construction fails, and ViewAdRunnable then shows
     * nothing. A failure in a later reflective call still returns the partly set-up view.
     */
    private View getInstance(Context context) {
        Object obj = null;
        // The publisher id is stored under AMoAd's network code. It is an empty string when unset.
        String publisherId = getSdkInitialPreference(context).getString(Integer.toString(AdstirUtil.NETWORK_AMOAD), "");
        Log.i(this.TAG + "publisherId", publisherId);
        try {
            Class viewClass = Class.forName(this.ClassName);
            if (viewClass != null) {
                obj = viewClass.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
                Class cls = obj.getClass();
                cls.getMethod("setSid", new Class[]{String.class}).invoke(obj, new Object[]{publisherId});
                Log.i(this.TAG + " setSid", publisherId);
                ((View) obj).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Log.i(this.TAG + " setLayoutParam", "LayoutParam Set");
                cls.getMethod("setInterval", new Class[]{Integer.TYPE}).invoke(obj, new Object[]{Integer.valueOf(30000)});
                Log.i(this.TAG + " setInterVal", "Interval Set");
                cls.getMethod("requestFreshAd", new Class[]{}).invoke(obj, new Object[0]);
                Log.i(this.TAG + " requestFreshAd", "Request Ad");
            }
        } catch (Exception e) {
            Log.e(this.TAG, "Exception", e);
        }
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
            // Clears the RTB network's stock-over flag before this network's ad is shown.
            adstirView.resetRtbStockOver();
            // The cast requires the AMoAd view to be a ViewGroup. A null view passes through the
            // cast.
            adstirView.handler.post(new ViewAdRunnable(adstirView, (ViewGroup) getInstance(context)));
        }
    }
}
