/*
 * Wraps one AdView; the calls must come in the order set, buildAd, start. pause only marks the
 * banner, and resume reloads only after a pause.
 */
package com.brirovia.adlibs.admob;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * A screen's AdMob banner: set the unit id, build, start in a layout; a new ad is requested on
 * each return after a pause, and destroy takes the banner off the screen.
 */
public class AdMob {
	private final Activity activity;
	private String adUnitId;
	private AdView adView;
	private boolean paused;

	public AdMob(Activity activity) {
		this.activity = activity;
	}

	public void set(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void buildAd() {
		// Uses the id given to set; building before set passes null.
		adView = new AdView(activity, AdSize.BANNER, adUnitId);
	}

	public void start(LinearLayout layout) {
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		if (paused) {
			paused = false;
			// A resume without a pause before it, such as the first onResume, sends no extra
			// request.
			adView.loadAd(new AdRequest());
		}
	}

	public void destroy() {
		// Only detaches the view; adView still refers to the same AdView afterwards.
		ViewGroup parent = (ViewGroup) adView.getParent();
		if (parent != null) {
			parent.removeView(adView);
		}
	}
}
