/*
 * Checks the home screen: the launcher path that opens IndexActivity, the choose-game button that
 * leads to a saved exam or to the game menu, and the awards and history score sent at start when
 * PuzzleboxTest reports a logged-in user. Saves are written through PreferenceUtil before the
 * click, so the screen reads them only when the button is pressed.
 */
package cn.brirovia.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import cn.brirovia.iqtest.util.Constant;
import cn.brirovia.puzzlebox.sdk.api.PuzzleboxTest;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.ExamBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.UnSendBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;

import java.util.Arrays;

import net.prinevan.ad.AdLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@Test
	public void launcherOpensTheHomeScreen() throws Exception {
		// Starting through Start.launch also checks which activity the launcher path lands on, and
		// that the application is Constant.
		ActivityController<? extends Activity> controller = Start.launch();
		Activity activity = controller.get();
		assertTrue(activity instanceof IndexActivity);
		assertTrue(activity.getApplication() instanceof Constant);
		assertEquals("Choose game", ((Button) activity.findViewById(R.id.choosegame)).getText().toString());
		assertTrue(activity.findViewById(R.id.adlayout) instanceof AdLayout);
		// the Puzzlebox app is not installed: its button opens the market
		activity.findViewById(R.id.puzzlebox).performClick();
		assertEquals("market://details?id=cn.brirovia.puzzlebox.sdk",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// Runs the rest of the lifecycle so the screen does not stay alive.
		controller.pause().stop().destroy();
	}

	/** Clicks "choose game" with the given saved exam style (null: no save); returns what opened. */
	private static Intent chooseGame(Integer style) {
		// The save is written after setup, so the click handler reads it, not onCreate.
		Activity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		if (style != null) {
			ExamBean save = new ExamBean();
			save.setStyle(style);
			PreferenceUtil.setSave(activity, save);
		}
		activity.findViewById(R.id.choosegame).performClick();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void chooseGameResumesASavedExamOrOpensTheMenu() {
		// With no save the menu opens; style 0 resumes ExamActivity with the style as an extra.
		assertEquals(MainActivity.class.getName(), chooseGame(null).getComponent().getClassName());
		Intent exam = chooseGame(0);
		assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals(0, exam.getIntExtra("style", -1));
		// math 20 saved but its pack is not on the (mounted) storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Style 2 with its pack missing falls back to the menu instead of opening an exam.
		assertEquals(MainActivity.class.getName(), chooseGame(2).getComponent().getClassName());
	}

	@Test
	public void loggedInStartSendsAwardsAndHistory() {
		PuzzleboxTest.installBox(RuntimeEnvironment.getApplication());
		// The user id is arbitrary; being logged in is what earns and sends the login award.
		PuzzleboxTest.login("fb42");
		// nothing pending, no awards stored: the login award (2) is sent
		Robolectric.buildActivity(IndexActivity.class).setup();
		// Award ids are sent as the package name, an underscore and the award number.
		assertEquals(Arrays.asList("cn.brirovia.iqtest_2"),
				PuzzleboxTest.sent("cn.brirovia.puzzlebox.action.SAVE_AWARD").getStringArrayListExtra("awardList"));
		// No service is started for this; the award goes only through what PuzzleboxTest records.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// pending awards are sent with the history score
		UnSendBean pending = new UnSendBean();
		// With award 4 pending and a history score of 110, a second start sends award 4 (not the
		// login award again) together with 110 as highestScore.
		pending.getList().add(4);
		PreferenceUtil.setsendbean(RuntimeEnvironment.getApplication(), pending);
		PreferenceUtil.sethistory(RuntimeEnvironment.getApplication(), 110);
		Robolectric.buildActivity(IndexActivity.class).setup();
		assertEquals(Arrays.asList("cn.brirovia.iqtest_4"),
				PuzzleboxTest.sent("cn.brirovia.puzzlebox.action.SAVE_AWARD").getStringArrayListExtra("awardList"));
		assertEquals(110, PuzzleboxTest.sent("cn.brirovia.puzzlebox.action.SAVE_SCORE").getIntExtra("highestScore", -1));
	}
}
