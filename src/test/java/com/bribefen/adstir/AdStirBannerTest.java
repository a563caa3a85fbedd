/*
 * Runs an AdLayout inside an activity against AdServer, configured so the banner goes through
 * AdStir, and follows the whole chain. The spot's setting and weights land in preferences,
 * ChooseSdk picks "27", and the AdstirView fills with an RTBView. The page script's status makes
 * that view add a WebView, and onDestroy sends an impression report that AdStirServer records.
 * Each stage happens on other threads, so the test polls with AdLayoutTest.waitFor or a bounded
 * sleep loop instead of asserting at once.
 */
package com.bribefen.adstir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bribefen.adstir.logic.ChooseSdk;
import com.bribefen.adstir.rtb.RTBView;
import com.bribefen.adstir.server.AdStirServer;
import com.bribefen.adstir.util.AdstirUtil;

import java.util.Map;

import net.prinevan.ad.AdLayout;
import net.prinevan.ad.AdLayoutTest;
import net.prinevan.ad.server.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStirBannerTest {

	private AdServer server;

	@Before
	public void startServer() throws Exception {
		// A fresh server per test keeps settings and recorded reports from leaking between tests.
		server = AdServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void bannerCode1007ShowsTheRtbAdAndReportsItOnDestroy() throws Exception {
		server.setConfig(30, new int[] { 1007, 1, 0 });
		AdStirServer adStir = server.adStir;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AdLayout adLayout = new AdLayout(activity);
		LinearLayout root = new LinearLayout(activity);
		root.addView(adLayout);
		activity.setContentView(root);

		// the setting and weights read from the stand-in, RTB (27) chosen and shown
		final SharedPreferences weights = activity.getSharedPreferences(AdstirUtil.getPreferenceWeightKey(1),
				Context.MODE_PRIVATE);
		AdLayoutTest.waitFor(new AdLayoutTest.Check() {
			public boolean done() {
				View child = adLayout.getChildAt(0);
				// All four conditions are checked together because they are set at different times
				// by different threads.
				return weights.contains("27") && "27".equals(ChooseSdk.getChooseSDKId())
						&& child instanceof AdstirView && ((AdstirView) child).getChildAt(0) instanceof RTBView;
			}
		});
		AdstirView adstirView = (AdstirView) adLayout.getChildAt(0);
		// Spot 1's weight preferences now hold 100 for network 27.
		assertEquals("100", weights.getString("27", null));
		assertTrue(activity.getSharedPreferences(AdstirUtil.getPreferenceSdkInitialKey(1), Context.MODE_PRIVATE)
				.contains("27"));

		// the page's script reports an ad, and the view shows the page
		final RTBView rtbView = (RTBView) adstirView.getChildAt(0);
		// Calls the status method directly, as the page's script would.
		rtbView.setAdStatus("1");
		AdLayoutTest.waitFor(new AdLayoutTest.Check() {
			public boolean done() {
				return rtbView.getChildCount() == 1;
			}
		});
		WebView webView = (WebView) rtbView.getChildAt(0);
		// The last HTML handed to loadDataWithBaseURL, which must reference the RTB script with
		// this app's id and spot 1.
		String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("http://rtb.ad-stir.com/rtb/ad.js?media=app&app_id=MEDIA-iqtest&ad_spot_no=1&uid="));
		// the script reaches that status call, not the view
		Object bridge = shadowOf(webView).getJavascriptInterface("adstir_rtb_android");
		assertFalse(bridge instanceof View);
		assertTrue(bridge.getClass().getMethod("setAdStatus", String.class).isAnnotationPresent(JavascriptInterface.class));

		adLayout.onDestroy();
		// Reports are sent in the background, so this waits up to 250 × 20 ms = 5 s; with none
		// recorded, get(0) fails.
		for (int i = 0; i < 250 && adStir.reports().isEmpty(); i++) {
			Thread.sleep(20);
		}
		Map<String, String> report = adStir.reports().get(0);
		assertEquals("MEDIA-iqtest", report.get("app_id"));
		assertEquals("1", report.get("ad_spot_no"));
		// The report's data names network 27 and carries an impression field.
		assertTrue(report.get("data"), report.get("data").contains("{\"sdk_id\":\"27\",\"impression\":\""));
	}
}
