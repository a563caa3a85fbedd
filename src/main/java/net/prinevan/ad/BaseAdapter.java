/*
 * Base for banner ad adapters. createAdAdapter maps an SDK code to a concrete adapter, mostly by
 * loading the adapter class by name through reflection. Each subclass builds its view in getAdView
 * and reports one result to adListener. Two flags are shared with subclasses: timeOut, raised by
 * stop() or destroy(), suppresses late reports, and isDied, raised once a result is handled, makes
 * timeOut() do nothing. Subclasses own the timer they create in getAdView, and destroy() cancels
 * it.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.Timer;

import net.prinevan.ad.bean.SDKBean;

abstract class BaseAdapter {
	
	BaseAdapterListener adListener;
	/**
	 * Set by stop() and destroy(); subclasses report to adListener only while this is false.
	 */
	boolean timeOut = false;
	SDKBean sdkBean;
	/**
	 * Set once a result has been handled or the adapter is destroyed; subclass timeOut() methods
	 * act only while it is false.
	 */
	boolean isDied = false;
	Timer timer;
	
	BaseAdapter(SDKBean sdkBean) {
		this.sdkBean = sdkBean;
	}
	
	/**
	 * Code 1 and any unlisted code build AdLayoutAdapter directly. The other listed codes go
	 * through initMenueAdBridge and yield null when that class cannot be loaded or built, so
	 * callers must handle a null result.
	 */
	static BaseAdapter createAdAdapter(SDKBean sdkBean) {
		
		BaseAdapter adpapter = null;
		try {
			switch(sdkBean.getSdkCode()) {
				case 1:
					adpapter = new AdLayoutAdapter(sdkBean);
					break;
				case 2:
					adpapter = initMenueAdBridge("net.prinevan.ad.AdmobAdapter", sdkBean);
					
					break;
				case 3:
					adpapter = initMenueAdBridge("net.prinevan.ad.YoumiAdapter", sdkBean);
					
					break;
				case 4:
					adpapter = initMenueAdBridge("net.prinevan.ad.WooBooAdapter", sdkBean);
					
					break;
				case 5:
					adpapter = initMenueAdBridge("net.prinevan.ad.AdwoAdapter", sdkBean);
					
					break;
				case 6:
					adpapter = initMenueAdBridge("net.prinevan.ad.DomobAdapter", sdkBean);
					
					break;
				case 7:
					adpapter = initMenueAdBridge("net.prinevan.ad.WiyunAdapter", sdkBean);
					
					break;
				case 8:
					adpapter = initMenueAdBridge("net.prinevan.ad.WapsAdapter", sdkBean);
					
					break;
				case 9:
					adpapter = initMenueAdBridge("net.prinevan.ad.SmartmadAdapter", sdkBean); 
					
					break;
				case 10:
					adpapter = initMenueAdBridge("net.prinevan.ad.MillennialAdapter", sdkBean);
					
					break;
				case 11:
					adpapter = initMenueAdBridge("net.prinevan.ad.MobclixAdapter", sdkBean);
					
					break;
				case 12:
					adpapter = initMenueAdBridge("net.prinevan.ad.MadvertiseAdapter", sdkBean);
					
					break;
				case 13:
					adpapter = initMenueAdBridge("net.prinevan.ad.InmobiAdapter", sdkBean);
					
					break;
				case 14:
					adpapter = initMenueAdBridge("net.prinevan.ad.TorrozaAdapter", sdkBean);
					
					break; 
				case 15:
					adpapter = initMenueAdBridge("net.prinevan.ad.AppFloodAdapter", sdkBean);
					
					break;
				case 1001:
					adpapter = initMenueAdBridge("net.prinevan.ad.MoPubAdapter", sdkBean);
					
					break;
				case 1002:
					adpapter = initMenueAdBridge("net.prinevan.ad.AdmarvelAdapter", sdkBean);
					
					break;
				case 1003:
					adpapter = initMenueAdBridge("net.prinevan.ad.JaAmoadAdapter", sdkBean);
					
					break;
				case 1004:
					adpapter = initMenueAdBridge("net.prinevan.ad.JaAdlantisAdapter", sdkBean);
					
					break;
				case 1005:
					adpapter = initMenueAdBridge("net.prinevan.ad.JaIMobileAdapter", sdkBean);	
					
					break;
				case 1006:
					adpapter = initMenueAdBridge("net.prinevan.ad.JaSmarTapAdapter", sdkBean);	
					
					break;
				case 1007:
					adpapter = initMenueAdBridge("net.prinevan.ad.JaAdStirAdapter", sdkBean);
					break;
				
				default:
					adpapter = new AdLayoutAdapter(sdkBean);
					break;
			} 
		} catch (VerifyError e) {
			// VerifyError is an Error, not an Exception, so it passes through the catch in
			// initMenueAdBridge and lands here; the slot then falls back to AdLayoutAdapter.
			e.printStackTrace();
			adpapter = new AdLayoutAdapter(sdkBean);
		}
		 
		return adpapter;
	}
	
	// Instantiates an adapter by class name; returns null if it cannot be created.
	private static BaseAdapter initMenueAdBridge(String className, SDKBean sdkBean) {
		BaseAdapter adBridge = null;
		
		try {
			Class<?> classNamed = Class.forName(className);
			Constructor<?> constructor;
			
			// getDeclaredConstructor also finds the package-private constructors the adapters
			// declare, which getConstructor would not.
			constructor = classNamed.getDeclaredConstructor(SDKBean.class);
			
			adBridge = (BaseAdapter) constructor.newInstance(sdkBean);
			
		} catch(Exception e) {
			
		}
		
		return adBridge;
	}
	
	abstract View getAdView(Context context);
	
	abstract View getCurrentView();
	
	abstract void timeOut();
	
	/**
	 * Setting both flags silences late callbacks before the listener is dropped; the timer, if
	 * any, is cancelled, which also ends its thread.
	 */
	void destroy() {
		timeOut = true;
		isDied = true;
		if (timer != null) {
			timer.cancel();
		}
		if(adListener != null) {
			adListener = null;
		}
	}
	public SDKBean getSdkBean() {
		return sdkBean;
	}
	
	void setBaseAdapterListener(BaseAdapterListener adListener) {
		this.adListener = adListener;
	}
	
	/**
	 * Only timeOut is set, so reporting callbacks are skipped afterwards, but a subclass timeOut()
	 * checks isDied, not this flag.
	 */
	void stop() {
		timeOut = true;
	}
}
