/*
 * Robolectric tests of ExamActivity, driven through its views. They cover picking options,
 * prev/next and the answer grid, committing to ResultActivity, the countdown,
 * pause/resume/restart, home, saving on leave and restoring, and Back. The question number and the
 * clock are read back from digit images by matching each drawable's resource id against DIGITS.
 * The countdown runs on its own thread, so wait sleeps real time before letting the main looper
 * run a second of posted work, while click and back only drain the looper. Saves go through
 * PreferenceUtil, which keeps them across tests inside one test method's application.
 */
package cn.brirovia.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.ExamBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.Constans;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.LoaddateUtil;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The exam screen as a user runs it: the shipped packs (styles 0/1) and the math packs on storage (2/3). */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {
	/**
	 * The index is the digit: DIGITS[d] is the picture for d.
	 */
	static final int[] DIGITS = { R.drawable.ic_00, R.drawable.ic_01, R.drawable.ic_02, R.drawable.ic_03,
			R.drawable.ic_04, R.drawable.ic_05, R.drawable.ic_06, R.drawable.ic_07, R.drawable.ic_08, R.drawable.ic_09 };
	/**
	 * Option ids in order, so position i in optionMarks is option i+1.
	 */
	static final int[] OPTIONS = { R.id.option1img, R.id.option2img, R.id.option3img, R.id.option4img,
			R.id.option5img, R.id.option6img, R.id.option7img, R.id.option8img };

	ActivityController<ExamActivity> controller;
	ExamActivity exam;

	ExamActivity start(int style) {
		// These navigation flags are static, so each launch clears them.
		Constans.go_result = false;
		Constans.go_home = false;
		// The style extra selects the pack; the 200 ms wait then lets the countdown show its first
		// values.
		controller = Robolectric.buildActivity(ExamActivity.class, new Intent().putExtra("style", style)).setup();
		exam = controller.get();
		wait(200);
		return exam;
	}

	@After
	public void leave() {
		// stops the countdown thread
		controller.pause();
	}

	/** Real time for the countdown thread, then the main looper runs what it posted. */
	void wait(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
		// idleFor also moves the looper's clock on by a second, so work posted with a delay inside
		// that second runs too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	void click(int id) {
		exam.findViewById(id).performClick();
		// Runs whatever the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	void back() {
		exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static int res(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/** The number the digit images show. */
	int number(int... ids) {
		int n = 0;
		for (int id : ids) {
			int shown = res(((ImageView) exam.findViewById(id)).getDrawable());
			int digit = 0;
			// A linear search through DIGITS; a picture that is not in the table runs past the end
			// and throws ArrayIndexOutOfBoundsException.
			while (DIGITS[digit] != shown)
				digit++;
			// Example: images ic_01 then ic_07 give 0*10 + 1 = 1, then 1*10 + 7 = 17.
			n = n * 10 + digit;
		}
		return n;
	}

	int question() {
		return number(R.id.qestionindex1, R.id.qestionindex2);
	}

	int seconds() {
		// Two digits of minutes and two of seconds: 29 and 58 give 29*60 + 58 = 1798.
		return number(R.id.time1, R.id.time2) * 60 + number(R.id.time3, R.id.time4);
	}

	boolean shown(int id) {
		return exam.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Which options are marked, e.g. "..x....." */
	String optionMarks() {
		StringBuilder b = new StringBuilder();
		for (int id : OPTIONS)
			b.append(res(exam.findViewById(id).getBackground()) == R.drawable.ic_circlebackground_ok ? 'x' : '.');
		return b.toString();
	}

	/** The answer grid's marks, opening the panel to see them. */
	String gridMarks() {
		// The grid is read with the panel shown, so panleico is clicked when it is hidden; the
		// panel is left open afterwards.
		if (!shown(R.id.panelcontent))
			click(R.id.panleico);
		ViewGroup grid = (ViewGroup) exam.findViewById(R.id.gridgview);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++)
			b.append(res(grid.getChildAt(i).getBackground()) == R.drawable.ic_circlebackground_ok ? 'x' : '.');
		return b.toString();
	}

	Intent next() {
		// Null when nothing new has been started.
		return shadowOf(exam).getNextStartedActivity();
	}

	@Test
	public void eachStyleShowsQuestionOneWithEightOptionsAndThePackTime() throws Exception {
		// Expected question totals for styles 0-3.
		int[] counts = { 30, 30, 20, 40 };
		for (int style = 0; style < 4; style++) {
			if (style >= 2) {
				// Styles 2 and 3 read their packs from storage, so the stub pack files are copied
				// to Constans.MATH20 or MATH40 first.
				File file = style == 2 ? Constans.MATH20 : Constans.MATH40;
				file.getParentFile().mkdirs();
				Files.copy(new File("stubs/packs/" + file.getName()).toPath(), file.toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
			start(style);
			assertEquals(1, question());
			assertEquals(counts[style], number(R.id.totalquestion1, R.id.totalquestion2));
			for (int id : OPTIONS)
				assertNotNull(((ImageView) exam.findViewById(id)).getDrawable());
			assertNotNull(((ImageView) exam.findViewById(R.id.questionimage)).getDrawable());
			// The shown time must be one or two seconds below the pack's limit: a limit of 1800
			// accepts 1799 or 1798.
			int limit = LoaddateUtil.getPgzinfo().getmLimitTime();
			assertTrue(seconds() + " of " + limit, seconds() < limit && seconds() >= limit - 2);
			// Pauses this style's countdown before the next style starts; @After pauses the last
			// one.
			leave();
		}
	}

	@Test
	public void choosingAnOptionAdvancesAndMarksIt() {
		start(0);
		// Picking an option advances at once, so question 2 shows no mark while the grid marks
		// question 1.
		click(R.id.option3img);
		assertEquals(2, question());
		assertEquals("........", optionMarks());
		assertTrue(gridMarks().startsWith("x.."));
		// After ok and option 8 on question 2, two prve clicks reach question 1, where option 3
		// still shows as marked.
		click(R.id.ok);
		click(R.id.option8img);
		click(R.id.prve);
		click(R.id.prve);
		assertEquals(1, question());
		assertEquals("..x.....", optionMarks());
		assertTrue(gridMarks().startsWith("xx.."));
	}

	@Test
	public void prevNextAndTheAnswerGridMoveBetweenQuestions() {
		start(1);
		// next, next, prve moves from question 1 to 3 and back to 2.
		click(R.id.next);
		click(R.id.next);
		click(R.id.prve);
		assertEquals(2, question());
		// Opens the panel so the grid has children to click.
		gridMarks();
		GridView grid = (GridView) exam.findViewById(R.id.gridgview);
		// Clicking grid position 9 (zero-based) jumps to question 10 and closes the panel.
		grid.performItemClick(grid.getChildAt(9), 9, 9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(10, question());
		assertEquals(View.GONE, exam.findViewById(R.id.panelcontent).getVisibility());
	}

	@Test
	public void answeringAllShowsCommitWhichOpensTheResultWithTheExam() {
		start(0);
		// 29 picks answer questions 1-29 and leave the exam on question 30.
		for (int i = 0; i < 29; i++)
			click(R.id.option2img);
		assertEquals(29, gridMarks().replace(".", "").length());
		click(R.id.ok);
		// commit stays hidden until all 30 questions are answered.
		assertTrue(!shown(R.id.commit));
		click(R.id.option2img);
		// The last answer both shows commit and opens the panel.
		assertTrue(shown(R.id.commit) && shown(R.id.panelcontent));
		assertEquals(30, gridMarks().replace(".", "").length());
		click(R.id.commit);
		Intent result = next();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		ExamBean bean = (ExamBean) result.getSerializableExtra("bean");
		int[] twos = new int[30];
		// Option 2 is stored as index 1, so every answer is expected to be 1.
		Arrays.fill(twos, 1);
		assertTrue(Arrays.equals(twos, bean.getAnswer()));
		// Pack 0's total time is 1800 seconds.
		assertEquals(1800, bean.getTotaltime());
		assertTrue(exam.isFinishing());
		// leaving for the result keeps no save
		controller.pause();
		assertNull(PreferenceUtil.getSave(exam));
	}

	/** A save at question index 2 with the given time left and the first two answered. */
	static void save(int style, int time) {
		ExamBean bean = new ExamBean();
		int[] answers = new int[30];
		// Every slot starts at -1; slots 0 and 1 then hold 1 and 4, which are options 2 and 5.
		Arrays.fill(answers, -1);
		answers[0] = 1;
		answers[1] = 4;
		bean.setAnswer(answers);
		bean.setIndex(2);
		bean.setAvailabletime(time);
		bean.setTotaltime(1800);
		bean.setStyle(style);
		// Written through the application context before the activity is built, so it is already
		// there when the activity starts.
		PreferenceUtil.setSave(RuntimeEnvironment.getApplication(), bean);
	}

	@Test
	public void countdownReachingZeroShowsTheToastAndOpensTheResult() {
		// A style-0 save with 1 second left; start restores it behind the pause page, and
		// pausestart resumes the clock.
		save(0, 1);
		start(0);
		click(R.id.pausestart);
		// Waits up to 30 times 100 ms of real time for the activity to finish.
		for (int i = 0; i < 30 && !exam.isFinishing(); i++)
			wait(100);
		assertEquals(exam.getString(R.string.timeisup), ShadowToast.getTextOfLatestToast());
		Intent result = next();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		// The result carries 0 seconds left.
		assertEquals(0, ((ExamBean) result.getSerializableExtra("bean")).getAvailabletime());
	}

	@Test
	public void pauseShowsThePausePageAndResumeContinues() {
		start(0);
		click(R.id.pause);
		assertTrue(shown(R.id.pausepage));
		// While paused, the clock may still drop by one tick that the thread already had under
		// way.
		int paused = seconds();
		// past the thread's one-second sleep
		wait(1500);
		assertTrue(seconds() >= paused - 1);
		paused = seconds();
		click(R.id.pausestart);
		assertTrue(!shown(R.id.pausepage));
		// 2.2 s after resuming, at least two ticks must have passed.
		wait(2200);
		assertTrue(seconds() < paused - 1);
	}

	@Test
	public void restartClearsTheAnswersAndTheTime() {
		start(0);
		click(R.id.option1img);
		click(R.id.option1img);
		assertTrue(gridMarks().startsWith("xx."));
		// Lets the clock drop below the full time before the restart.
		wait(1200);
		click(R.id.pause);
		click(R.id.restart);
		assertTrue(!shown(R.id.pausepage));
		assertEquals(1, question());
		assertEquals("........", optionMarks());
		wait(1100);
		// Within 1.1 s of the restart the clock is back near 1800, at least 1798.
		assertTrue(seconds() >= 1798);
		// No grid cell is marked, so restart cleared every answer.
		assertTrue(gridMarks().indexOf('x') < 0);
	}

	@Test
	public void homeGoesToIndexWithTheSaveCleared() {
		start(0);
		click(R.id.option1img);
		click(R.id.pause);
		// The pause wrote a save, so its later absence shows that home removed it.
		assertNotNull(PreferenceUtil.getSave(exam));
		click(R.id.homebtn);
		assertEquals(IndexActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(exam.isFinishing());
		controller.pause();
		assertNull(PreferenceUtil.getSave(exam));
	}

	@Test
	public void leavingSavesAndReopeningRestoresBehindThePausePage() {
		start(0);
		click(R.id.option2img);
		click(R.id.option5img);
		// Full teardown; the save should hold index 2 after two answers, with option 5 stored as 4
		// for question 2.
		controller.pause().stop().destroy();
		ExamBean saved = PreferenceUtil.getSave(exam);
		assertEquals(2, saved.getIndex());
		assertEquals(4, saved.getAnswer()[1]);
		// Reopening restores behind the pause page on question 3, and the clock stays at the saved
		// time while paused.
		start(0);
		assertTrue(shown(R.id.pausepage));
		assertEquals(3, question());
		assertEquals(saved.getAvailabletime(), seconds());
		click(R.id.pausestart);
		click(R.id.prve);
		// prve shows question 2 with option 5 still marked.
		assertEquals("....x...", optionMarks());
		wait(1200);
		assertTrue(seconds() < saved.getAvailabletime());
	}

	@Test
	public void aSaveOfAnotherStyleIsDiscarded() {
		// A style-1 save with 100 s left is ignored when style 0 opens: question 1 and an almost
		// full clock (at least 1798 of 1800).
		save(1, 100);
		start(0);
		assertTrue(!shown(R.id.pausepage));
		assertEquals(1, question());
		assertTrue(seconds() >= 1798);
	}

	@Test
	public void backClosesThePanelThenThePausePageThenGoesToMain() {
		start(0);
		click(R.id.panleico);
		// Back first closes an open panel without leaving the screen.
		back();
		assertEquals(View.GONE, exam.findViewById(R.id.panelcontent).getVisibility());
		assertNull(next());
		click(R.id.pause);
		// With the pause page shown, Back hides it and the clock runs again.
		back();
		assertTrue(!shown(R.id.pausepage));
		int resumed = seconds();
		wait(1200);
		assertTrue(seconds() < resumed);
		// With nothing open, Back goes to MainActivity.
		back();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}
}
