/*
 * Exercises the game menu MainActivity: the two built-in exams and the two downloadable packs,
 * whose buttons depend on storage state, network state and whether the pack file exists. It also
 * covers the download progress bar, Back and the options menu. openMenu mounts external storage
 * and deletes both pack files before building the activity, so each test starts with nothing
 * downloaded. click idles the main looper after each tap, so toasts and started intents that the
 * tap posted are there for the asserts.
 */
package cn.brirovia.iqtest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.beldelin.puzzle.puzzlebox.download.FileService;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.Constans;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import example.files.PackServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void openMenu() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Deleting the pack files is what makes the download buttons show at start.
		Constans.MATH20.delete();
		Constans.MATH40.delete();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Runs whatever the click posted to the main thread before the test looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private void assertExam(int style) {
		Intent intent = started();
		assertEquals(ExamActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(style, intent.getIntExtra("style", -1));
	}

	@Test
	public void download20FetchesThePackAndThenMfirstOpensStyle2() throws Exception {
		// A local HTTP server serves the pack directory on port 81, the port in the download URL
		// checked below.
		HttpServer server = PackServer.start(new File("stubs/packs"), 81);
		try {
			click(R.id.download20);
			// The click only queues the service intent; the test builds DownloadService and runs
			// onHandleIntent on this thread, so the download has finished when it returns.
			Intent service = shadowOf(activity).getNextStartedService();
			Robolectric.buildService(DownloadService.class, service).create().get()
					.onHandleIntent(service);
		} finally {
			// Stopping the server in finally frees the port even if the download throws.
			server.stop(0);
		}
		// Delivers the progress updates the service posted to the menu.
		shadowOf(Looper.getMainLooper()).idle();
		// The stored pack must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/packs/iqtest3.pgz").toPath()),
				Files.readAllBytes(Constans.MATH20.toPath()));
		// FileService keeps no data for the URL once the download has finished.
		assertTrue(new FileService(activity).getData("http://files.example:81/pgz/iqtest3.pgz").isEmpty());
		// Hidden only by the progress report that reached the total.
		assertEquals(View.GONE, activity.findViewById(R.id.download20).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.download20pb).getVisibility());
		// mfirst opens ExamActivity with style 2 once the MATH20 pack exists.
		click(R.id.mfirst);
		assertExam(2);
		// The menu opened later finds the pack done too.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.download20).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void progressShowsTheBarDownToItsLastRow() {
		// Reports 50 of 100, so the bar becomes visible with half of it filled.
		activity.update(50, 100, "0");
		shadowOf(Looper.getMainLooper()).idle();
		View view = activity.findViewById(R.id.download20pb);
		assertEquals(View.VISIBLE, view.getVisibility());
		// Native graphics mode draws the real images, so pixels can be compared.
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		Bitmap bg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_download_progress_pop);
		Bitmap bar = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_download_progress);
		// The bar is centred in the background, 5 px (the margin) lower; half of it is shown.
		int x = (view.getWidth() - bg.getWidth()) / 2 + (bg.getWidth() - bar.getWidth()) / 2;
		int y = (bg.getHeight() - bar.getHeight()) / 2 + 5;
		// A pixel on the bar's bottom row, 10 px in, must match; this fails if the bar is cut off
		// above its last row.
		assertEquals(bar.getPixel(10, bar.getHeight() - 1), drawn.getPixel(x + 10, y + bar.getHeight() - 1));
	}

	@Test
	public void downloadWithNoNetworkShowsTheToast() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are reported disconnected, so no network is available.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		click(R.id.download40);
		assertEquals(activity.getString(R.string.netdiscon), ShadowToast.getTextOfLatestToast());
		// No download service is started.
		assertNull(shadowOf(activity).getNextStartedService());
		// The button takes the next tap, to try again.
		View button = activity.findViewById(R.id.download40);
		assertTrue(button.isEnabled() && button.isClickable());
	}

	@Test
	public void networkChecksSayNoWithoutTheRadio() {
		// A Wi-Fi-only tablet has no mobile network info, a device without Wi-Fi none for Wi-Fi.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null info for each type must read as no network, not throw.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertFalse(Constans.isMobilenetopen(activity));
		assertFalse(Constans.isWifinetopen(activity));
	}

	@Test
	public void buttonsOpenTheirExamOrTellOfTheCard() {
		// second and first are built in, so styles 0 and 1 open with no file at all.
		click(R.id.second);
		assertExam(0);
		click(R.id.first);
		assertExam(1);
		// Not downloaded: nothing opens.
		click(R.id.msecond);
		assertNull(started());
		// With the download button hidden, the tap no longer stops at the missing pack. It then
		// needs mounted storage: without it a card toast shows, and once storage is mounted style
		// 3 opens.
		activity.findViewById(R.id.download40).setVisibility(View.GONE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.msecond);
		assertEquals(activity.getString(R.string.testsdcard), ShadowToast.getTextOfLatestToast());
		assertNull(started());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(R.id.msecond);
		assertExam(3);
	}

	@Test
	public void backReturnsToIndex() {
		// Back starts IndexActivity and finishes the menu.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(IndexActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsMenuFeedbackRateAndApps() {
		// Feedback asks first, and its positive button sends the mail intent.
		shadowOf(activity).clickMenuItem(R.id.feeback);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = started();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@support.example", mail.getDataString());
		assertEquals("IQ Test feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body starts with the device model, SDK and release joined by underscores, followed
		// by a newline.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				Build.MODEL + "_" + Build.VERSION.SDK + "_" + Build.VERSION.RELEASE + "\n"));

		shadowOf(activity).clickMenuItem(R.id.rate);
		// Rating records in preferences that the user rated, then opens the store page.
		assertTrue(PreferenceUtil.getuserrate(activity));
		assertEquals("market://details?id=cn.brirovia.iqtest", started().getDataString());
		shadowOf(activity).clickMenuItem(R.id.apps);
		assertEquals("market://search?q=pub:\"Sample+Studio\"", started().getDataString());
	}
}
