/*
 * Checks ResultActivity's score, remark, awards, best score, screenshot, share and navigation for
 * an ExamBean that finish() builds from the answers in iqtest1.pgz. finish keeps the first right
 * answers, makes every later one wrong and passes the bean as the bean extra. So the expected IQ
 * depends only on right, while the remark also depends on the seconds left. Awards and the best
 * score stay in preferences between finish calls within a test, so later calls see what earlier
 * ones stored.
 */
package cn.brirovia.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.brirovia.puzzlebox.sdk.api.PuzzleboxTest;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.ExamBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.AwardsPreference;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.Constans;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.LoaddateUtil;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The result of an exam on iqtest1.pgz (30 questions, scores 5..9, 1800 s), as ExamActivity hands it on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultActivityTest {

	/** The pack's answers, with the first {@code right} kept and the rest one option off. */
	private static ResultActivity finish(int right, int left, boolean paused) {
		// LoaddateUtil holds the answer key the result is scored against, so it is loaded before
		// the bean is built.
		LoaddateUtil.init(RuntimeEnvironment.getApplication(), "iqtest1.pgz");
		int[] answers = new int[30];
		for (int i = 0; i < 30; i++) {
			int option = LoaddateUtil.getAnswerarray().get(i).getOptionindex();
			// Adding 1 modulo 8 picks a different one of the eight options; option 7 wraps around
			// to 0.
			answers[i] = i < right ? option : (option + 1) % 8;
		}
		ExamBean bean = new ExamBean();
		bean.setAnswer(answers);
		// Time used is 1800 minus the seconds left; for example, 1200 left means 600 s used, shown
		// as 10:00.
		bean.setTotaltime(1800);
		bean.setAvailabletime(left);
		bean.setPause(paused);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
		intent.putExtra("bean", bean);
		return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
	}

	private static String text(ResultActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Both the grid's item count and the activity's awads list must match, in the given order.
	 */
	private static void checkAwards(ResultActivity a, Integer... ids) {
		GridView grid = (GridView) a.findViewById(R.id.awardsgrid);
		assertEquals(ids.length, grid.getAdapter().getCount());
		assertEquals(Arrays.asList(ids), a.awads);
	}

	@Test
	public void scoreRemarkAwardsAndBestScore() {
		// All right: IQ 210 (sum of the scores), 1200 s left.
		ResultActivity a = finish(30, 1200, false);
		assertEquals("210", text(a, R.id.iq));
		assertEquals("22200", text(a, R.id.sumscore));
		assertEquals("10:00", text(a, R.id.time));
		assertEquals("22200", text(a, R.id.historyscore));
		assertEquals(a.getString(R.string.resultremark9), text(a, R.id.textarticle));
		checkAwards(a, Constans.GOODLUCK, Constans.AWARDS, Constans.FIFTEEN, Constans.ALLRIGHT,
				Constans.NOSTOP, Constans.RATE, Constans.GOLD);
		// Newly earned awards are stored and also queued in the send bean for later submission.
		assertEquals(a.awads, AwardsPreference.getAwards(a).getAwards());
		assertEquals(a.awads, PreferenceUtil.getsendbean(a).getList());
		// Ten right (IQ 70, floored to 90), paused: the best score stays the first one.
		a = finish(10, 500, true);
		assertEquals("90", text(a, R.id.iq));
		assertEquals("9500", text(a, R.id.sumscore));
		assertEquals("22200", text(a, R.id.historyscore));
		assertEquals(22200, PreferenceUtil.gethistoryscore(a));
		String remark = a.getString(R.string.resultremark3);
		// The screen drops the % characters from the remark resource, so the expected text drops
		// them as well.
		assertEquals(remark.replace("%", ""), text(a, R.id.textarticle));
		assertEquals(View.GONE, a.findViewById(R.id.share).getVisibility());
		// Only FIVE is new here; the awards from the first run are not listed again.
		checkAwards(a, Constans.FIVE);
	}

	@Test
	public void remarkByTimeThenScore() {
		// {right answers, seconds left, remark}: under two minutes used, time out, then IQ ranges.
		int[][] rows = { { 30, 1700, R.string.resultremark1 }, { 30, 0, R.string.resultremark2 },
				{ 15, 900, R.string.resultremark5 }, { 20, 900, R.string.resultremark9 },
				{ 18, 900, R.string.resultremark7 } };
		// Each row runs a fresh finish. 1700 left of 1800 is 100 s used, which is under two
		// minutes, and 0 left is time out. The rest depend on IQ; for example, 15 right is IQ 105.
		for (int[] row : rows) {
			ResultActivity a = finish(row[0], row[1], false);
			assertEquals(a.getString(row[2]), text(a, R.id.textarticle));
		}
	}

	@Test
	public void screenshotIsSavedAsJpeg() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ResultActivity a = finish(30, 1200, false);
		a.findViewById(R.id.screenshot).performClick();
		// Exactly one file is expected, so the directory holds nothing else before the click.
		File[] files = Constans.SCREENSHOTDIR.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".jpg"));
		byte[] jpeg = Files.readAllBytes(files[0].toPath());
		assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
		// The toast gives the pictureplace text followed by the screenshot directory.
		assertEquals(a.getString(R.string.pictureplace) + Constans.SCREENSHOTDIR.getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareCarriesTheScore() {
		// Fifteen right: IQ 105.
		ResultActivity a = finish(15, 1200, false);
		a.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The started intent is a chooser that carries the SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text is share_content1 formatted with the IQ.
		assertEquals(String.format(a.getString(R.string.share_content1), 105), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void loginAndProfileGoThroughPuzzlebox() {
		PuzzleboxTest.installBox(RuntimeEnvironment.getApplication());
		ResultActivity a = finish(30, 1200, false);
		// Box installed but not logged in: the login prompt shows, and tapping login starts item
		// 0.
		assertEquals(View.VISIBLE, a.findViewById(R.id.logintitle).getVisibility());
		a.findViewById(R.id.login).performClick();
		assertEquals(0, PuzzleboxTest.sent("cn.brirovia.puzzlebox.action.START").getIntExtra("startItemId", -1));
		PuzzleboxTest.login("fb42");
		// The first result already stored the exam awards, so this one earns only the login award.
		a = finish(30, 1200, false);
		// Logged in: the login award is earned and submitted.
		assertEquals(Arrays.asList(Constans.LOGIN), a.awads);
		assertEquals(Arrays.asList("cn.brirovia.iqtest_2"),
				PuzzleboxTest.sent("cn.brirovia.puzzlebox.action.SAVE_AWARD").getStringArrayListExtra("awardList"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.userprofile).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.logintitle).getVisibility());
		a.findViewById(R.id.profile).performClick();
		// The profile button starts item 1.
		assertEquals(1, PuzzleboxTest.sent("cn.brirovia.puzzlebox.action.START").getIntExtra("startItemId", -1));
	}

	@Test
	public void mainMenuBackAndOptionsMenu() {
		ResultActivity a = finish(30, 1200, false);
		// Main menu opens IndexActivity and Back opens MainActivity. Rate stores the rated flag
		// and opens a market URI.
		a.findViewById(R.id.mainmenu).performClick();
		assertEquals(IndexActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		a = finish(30, 1200, false);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a = finish(30, 1200, false);
		shadowOf(a).clickMenuItem(R.id.rate);
		assertTrue(PreferenceUtil.getuserrate(a));
		assertEquals("market", shadowOf(a).getNextStartedActivity().getData().getScheme());
	}
}
