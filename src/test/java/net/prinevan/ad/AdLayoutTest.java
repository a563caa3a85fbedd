/*
 * Robolectric tests that run AdLayout and its ad code against an AdServer, which is started before
 * each test and stopped after it unless the test has already stopped it and set the field to null.
 * showAdLayout hosts an AdLayout in a bare Activity and records each listener call in events as a
 * string such as "receive 1". The tests then poll those events with waitFor, which idles the main
 * looper between checks. These tests read server configs as arrays of network code, weight and
 * failover code, with code 1 as the house ad. waitFor, tap and showAdLayout are public static, so
 * AdNetworksTest reuses them.
 */
package net.prinevan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.prinevan.ad.bean.BannerAdBean;
import net.prinevan.ad.bean.IconTextAdBean;
import net.prinevan.ad.decode.HouseAdDecoder;
import net.prinevan.ad.manager.AdManager;
import net.prinevan.ad.server.AdServer;
import net.prinevan.ad.view.GifView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.brirovia.iqtest.IndexActivity;
import cn.brirovia.iqtest.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AdLayoutTest {

	/**
	 * Path of the ad request, so counting its hits tells how many ads were asked for.
	 */
	private static final String GET_AD = "application_getAdvertising.action";
	/**
	 * A banner house ad (adType "2") with a PNG picture. Tests build variants by string replace:
	 * imageType 2 gives a GIF, and a changed picture path points at a file the server lacks.
	 */
	private static final String BANNER = "{\"adType\":\"2\",\"imageType\":1,\"adId\":\"7\",\"planId\":\"3\","
			+ "\"href\":\"http://ads.adserver.example/go/7\",\"iconUrl\":\"http://ads.adserver.example/images/banner.png\"}";

	private AdServer server;
	/**
	 * Copy-on-write, so polling reads and toString never meet a list in the middle of an add. The
	 * list is not cleared inside a test, so later checks count over, or index into, the whole
	 * history.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();

	/** A condition the ad tests wait for. */
	public interface Check {
		/**
		 * Called once per poll round, up to 500 times in one wait.
		 */
		boolean done();
	}

	@Before
	public void startServer() throws Exception {
		server = AdServer.start();
	}

	@After
	public void stopServer() {
		// Null when a test stopped the server itself, so it is not stopped twice.
		if (server != null) {
			server.stop();
		}
	}

	/** Idles the main looper until the check holds, for up to ten seconds. */
	public static void waitFor(Check check) throws InterruptedException {
		// 500 rounds of 20 ms sleep give roughly ten seconds. Idling first runs posted main-thread
		// work before each check, and the real sleep lets work on other threads, such as HTTP
		// calls, move on.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.done()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Once the screen has settled, a finger's tap on the view's centre, sent through its window. */
	public static void tap(View view) {
		// Idling first lets pending layout run, so the view has its size and position.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Centre in window coordinates: a view at (0,100) sized 320x50 is hit at (160,125).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Sent to the root view rather than the view, so the touch is routed like a real one, and
		// any view lying over the target takes it instead.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Both events share one down time and the up comes 50 ms later, so the pair forms one
		// short tap.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shows an AdLayout in the controller's Activity; its listener's calls go to events. */
	public static AdLayout showAdLayout(ActivityController<Activity> controller, final List<String> events) {
		// Only created here, so the AdLayout is in the content view before start and resume run.
		Activity activity = controller.create().get();
		LinearLayout root = new LinearLayout(activity);
		AdLayout adLayout = new AdLayout(activity);
		adLayout.setAdLayoutListener(new AdLayoutListener() {
			public void onReceiveAd(int sdkCode) {
				events.add("receive " + sdkCode);
			}

			public void onFailedToReceiveAd(int sdkCode) {
				events.add("failed " + sdkCode);
			}

			public void onClickAd(int sdkCode) {
				events.add("click " + sdkCode);
			}
		});
		root.addView(adLayout);
		activity.setContentView(root);
		// visible() attaches the window, so views are laid out and isShown can be true.
		controller.start().resume().visible();
		return adLayout;
	}

	@Test
	public void bannerShowsHouseAdsRefreshesReportsClicksAndSurvivesServerStop() throws Exception {
		// A 30 s refresh and a single entry: code 1 with weight 1 and no failover.
		server.setConfig(30, new int[] { 1, 1, 0 });
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		final AdLayout adLayout = showAdLayout(controller, events);
		Activity activity = controller.get();

		// the icon-and-text house ad
		waitFor(new Check() {
			public boolean done() {
				// As these asserts use them, ids 19 and 17 are the icon-text ad's text view and
				// icon view.
				return adLayout.findViewById(19) != null && events.contains("receive 1");
			}
		});
		assertEquals("Puzzle games", ((TextView) adLayout.findViewById(19)).getText().toString());
		assertNotNull(((ImageView) adLayout.findViewById(17)).getDrawable());
		assertEquals(1, adLayout.getChildCount());

		// after the config's 30 s the banner replaces it
		server.setHouseAd("banner", BANNER);
		// At 29 s the refresh has not fired, so there is still only the first request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(1, server.requests(GET_AD).size());
		// The 30th second triggers the refresh. The banner then replaces the icon-text view, and a
		// second "receive 1" makes two events.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(new Check() {
			public boolean done() {
				return adLayout.findViewById(19) == null && events.size() == 2;
			}
		});
		assertEquals(1, adLayout.getChildCount());
		AdLayoutView adView = (AdLayoutView) adLayout.getChildAt(0);
		ImageView banner = (ImageView) ((ViewGroup) adView.getChildAt(0)).getChildAt(0);
		assertEquals(320, banner.getDrawable().getIntrinsicWidth());

		// a click opens the ad's page and is reported
		assertTrue(adView.performClick());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://ads.adserver.example/go/7", intent.getDataString());
		assertEquals("click 1", events.get(2));
		waitFor(new Check() {
			public boolean done() {
				return server.requests("application_clickAdvertising.action").size() == 1;
			}
		});
		assertTrue(server.requests("application_clickAdvertising.action").get(0).contains("\"adId\":\"7\""));

		// with the server gone the next refresh fails, the banner stays and the screen still works
		server.stop();
		server = null;
		// The next refresh finds no server. It must end in "failed 1" and leave the banner shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor(new Check() {
			public boolean done() {
				return events.contains("failed 1");
			}
		});
		assertTrue(adView.isShown());
		final boolean[] clicked = new boolean[1];
		// A new button beside the layout shows that the screen still takes input after the
		// failure.
		Button button = new Button(activity);
		((LinearLayout) adLayout.getParent()).addView(button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clicked[0] = true;
			}
		});
		assertTrue(button.performClick() && clicked[0]);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void gifHouseAdThatCannotPlayLeavesTheHomeScreenUncovered() throws Exception {
		// imageType 2 makes the banner a GifView.
		server.setHouseAd("banner", BANNER.replace("\"imageType\":1", "\"imageType\":2"));
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// the home screen's two banners
		for (int id : new int[] { cn.brirovia.iqtest.R.id.adlayout, cn.brirovia.iqtest.R.id.adlayout2 }) {
			final AdLayout adLayout = (AdLayout) home.findViewById(id);
			waitFor(new Check() {
				public boolean done() {
					return adLayout.getChildCount() == 1 && ((ViewGroup) ((ViewGroup) adLayout.getChildAt(0))
							.getChildAt(0)).getChildAt(0) instanceof GifView;
				}
			});
			assertEquals(0, adLayout.getHeight());
		}
		// A tap routed through the window reaches the choosegame button only if no ad view covers
		// it, and that button must start MainActivity.
		tap(home.findViewById(cn.brirovia.iqtest.R.id.choosegame));
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bannerWhosePictureCannotBeHadFailsOnly() throws Exception {
		server.setHouseAd("banner", BANNER.replace("/images/banner.png", "/images/none.png"));
		showAdLayout(Robolectric.buildActivity(Activity.class), events);
		waitFor(new Check() {
			public boolean done() {
				return events.contains("failed 1");
			}
		});
		// One more idle lets any late receive land before the exact list check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[failed 1]", events.toString());
	}

	@Test
	public void failoverStopsAfterFourHopsInARow() throws Exception {
		// Code 1 fails over to itself, and with no house ad every try fails. The first try plus
		// four hops makes 5 requests and 5 failures, and then it stops.
		server.setConfig(30, new int[] { 1, 1, 1 });
		server.setHouseAd("banner", null);
		showAdLayout(Robolectric.buildActivity(Activity.class), events);
		waitFor(new Check() {
			public boolean done() {
				return events.size() >= 5;
			}
		});
		// Half a second more of idling, so one extra hop, if there were one, would show in the
		// counts.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(5, server.requests(GET_AD).size());
		assertEquals(5, events.size());
	}

	@Test
	public void weightedPickSkipsZeroWeightsAndFallsBackToHouseAd() throws Exception {
		// Weights are 0, 3 and 1, so code 2 must never be drawn. Code 4 comes up on a quarter of
		// draws, so it is missed in all 200 only with a chance of (3/4)^200, about 1e-25.
		server.setConfig(30, new int[] { 2, 0, 0 }, new int[] { 3, 3, 0 }, new int[] { 4, 1, 0 });
		AdManager manager = loadConfig();
		Set<Integer> picked = new HashSet<Integer>();
		for (int i = 0; i < 200; i++) {
			picked.add(manager.randomSDK().getSdkCode());
		}
		assertEquals(new HashSet<Integer>(java.util.Arrays.asList(3, 4)), picked);
		assertEquals(30, manager.getFlushTime());

		// With only a zero-weight entry, the pick falls back to code 1.
		server.setConfig(30, new int[] { 2, 0, 0 });
		assertEquals(1, loadConfig().randomSDK().getSdkCode());
		server.stop();
		server = null;
		// With no server the config load fails, and the pick is still code 1.
		assertEquals(1, loadConfig().randomSDK().getSdkCode());
	}

	private AdManager loadConfig() throws InterruptedException {
		// Released by either initFinish or initFailed, so a failed load returns as well. The 10 s
		// bound turns a hang into a test failure.
		final CountDownLatch done = new CountDownLatch(1);
		AdManager manager = AdManager.getAdManager(RuntimeEnvironment.getApplication(),
				new AdManager.AdManagerListener() {
					public void initFinish() {
						done.countDown();
					}

					public void initFailed() {
						done.countDown();
					}
				});
		manager.getHeadFile();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return manager;
	}

	@Test
	public void houseAdDecoderReadsBothTypesAndRejectsOthers() throws Exception {
		HouseAdDecoder decoder = new HouseAdDecoder();
		// adType 1 is an icon-text ad. It has no planId field, so the getter gives null.
		assertTrue(decoder.decodeData(("{\"adType\":\"1\",\"adId\":\"5\",\"text\":\"Play\","
				+ "\"href\":\"http://h/5\",\"iconUrl\":\"http://h/i.png\"}").getBytes("UTF-8")));
		IconTextAdBean iconText = (IconTextAdBean) decoder.getMenueAd();
		assertEquals("Play", iconText.getText());
		assertEquals("5", iconText.getAdId());
		assertEquals("http://h/5", iconText.getHref());
		assertEquals("http://h/i.png", iconText.getIconUrl());
		assertNull(iconText.getPlanId());

		assertTrue(decoder.decodeData(BANNER.replace("\"imageType\":1", "\"imageType\":2").getBytes("UTF-8")));
		BannerAdBean banner = (BannerAdBean) decoder.getMenueAd();
		assertEquals("2", banner.getAdType());
		assertEquals(2, banner.getBannerAdImageType());
		assertEquals("3", banner.getPlanId());

		// An unknown adType, an icon-text ad without its fields and text that is not JSON all give
		// false.
		assertFalse(decoder.decodeData("{\"adType\":\"3\"}".getBytes("UTF-8")));
		assertFalse(decoder.decodeData("{\"adType\":\"1\"}".getBytes("UTF-8")));
		assertFalse(decoder.decodeData("<html>".getBytes("UTF-8")));
	}
}
