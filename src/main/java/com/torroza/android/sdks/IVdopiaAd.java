/*
 * Requests a full-screen video ad from an SDK reached only by reflection, with the constructor
 * blocking until a result or the timeout. The constructor posts CreateInterstitial to the
 * context's handler; that runnable initializes the SDK, asks whether an ad of the chosen type is
 * available, and calls Listener, which sets m_Status and m_Layout under the ad's monitor and
 * notifies the waiting constructor. The constructor then reports the resulting status. display
 * launches the SDK's activity only after an ad was found. VDOClasses resolves the SDK classes and
 * methods once, during static initialization, and SDKLoaded reports whether that worked.
 */
package com.torroza.android.sdks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;

import com.torroza.android.Ad;
import com.torroza.android.AdLayout;
import com.torroza.android.TorrozaActivity;
import com.torroza.android.TorrozaContext;
import com.torroza.android.TorrozaLog;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rules.AdTag;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class IVdopiaAd extends Ad
{
	/**
	 * Written by Listener only while holding this object's lock.
	 */
	int m_Status = -2; 			// -2: pending, 1: available, -1: nothing available

	final Activity m_AppActivity;
	private TorrozaActivity m_TorrozaActivity;
	final String m_SiteID;
	IVdopiaAdLayout m_Layout;
	int m_AdType;

	private static final String SDK_NAME = "IVdopia";
    
	private static final String INTENT_EXTRA_KEY_AD_TYPE = "vik_adType";
    private static final int AD_TYPE_PRE_APP_VIDEO = 44289;
    private static final int AD_TYPE_IN_APP_VIDEO = 44290;

    public IVdopiaAd (TorrozaContext context, AdService2 adService2, Activity appActivity, AdTag adTag, int timeout)
    {
		super(context, adService2);
		
		m_SiteID = adTag.siteId;
		m_AppActivity = appActivity;
		// "inapp" in any letter case selects the in-app type; any other ad space id, including an
		// empty one, selects pre-app.
		m_AdType = (adTag.adSpaceId.length() > 1 && adTag.adSpaceId.equalsIgnoreCase("inapp"))
			 ? AD_TYPE_IN_APP_VIDEO
			 : AD_TYPE_PRE_APP_VIDEO;
				
		// With no handler nothing is posted, so no Listener call can change the status after this
		// point.
		Handler handler = context.getHandler();
		if (handler != null)
		{
			handler.post(new CreateInterstitial(this));
		}
    
		synchronized(this)
		{
			try
			{
				// Waits up to timeout milliseconds for the notify in Listener, unless Listener
				// already answered. With 0 it waits until notified. Listener updates status and
				// layout while holding this lock, so both are seen together.
				if (m_Status == -2) wait(timeout);

				// Close alternate activity if IVdopia fails to return ad or 
				//   required SDK not linked in the application's classpath. 
				if (m_Layout == null && m_TorrozaActivity != null) m_TorrozaActivity.finish();
			}
			catch (Exception exception) {}
		}		
		
		// Reports -2 when the wait ended without an answer, otherwise 1 or -1.
		addRequestToReport (m_Status, adTag);
    }

    public static boolean SDKLoaded ()
    {
    	// Non-null only when every class and method lookup in loadVDOClass succeeded, since the
    	// catch there resets the result to null.
    	return VDOClasses.VDOClass != null;
    }
    
	@Override
	public synchronized boolean display ()
	{
		boolean ok = false;
    	// Only after Listener.adStart; the intent carries the ad type so the SDK activity knows
    	// which kind of video to play, and ok reflects whether the interstitial layout accepted
    	// it.
    	if (m_Status == 1)
    	{
			Intent intent = new Intent(m_AppActivity, VDOClasses.VDOActivityClass);
			intent.putExtra(INTENT_EXTRA_KEY_AD_TYPE, m_AdType);
			ok = m_TorrozaContext.interstitialLayout().add(m_AppActivity, intent, this);
    	}
		return ok; 
	}

	@Override
	public void init(TorrozaActivity torrozaActivity)
	{
		// Kept so the constructor can finish this activity when no layout arrived.
		m_TorrozaActivity = torrozaActivity;
		// Force landscape orientation.
		torrozaActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public AdLayout getLayout(Activity app)
	{
		// Null until adStart creates the layout.
		return m_Layout;
	}

	static class CreateInterstitial implements Runnable
	{
		final IVdopiaAd ad;

		CreateInterstitial(IVdopiaAd ad)
		{
			this.ad = ad;
		}

		@Override
		public void run()
		{
			// Runs on the handler's thread; the availability answer is delivered straight to the
			// Listener rather than through the proxy's invoke.
			VDOClasses.initialize(ad.m_SiteID, ad.m_AppActivity);
			ListenerProxy listener = new ListenerProxy(ad);

			if (VDOClasses.isAdAvailable(ad.m_AdType, ad.m_AppActivity))
			{
				listener.obj.adStart(ad.m_AdType);
			}
			else
			{
				// Reason 0 is passed because isAdAvailable gives no reason for a negative answer.
				listener.obj.noAdsAvailable(ad.m_AdType, 0);
			}
		}
	}

	static class IVdopiaAdLayout extends AdLayout
	{
		final IVdopiaAd owner;

		IVdopiaAdLayout(IVdopiaAd owner)
		{
			this.owner = owner;
		}

		@Override
		public View getView()
		{
			// No view; the ad is shown by the activity that display starts.
			return null;
		}
	}

	static class Listener
	{
		final IVdopiaAd owner;

		Listener(IVdopiaAd owner)
		{
			this.owner = owner;
		}
		
		void adStart (int adType)
		{
			TorrozaLog.i(owner.getPosition(), "IVdopiaAd.adStart: " + adType);
			
			synchronized(owner)
			{
				// Status and layout change together under the lock before notify wakes the
				// constructor.
				owner.m_Status = 1;
				owner.m_Layout = new IVdopiaAdLayout(owner); 
				owner.notify();
			}
		}
		
		void noAdsAvailable (int adType, int reason)
		{
			TorrozaLog.i(owner.getPosition(), "IVdopiaAd.noAdsAvailable: " + adType);
			synchronized(owner)
			{
				owner.m_Status = -1;
				owner.notify();
			}
		}
	}

	/**
	 * Dispatches SDK listener calls by method name, unboxing Integer arguments; calls with any
	 * other name are ignored, and errors such as a bad cast are logged.
	 */
	static class ListenerProxy implements InvocationHandler
	{
		final IVdopiaAd owner;
		Listener obj;
		
		public ListenerProxy (IVdopiaAd owner)
		{
			this.owner = owner;
			obj =  new Listener(owner);
		}

		@Override
		public Object invoke (Object proxy, Method method, Object[] args)
		{ 
			try 
			{
				if (method.getName().equals("adStart"))
				{
					obj.adStart(((Integer) args[0]).intValue()); 
				}
				else if (method.getName().equals("noAdsAvailable"))
				{
					obj.noAdsAvailable(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()); 
				}
			} 
			catch (Exception e) 
			{
				TorrozaLog.w(owner.getPosition(), "Listener invoke Exception: " + e); 
			}
			return null; // we don't need a return value for all these methods
		}
	}	//ListenerProxy

	static class VDOClasses
	{
	    /**
	     * These fields have no initializers, so the values loadVDOClass assigns during static
	     * initialisation are kept. An explicit initializer declared after VDOClass would overwrite
	     * them.
	     */
	    private static Class<?> AdEventListenerClass;
	    static Class<?> VDOActivityClass;

	    private static Method initializeMethod;
	    private static Method isAdAvailableMethod;
	    private static Method setListenerMethod;

	    // Load the VDOClass if IVdopia SDK is linked in the app classpath.
	    static Class<?> VDOClass = loadVDOClass();

	    private VDOClasses () {}
	    
	    static void initialize (String siteID, Activity appActivity)
	    {
	    	try
	    	{
				// A static method, so VDOClass only fills the receiver slot; a failure is logged
				// and leaves the SDK uninitialized.
				initializeMethod.invoke(VDOClass, new Object[] { siteID, appActivity });
	    	}
	    	catch (Exception e)
	    	{
	    		TorrozaLog.e("IVdopia", "AdManager.setAllowUseOfLocation:" + e);
	    	}
	    }
	    
	    static boolean isAdAvailable (int adType, Context appContext)
	    {
	    	boolean ret = false;
	    	try
	    	{
				// Returns false on any failure; if class loading failed, the method reference is
				// null, the call throws, and the catch yields false.
				ret = ((Boolean) isAdAvailableMethod.invoke(
					VDOClass, 
					new Object[] { adType, appContext })).booleanValue();
	    	}
	    	catch (Exception e)
	    	{
	    		TorrozaLog.e("IVdopia", "AdManager.setAllowUseOfLocation:" + e);
	    	}
			return ret;    			
	    }
	    	
		private static Class<?> loadVDOClass ()
		{
			Class<?> ret = null;
			try
			{
		    	// Lookups run in order; a failure jumps to the catch, and fields assigned before
		    	// it keep their values even though null is returned.
		    	ret = Class.forName("com.vdopia.client.android.VDO");
		        
		        AdEventListenerClass = Class.forName("com.vdopia.client.android.VDO$AdEventListener");
		    	VDOActivityClass = Class.forName("com.vdopia.client.android.VDOActivity");
		        
		    	initializeMethod = ret.getDeclaredMethod(
	    			"initialize", 
	    			new Class[] { String.class, Context.class });
		    	isAdAvailableMethod = ret.getDeclaredMethod(
	    			"isAdAvailable", 
	    			new Class[] { int.class, Context.class });
		    	setListenerMethod = ret.getDeclaredMethod(
	    			"setListener",
	    			new Class[] { AdEventListenerClass });
			}
			catch (Exception e)
			{
				TorrozaLog.e("IVdopia", e.toString());
				// If IVdopia SDK is not linked in the app classpath, we should get here.
				// There is no IVdopia ad serving so we do nothing.
				ret = null;
			}
			
			return ret;
		}
		
		private static void setListener (Object listener)
		{
	    	try
	    	{
				setListenerMethod.invoke(VDOClass, new Object[] { listener });
	    	}
	    	catch (Exception e)
	    	{
	    		TorrozaLog.e("IVdopia", "setListener:" + e);
	    	}
		}
	    
	}

}
