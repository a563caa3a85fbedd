/*
 * Tests AdStir's logic pieces directly against AdServer's AdStir endpoints, using the per-spot
 * preference files that AdstirUtil names. ChooseSdk picks by weight and status, or by priority
 * when weights are 0. Weights keeps a network out after stockOver until every network is out.
 * InitialSdkSetting stores each network's unit ids. The adapters tolerate missing settings or
 * views, RTBView runs a single thread across a reattach, and AdstirTerminate reports each spot.
 * Preferences are edited with commit so the next read sees the change.
 */
package com.bribefen.adstir.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bribefen.adstir.AdstirTerminate;
import com.bribefen.adstir.AdstirView;
import com.bribefen.adstir.adapters.AdMakerAdapter;
import com.bribefen.adstir.adapters.AdMobAdapter;
import com.bribefen.adstir.rtb.RTBListener;
import com.bribefen.adstir.rtb.RTBView;
import com.bribefen.adstir.server.AdStirServer;
import com.bribefen.adstir.util.AdstirUtil;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import net.prinevan.ad.server.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStirRulesTest {

	private AdServer adServer;
	private AdStirServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		adServer = AdServer.start();
		server = adServer.adStir;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		adServer.stop();
	}

	private SharedPreferences prefs(String key) {
		return activity.getSharedPreferences(key, Context.MODE_PRIVATE);
	}

	private static String choose(Context context, AdstirView view) {
		// The result is read back from the static id left by the last choice, not from a return
		// value.
		new ChooseSdk(context, view).execute();
		return ChooseSdk.getChooseSDKId();
	}

	@Test
	public void choosesByWeightThenPriorityAmongNetworksThatCanRun() throws Exception {
		AdstirView view = new AdstirView(activity, 7);
		// Waits up to 500 × 20 ms = 10 s for the view's own loading to show a child, idling the
		// looper so its posted work runs, before the spot's preferences are rewritten.
		for (int i = 0; i < 500 && view.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		SharedPreferences weights = prefs(AdstirUtil.getPreferenceWeightKey(7));
		SharedPreferences status = prefs(AdstirUtil.getPreferenceWeightStatusKey(7));
		SharedPreferences priority = prefs(AdstirUtil.getPreferencePriorityKey(7));
		// AdMaker (4) has no SDK here, and AdMob's 150 is out of range: only RTB can be drawn
		weights.edit().clear().putString("4", "100").putString("27", "30").putString("2", "150").commit();
		// Twenty draws show that the random pick never lands on a network that cannot run.
		for (int i = 0; i < 20; i++) {
			assertEquals("27", choose(activity, view));
		}
		status.edit().putBoolean("27", false).commit();
		// "0" means no network was chosen.
		assertEquals("0", choose(activity, view));

		// weight 0: chosen by priority, only with a priority and while in stock
		weights.edit().clear().putString("27", "0").commit();
		status.edit().putBoolean("27", true).commit();
		// The string "null" counts as no priority, so weight 0 without a priority is never chosen.
		priority.edit().clear().putString("27", "null").commit();
		assertEquals("0", choose(activity, view));
		priority.edit().putString("27", "2").commit();
		assertEquals("27", choose(activity, view));
		status.edit().putBoolean("27", false).commit();
		assertEquals("0", choose(activity, view));
		// the first priority wins
		status.edit().putBoolean("27", true).putBoolean("2", true).commit();
		weights.edit().putString("2", "0").commit();
		priority.edit().putString("2", "1").commit();
		// Both networks have weight 0 and are in stock; priority 1 beats priority 2, so the lower
		// number wins.
		assertEquals("2", choose(activity, view));
	}

	@Test
	public void stockOverHoldsUntilEveryNetworkIsOut() {
		server.setWeights("{\"data\":[{\"sdk_id\":\"2\",\"weight\":\"50\",\"priority\":\"1\"},"
				+ "{\"sdk_id\":\"27\",\"weight\":\"50\",\"priority\":\"2\"}]}");
		Weights weights = new Weights(activity);
		weights.setSpotNo(3);
		weights.setParams("MEDIA-iqtest");
		// init comes before request; request fetches the weights and writes spot 3's weight,
		// status and priority preferences.
		weights.init();
		weights.request();
		SharedPreferences status = prefs(AdstirUtil.getPreferenceWeightStatusKey(3));
		assertEquals("50", prefs(AdstirUtil.getPreferenceWeightKey(3)).getString("27", null));
		assertEquals("2", prefs(AdstirUtil.getPreferencePriorityKey(3)).getString("27", null));

		// the view's reload after a stock-over must not bring the network back at once
		weights.stockOver("27");
		// Network 27 stays out after the refresh while network 2 stays in.
		weights.request();
		assertFalse(status.getBoolean("27", true));
		assertTrue(status.getBoolean("2", false));

		weights.stockOver("2");
		// Once every network is out, the refresh puts them all back in.
		weights.request();
		assertTrue(status.getBoolean("27", false));
		assertTrue(status.getBoolean("2", false));

		// and again after that refresh
		weights.stockOver("27");
		weights.stockOver("2");
		weights.request();
		assertTrue(status.getBoolean("27", false));
	}

	@Test
	public void storesEachNetworksUnitIds() {
		// AdMob stores one unit id; AdMaker stores its three values joined with DELIMITER, site,
		// zone and URL in that order; network 27 stores an empty string.
		server.setInitial("{\"data\":[{\"sdk_id\":\"2\",\"adUnitID\":\"a14\"},"
				+ "{\"sdk_id\":\"4\",\"SiteID\":\"s1\",\"ZoneID\":\"z2\",\"AdUrl\":\"http://u\"},{\"sdk_id\":\"27\"}]}");
		// The constructor fetches and stores the ids itself; they are read right after it returns.
		new InitialSdkSetting(activity, "MEDIA-iqtest", 3);
		SharedPreferences units = prefs(AdstirUtil.getPreferenceSdkInitialKey(3));
		assertEquals("a14", units.getString("2", null));
		String[] adMaker = units.getString("4", "").split(AdstirUtil.DELIMITER);
		assertEquals("z2", adMaker[1]);
		assertEquals("http://u", adMaker[2]);
		assertEquals("", units.getString("27", null));

		// an empty answer keeps the ids
		server.setInitial("{\"data\":[]}");
		// An answer with no entries leaves the stored ids in place.
		new InitialSdkSetting(activity, "MEDIA-iqtest", 3);
		assertEquals("a14", units.getString("2", null));
	}

	@Test
	public void adaptersSkipAMissingSettingOrAGoneView() throws Exception {
		// no AdMaker ids stored for the spot
		AdstirView view = new AdstirView(activity, 8);
		// Spot 8 has no stored AdMaker ids; the test passes as long as handle returns without
		// throwing.
		new AdMakerAdapter(view, activity).handle(activity);
		// the view is held weakly: a callback after it is collected finds none
		AdMobAdapter.ProxyListener adMob = new AdMobAdapter.ProxyListener(new AdMobAdapter(null, activity));
		adMob.invoke(null, AdListener.class.getMethod("onReceiveAd", Ad.class), null);
		adMob.invoke(null, AdListener.class.getMethod("onFailedToReceiveAd", Ad.class, AdRequest.ErrorCode.class), null);
	}

	@Test
	public void rtbViewWaitsOfflineAndKeepsOneThreadOverAReattach() throws Exception {
		// A null active network makes the device offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RTBView view = new RTBView(activity);
		final int[] failed = new int[1];
		view.setAdListener(new RTBListener() {
			public void onReceived() {
			}

			public void onFailed() {
				failed[0]++;
			}
		});
		// Threads that exist before the start are excluded from the count below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		view.startView();
		view.stopView();
		// A stop and restart must not leave a second loading thread behind.
		view.startView();
		Thread.sleep(2000);
		int threads = 0;
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			String stack = Arrays.toString(thread.getValue());
			// Counts only new threads with an RTBView frame on their stack; names of nested
			// classes also contain this name.
			if (!before.contains(thread.getKey()) && stack.contains(RTBView.class.getName())) {
				threads++;
			}
		}
		view.stopView();
		// Waiting offline is not reported as a failure.
		assertEquals(0, failed[0]);
		assertEquals(1, threads);
	}

	@Test
	public void terminateTakesAnyContextAndReportsEachSpot() throws Exception {
		// Seeds spot 5 as reporting, with its SDK settings flag set and a distribution count of 2
		// under "27:86400".
		prefs("reporting").edit().putBoolean("5", true).commit();
		prefs(AdstirUtil.getPreferenceSettingSdkDataKey(5)).edit().putBoolean("sdkSettings", true).commit();
		prefs(AdstirUtil.getPreferenceDistributionResultKey(5)).edit().putInt("27:86400", 2).commit();
		// Built from the application context, not an activity.
		new AdstirTerminate(activity.getApplicationContext());
		// Terminating clears the spot's SDK settings flag.
		assertFalse(prefs(AdstirUtil.getPreferenceSettingSdkDataKey(5)).getBoolean("sdkSettings", true));
		// Waits up to 250 × 20 ms = 5 s for the background report; the first one must name spot 5.
		for (int i = 0; i < 250 && server.reports().isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals("5", server.reports().get(0).get("ad_spot_no"));
	}
}
