/*
 * Checks how the app talks to the Puzzlebox app through Constans and TacotyBoxAPI, without a real
 * second app. installBox registers Puzzlebox with the package manager; without it, every call
 * falls back to a market intent. login registers a content provider under Puzzlebox's authority
 * that answers a single user row. Requests leave as started-service intents, which sent() pops and
 * checks for the fields every request shares. result() fakes the reply broadcast that updates
 * stored state and calls the registered listeners. unsent() seeds the stored list of award ids not
 * yet delivered.
 */
package cn.brirovia.puzzlebox.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.UnSendBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.Constans;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Puzzlebox link as the app calls it (Constans), with the Puzzlebox app declared or not. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleboxTest {
	/**
	 * Used as the package name, as the provider authority and as the prefix of the service class
	 * name.
	 */
	static final String BOX = "cn.brirovia.puzzlebox.sdk";
	private Activity activity;

	/** The Puzzlebox app's user info provider: one row whose user id is given. */
	public static class UserInfoProvider extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; login sets it before
		 * registering, and a null id leaves the app logged out.
		 */
		static String userId;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns follow the caller's projection, and addRow throws unless that projection
			// names exactly four columns; the user id is the fourth.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "jane", null, userId });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * A bare PackageInfo is enough for the package manager to report the package as installed.
	 */
	public static void installBox(Context context) {
		PackageInfo info = new PackageInfo();
		info.packageName = BOX;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = BOX;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	public static void login(String userId) {
		UserInfoProvider.userId = userId;
		// Creates the provider and registers it under authority BOX, so the app's queries reach
		// it.
		Robolectric.setupContentProvider(UserInfoProvider.class, BOX);
	}

	public static void result(Context context, String actionType, Integer code) {
		// The action is built from the receiving app's own package name; the last test shows that
		// a broadcast for another package is ignored.
		Intent intent = new Intent(context.getPackageName() + ".action.STATE_RECEIVE");
		intent.putExtra("actionType", actionType);
		// With no code the extra is absent; the last test shows the listener then gets -1.
		if (code != null) {
			intent.putExtra("puzzleBoxResultCode", code.intValue());
		}
		context.sendBroadcast(intent);
		// Broadcasts are delivered on the main looper, so idling makes the receiver run before the
		// caller's asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next service intent sent to Puzzlebox, checked for its action and sender. */
	public static Intent sent(String action) {
		// Each call consumes one recorded intent, so calls match requests in order; with none left
		// this is null and the next line fails.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(action, intent.getAction());
		assertEquals(BOX + ".service.PuzzleboxForClientService", intent.getComponent().getClassName());
		assertEquals("cn.brirovia.iqtest", intent.getStringExtra("packageName"));
		return intent;
	}

	private static void unsent(Context context, Integer... ids) {
		UnSendBean bean = new UnSendBean();
		bean.getList().addAll(Arrays.asList(ids));
		PreferenceUtil.setsendbean(context, bean);
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void missingAppOpensTheMarket() {
		Constans.startpuzzlebox(activity, false);
		Constans.startprofile(activity);
		Constans.sendawards(activity, new ArrayList<Integer>(Arrays.asList(1)));
		Constans.sendhistory(activity, 100);
		// One market intent per call, in call order, and no service is started at all.
		for (int i = 0; i < 4; i++) {
			Intent market = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market://details?id=" + BOX, market.getDataString());
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void launchOpensTheStartPage() {
		installBox(activity);
		Constans.startpuzzlebox(activity, false);
		Intent start = sent("cn.brirovia.puzzlebox.action.START");
		// Item 0 is the start page; with false, neither the score nor the award list is attached.
		assertEquals(0, start.getIntExtra("startItemId", -1));
		assertFalse(start.hasExtra("highestScore"));
		assertFalse(start.hasExtra("awardList"));
	}

	@Test
	public void loginStateFromProviderGatesTheProfilePage() {
		installBox(activity);
		// No provider is registered yet, so the app reads the user as logged out and the profile
		// request falls back to item 0.
		assertFalse(Constans.getLogin(activity));
		Constans.startprofile(activity);
		assertEquals(0, sent("cn.brirovia.puzzlebox.action.START").getIntExtra("startItemId", -1));
		login(null);
		assertFalse(Constans.getLogin(activity));
		login("fb42");
		assertTrue(Constans.getLogin(activity));
		Constans.startprofile(activity);
		assertEquals(1, sent("cn.brirovia.puzzlebox.action.START").getIntExtra("startItemId", -1));
	}

	@Test
	public void loggedInLaunchCarriesUnsentAwardsAndScore() {
		installBox(activity);
		// Ids 3 and 5 are sent as "cn.brirovia.iqtest_3" and "cn.brirovia.iqtest_5": this app's
		// package name, an underscore, then the id.
		unsent(activity, 3, 5);
		PreferenceUtil.sethistory(activity, 120);
		Constans.startpuzzlebox(activity, true);
		Intent start = sent("cn.brirovia.puzzlebox.action.START");
		assertEquals(120, start.getIntExtra("highestScore", -1));
		assertEquals(Arrays.asList("cn.brirovia.iqtest_3", "cn.brirovia.iqtest_5"),
				start.getStringArrayListExtra("awardList"));
		// A reply with code 1 for START empties the stored list of unsent awards.
		result(activity, "cn.brirovia.puzzlebox.action.START", 1);
		assertTrue(PreferenceUtil.getsendbean(activity).getList().isEmpty());
	}

	@Test
	public void awardsAndScoreAreSubmitted() {
		installBox(activity);
		unsent(activity, 7);
		// Both ids are sent with the package prefix, including 1, which was never stored as
		// unsent.
		Constans.sendawards(activity, new ArrayList<Integer>(Arrays.asList(1, 7)));
		Intent awards = sent("cn.brirovia.puzzlebox.action.SAVE_AWARD");
		assertEquals(Arrays.asList("cn.brirovia.iqtest_1", "cn.brirovia.iqtest_7"),
				awards.getStringArrayListExtra("awardList"));
		Constans.sendhistory(activity, 130);
		assertEquals(130, sent("cn.brirovia.puzzlebox.action.SAVE_SCORE").getIntExtra("highestScore", -1));
		// A reply with code 0 leaves the stored list as it was; a later reply with code 1 empties
		// it.
		result(activity, "cn.brirovia.puzzlebox.action.SAVE_AWARD", 0);
		assertEquals(Arrays.asList(7), PreferenceUtil.getsendbean(activity).getList());
		result(activity, "cn.brirovia.puzzlebox.action.SAVE_AWARD", 1);
		assertTrue(PreferenceUtil.getsendbean(activity).getList().isEmpty());
	}

	/** Records which listener heard what. */
	private static class Recorder implements TacotyBoxListener {
		private final String name;
		private final StringBuilder log;

		Recorder(String name, StringBuilder log) {
			this.name = name;
			this.log = log;
		}

		public void listenerSucceed() {
			log.append(name).append(" ok;");
		}

		public void launchFailed(int errorCode) {
			log.append(name).append(" failed ").append(errorCode).append(';');
		}
	}

	@Test
	public void receiverRoutesEachResultToItsListener() {
		installBox(activity);
		StringBuilder log = new StringBuilder();
		// Each call registers its listener for its own action; replies are matched by actionType,
		// not by the order the requests were sent.
		TacotyBoxAPI.launchTacotyBox(activity, new Recorder("launch", log));
		TacotyBoxAPI.submitScore(activity, 5, new Recorder("score", log));
		TacotyBoxAPI.submitAward(activity, new ArrayList<String>(Arrays.asList("a")), new Recorder("award", log));
		result(activity, "cn.brirovia.puzzlebox.action.SAVE_SCORE", 0);
		result(activity, "cn.brirovia.puzzlebox.action.START", 1);
		result(activity, "cn.brirovia.puzzlebox.action.SAVE_AWARD", null);
		Intent other = new Intent("other.app.action.STATE_RECEIVE").putExtra("actionType", "cn.brirovia.puzzlebox.action.START");
		activity.sendBroadcast(other);
		shadowOf(Looper.getMainLooper()).idle();
		// Log order follows reply order: SAVE_SCORE with 0 fails, START with 1 succeeds,
		// SAVE_AWARD without a code fails with -1, and the other package's broadcast adds nothing.
		assertEquals("score failed 0;launch ok;award failed -1;", log.toString());
	}
}
