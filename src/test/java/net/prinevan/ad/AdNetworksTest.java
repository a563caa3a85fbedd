/*
 * Robolectric tests that run AdLayout over each third-party network code. Every SDK view class is
 * a StandInAdView subclass, and its outcome (FAIL, NONE or THROW) is set by network name in
 * StandInAdView.answers, which is cleared after each test. Each test sets a server config, shows
 * an AdLayout through AdLayoutTest.showAdLayout, and waits for listener events and for the SDK
 * view to be actually shown. The private mCurrentAdBridge field is read by reflection, both to
 * compare the adapter's view and to call timeOut() directly instead of waiting out the adapter's
 * timer.
 */
package net.prinevan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.prinevan.ad.server.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInAdView;

/** The third-party networks in the banner, each on its SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {

	/** Each network's code and its SDK's view. */
	private static final Object[][] NETWORKS = {
			{ 2, com.google.ads.AdView.class }, { 3, net.youmi.android.AdView.class },
			{ 4, com.wooboo.adlib_android.WoobooAdView.class }, { 5, com.adwo.adsdk.AdwoAdView.class },
			{ 6, cn.domob.android.ads.DomobAdView.class }, { 7, com.wiyun.ad.AdView.class },
			{ 8, com.waps.AdView.class }, { 9, com.madhouse.android.ads.AdView.class },
			{ 10, com.millennialmedia.android.MMAdView.class },
			{ 11, com.mobclix.android.sdk.MobclixMMABannerXLAdView.class },
			{ 12, de.madvertise.android.sdk.MadvertiseView.class }, { 13, com.inmobi.androidsdk.IMAdView.class },
			{ 14, com.torroza.android.TorrozaAdView.class }, { 15, com.jalvedex.cross.promotion.BannerAdView.class },
			{ 1001, com.mopub.mobileads.MoPubView.class }, { 1002, com.admarvel.android.ads.AdMarvelView.class },
			{ 1003, jp.co.cyberagent.AMoAdView.class }, { 1004, jp.Adlantis.Android.AdlantisView.class },
			{ 1005, jp.co.imobile.android.AdView.class }, { 1006, com.jumptap.adtag.JtAdView.class } };

	private AdServer server;
	/**
	 * Not cleared inside the first test's loop, so checks there look only for the current code.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startServer() throws Exception {
		server = AdServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
		StandInAdView.answers.clear();
	}

	/** The shown view of the class under the banner, or null. */
	private static View shown(View view, Class<?> type) {
		// A match counts only while shown. A hidden match gives null here, but the caller's loop
		// still goes on to its siblings.
		if (type.isInstance(view)) {
			return view.isShown() ? view : null;
		}
		if (view instanceof ViewGroup && !(view instanceof StandInAdView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shown(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void waitForAd(final AdLayout adLayout, final int code, final Class<?> type) throws InterruptedException {
		AdLayoutTest.waitFor(new AdLayoutTest.Check() {
			public boolean done() {
				return events.contains("receive " + code) && adLayout.getChildCount() == 1
						&& shown(adLayout, type) != null;
			}
		});
	}

	@Test
	public void eachNetworkShowsItsViewAndReportsTheReceiveAndATap() throws Exception {
		for (Object[] network : NETWORKS) {
			final int code = (Integer) network[0];
			// 600 s keeps any refresh out of the run. The config has one entry with weight 1 and
			// no failover.
			server.setConfig(600, new int[] { code, 1, 0 });
			AdLayout adLayout = AdLayoutTest.showAdLayout(Robolectric.buildActivity(Activity.class), events);
			waitForAd(adLayout, code, (Class<?>) network[1]);
			assertTrue(events.toString(), !events.contains("failed " + code));
			// The layout's only child must be the view that the current adapter holds.
			assertEquals("network " + code, adLayout.getChildAt(0), bridge(adLayout).getCurrentView());
			// The JaAmoad and JaAdlantis banners tell of their code on showing the view and again at
			// the adapter's receive, 2 s later; a tap counts as a click from the adapter's receive on.
			final int receives = code == 1003 || code == 1004 ? 2 : 1;
			// Equality rather than contains, so an extra receive makes this wait time out.
			AdLayoutTest.waitFor(new AdLayoutTest.Check() {
				public boolean done() {
					return Collections.frequency(events, "receive " + code) == receives;
				}
			});
			// The tap goes through the window, so the click comes from a real touch on the SDK
			// view.
			AdLayoutTest.tap(shown(adLayout, (Class<?>) network[1]));
			AdLayoutTest.waitFor(new AdLayoutTest.Check() {
				public boolean done() {
					// Waits for both the listener's click and the server's click notice, which is
					// found in the requests' text by its networkSDK code.
					return events.contains("click " + code) && server.requests("application_clickAdNetwork.action")
							.toString().contains("\"networkSDK\":\"" + code + "\"");
				}
			});
			// Each network gets a new activity and layout, and the old layout is destroyed first.
			adLayout.onDestroy();
		}
	}

	@Test
	public void failingNetworkHandsOverToItsFailover() throws Exception {
		StandInAdView.answers.put("Admob", StandInAdView.Answer.FAIL);
		// Code 3 has weight 0, so it can only come in as code 2's failover.
		server.setConfig(600, new int[] { 2, 1, 3 }, new int[] { 3, 0, 0 });
		AdLayout adLayout = AdLayoutTest.showAdLayout(Robolectric.buildActivity(Activity.class), events);
		waitForAd(adLayout, 3, net.youmi.android.AdView.class);
		// Exact order: the failure is reported before the failover's receive.
		assertEquals("[failed 2, receive 3]", events.toString());
	}

	@Test
	public void silentNetworkTimesOutIntoFailover() throws Exception {
		StandInAdView.answers.put("Domob", StandInAdView.Answer.NONE);
		// Code 13 has weight 0, so it appears only as Domob's failover.
		server.setConfig(600, new int[] { 6, 1, 13 }, new int[] { 13, 0, 0 });
		final AdLayout adLayout = AdLayoutTest.showAdLayout(Robolectric.buildActivity(Activity.class), events);
		AdLayoutTest.waitFor(new AdLayoutTest.Check() {
			public boolean done() {
				return shown(adLayout, cn.domob.android.ads.DomobAdView.class) != null;
			}
		});
		// what the adapter's 30 s timer does
		bridge(adLayout).timeOut();
		waitForAd(adLayout, 13, com.inmobi.androidsdk.IMAdView.class);
		assertEquals("[failed 6, receive 13]", events.toString());
		// After the timeout the Domob view is no longer shown.
		assertEquals(null, shown(adLayout, cn.domob.android.ads.DomobAdView.class));
	}

	@Test
	public void networkWhoseSetUpThrowsFailsOnce() throws Exception {
		StandInAdView.answers.put("Admarvel", StandInAdView.Answer.THROW);
		// Failover 0 means none, so the failure ends the attempt.
		server.setConfig(600, new int[] { 1002, 1, 0 });
		AdLayout adLayout = AdLayoutTest.showAdLayout(Robolectric.buildActivity(Activity.class), events);
		AdLayoutTest.waitFor(new AdLayoutTest.Check() {
			public boolean done() {
				return events.contains("failed 1002");
			}
		});
		// the adapter's 30 s timer still runs
		bridge(adLayout).timeOut();
		// Runs anything the timeout posted, so a second "failed 1002" would show.
		ShadowLooper.idleMainLooper();
		assertEquals("[failed 1002]", events.toString());

		// a network with no view after its set-up threw fails at its timer, into its failover
		StandInAdView.answers.put("SmarTap", StandInAdView.Answer.THROW);
		server.setConfig(600, new int[] { 1006, 1, 3 }, new int[] { 3, 0, 0 });
		// Cleared so that the next exact check sees only the second layout's events.
		events.clear();
		final AdLayout adLayout2 = AdLayoutTest.showAdLayout(Robolectric.buildActivity(Activity.class), events);
		AdLayoutTest.waitFor(new AdLayoutTest.Check() {
			public boolean done() {
				// An adapter is in place even though its set-up threw.
				return bridge(adLayout2) instanceof JaSmarTapAdapter;
			}
		});
		bridge(adLayout2).timeOut();
		waitForAd(adLayout2, 3, net.youmi.android.AdView.class);
		assertEquals("[failed 1006, receive 3]", events.toString());
	}

	/** The adapter of the banner's latest request. */
	private static BaseAdapter bridge(AdLayout adLayout) {
		try {
			// If the field is renamed, the test fails with an AssertionError rather than a checked
			// exception.
			Field bridge = AdLayout.class.getDeclaredField("mCurrentAdBridge");
			bridge.setAccessible(true);
			return (BaseAdapter) bridge.get(adLayout);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
