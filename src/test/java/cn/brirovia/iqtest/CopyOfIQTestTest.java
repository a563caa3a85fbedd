/*
 * Robolectric tests of the CopyOfIQTest exam screen. They cover paging through 39 questions,
 * answering, submitting from the answer sheet, the countdown that ends in ResultActivity, pausing,
 * the reminder posted on leaving, the Back dialog and the options menu. Each test resets the
 * statics in fresh, optionally seeds answers or a position, and then calls start. The screen
 * updates through a background loop and a clock thread, so every action is followed by poll, which
 * sleeps real time and then drains the main looper.
 */
package cn.brirovia.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.brirovia.iqtest.util.Constant;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.ExamBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** CopyOfIQTest started by its explicit intent; its state is Constant's static fields. */
@RunWith(RobolectricTestRunner.class)
public class CopyOfIQTestTest {
	ActivityController<CopyOfIQTest> controller;
	CopyOfIQTest activity;

	@Before
	public void fresh() {
		// Statics outlive each test, so every field the screen reads is reset: position 0, 39
		// empty answer slots, the clock at 39 minutes 60 seconds, and the exam not over.
		Constant.count = 0;
		Constant.ans = new char[39];
		Constant.minutes = 39;
		Constant.seconds = 60;
		Constant.skipTarget = 1;
		Constant.testOver = false;
	}

	void start() {
		// setup runs the activity through create, start and resume, so its threads are already
		// running; poll then lets them post the first state.
		controller = Robolectric.buildActivity(CopyOfIQTest.class,
				new Intent(RuntimeEnvironment.getApplication(), CopyOfIQTest.class)).setup();
		activity = controller.get();
		poll();
	}

	@After
	public void stop() throws InterruptedException {
		controller.destroy();
		// Lets the polling loop and the clock see the cleared flag.
		Thread.sleep(1100);
	}

	/** Lets the polling loop post the state, and the screen draw it. */
	void poll() {
		try {
			// Real time is needed because the loop runs on its own thread, which idling the paused
			// looper cannot advance; idle then runs what that thread posted.
			Thread.sleep(350);
		} catch (InterruptedException e) {
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		poll();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int background(int id) {
		// Returns the resource id the background was created from, so assertions can compare it
		// with R.drawable constants.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	Intent next(Class<?> screen) {
		// Takes the next started intent and checks which activity it targets.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void questionsShowAndChange() {
		start();
		assertEquals("01/39", text(R.id.tv1));
		// On question one the picture is test1; imgv5 and imgv6 are the back and forward controls.
		assertEquals(R.drawable.test1, background(R.id.imgv4));
		assertEquals(R.drawable.h1, shadowOf(((ImageButton) activity.findViewById(R.id.imgbtn8)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.leftselector, background(R.id.imgv5));
		assertEquals(R.drawable.rightselector, background(R.id.imgv6));
		click(R.id.imgv6);
		assertEquals("02/39", text(R.id.tv1));
		assertEquals(R.drawable.test2, background(R.id.imgv4));
		// Two back clicks from question 2 still end on question 1, so going back stops at the
		// first question instead of wrapping to 39.
		click(R.id.imgv5);
		click(R.id.imgv5);
		assertEquals("01/39", text(R.id.tv1));
	}

	@Test
	public void answersAreMarkedAndAdvance() {
		start();
		// imgbtn3 stores 'C' for the current question and moves forward.
		click(R.id.imgbtn3);
		assertEquals('C', Constant.ans[0]);
		assertEquals("02/39", text(R.id.tv1));
		click(R.id.imgv5);
		// Back on question 1, the chosen button shows iconbg2 while the others keep iconbg.
		assertEquals(R.drawable.iconbg2, background(R.id.imgbtn3));
		assertEquals(R.drawable.iconbg, background(R.id.imgbtn1));
	}

	@Test
	public void pastTheLastQuestionAClickGoesToTheFirstUnanswered() {
		// Only slot 0 stays empty ('\0'). Starting on the last question (index 38), forward and
		// then back is expected to land on index 0, shown as 01/39.
		for (int i = 1; i < 39; i++) {
			Constant.ans[i] = 'B';
		}
		Constant.count = 38;
		start();
		click(R.id.imgv6);
		click(R.id.imgv5);
		assertEquals(0, Constant.count);
		assertEquals("01/39", text(R.id.tv1));
	}

	@Test
	public void answeringAllShowsTheAnswerSheetWhichSubmits() {
		// Answers 0-37 are 'B' and the position is the last question, whose slot is still empty.
		for (int i = 0; i < 38; i++) {
			Constant.ans[i] = 'B';
		}
		Constant.count = 38;
		start();
		// imgbtn8 answers H for question 39, completing the sheet; the dialog then lists each
		// answer as number:letter.
		click(R.id.imgbtn8);
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(sheet.isShowing());
		String message = shadowOf(sheet).getMessage().toString();
		assertTrue(message, message.contains("1:B") && message.contains("39:H"));
		// The positive button submits; idle runs the posted start of ResultActivity, which carries
		// the exam in the "bean" extra.
		sheet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ExamBean bean = (ExamBean) next(ResultActivity.class).getSerializableExtra("bean");
		assertTrue(activity.isFinishing());
		// Scored against the IQ pack's 30 questions: A-H are options 0-7.
		assertEquals(30, bean.getAnswer().length);
		// 'B' is option index 1, so the first scored answer is 1.
		assertEquals(1, bean.getAnswer()[0]);
	}

	@Test
	public void clockCountsDownAndTimeUpReachesTheResult() {
		start();
		// A rotation: the old screen's clock thread sees its flag set again, and still one clock counts.
		controller.recreate();
		activity = controller.get();
		// (Its onPause posted the reminder; only the time-out's is checked below.)
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		long begun = System.nanoTime();
		// Time left in seconds; after the reset this is 39*60 + 60 = 2400.
		int left = Constant.minutes * 60 + Constant.seconds;
		// Seven polls are about 2.5 s of real time.
		for (int i = 0; i < 7; i++) {
			poll();
		}
		// One clock ticks at most once more than the whole seconds passed; two would tick twice as often.
		assertTrue(left - (Constant.minutes * 60 + Constant.seconds) <= (System.nanoTime() - begun) / 1e9 + 1);
		// With two seconds left the time-out must come within the 30 polls, about 10.5 s, that the
		// loop allows.
		Constant.minutes = 0;
		Constant.seconds = 2;
		boolean sawOneSecond = false;
		for (int i = 0; i < 30 && !activity.isFinishing(); i++) {
			poll();
			// Both 0:01 and the final 0:00 must be displayed, so the clock has to draw each second
			// down to zero.
			sawOneSecond |= text(R.id.tv2).equals("0:01");
		}
		assertTrue(sawOneSecond);
		assertEquals("0:00", text(R.id.tv2));
		Intent result = next(ResultActivity.class);
		// Later polls open no second result.
		poll();
		poll();
		// Getting null here shows the result screen was started only once.
		assertNull(shadowOf(activity).getNextStartedActivity());
		controller.pause();
		// Pausing an exam that has already ended is expected to post no reminder, unlike an
		// ordinary leave.
		assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		// The result screen built from that intent is expected to show the text resultremark2.
		assertEquals(shown.getString(R.string.resultremark2), ((TextView) shown.findViewById(R.id.textarticle)).getText().toString());
	}

	@Test
	public void pauseSavesTheExamForThePausePage() {
		start();
		// After one answer, imgv3 is expected to save the exam, open PauseActivity and finish this
		// screen.
		click(R.id.imgbtn1);
		click(R.id.imgv3);
		Intent pause = next(PauseActivity.class);
		assertTrue(activity.isFinishing());
		controller.pause();
		// The onPause that follows this deliberate pause posts no reminder.
		assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		// The saved index is 1, because the one answer moved the position from 0 to 1.
		assertEquals(1, PreferenceUtil.getSave(activity).getIndex());
		PauseActivity page = Robolectric.buildActivity(PauseActivity.class, pause).setup().get();
		// The pause page opened from that intent builds and stays open instead of finishing at
		// once.
		assertFalse(page.isFinishing());
	}

	@Test
	public void leavingPostsTheReminderAndComingBackOpensThePausePage() {
		start();
		// A plain pause is expected to post notification id 1, titled "IQTest Waiting", whose tap
		// opens NotificationActivity.
		controller.pause();
		Notification reminder = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("IQTest Waiting", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(NotificationActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
		// Coming back resumes into PauseActivity, not into the live exam.
		controller.resume();
		Intent pause = next(PauseActivity.class);
		// The old screen closes, so Back from the pause page can't cycle back to it.
		assertTrue(activity.isFinishing());
		assertFalse(Robolectric.buildActivity(PauseActivity.class, pause).setup().get().isFinishing());
	}

	@Test
	public void backAsksBeforeLeaving() {
		start();
		// onKeyDown consumes Back (it returns true) and shows the str_exit confirmation instead of
		// finishing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.str_exit), shadowOf(exit).getMessage().toString());
		// The negative button dismisses the dialog and the exam goes on.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		poll();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void menuOpensOurAppsAndFeedback() {
		start();
		// RoboMenu lets the test create and select menu items without a real menu on screen.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_select_more1));
		// The more-apps item starts a market search intent; the feedback item then shows a dialog
		// whose message names the app.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://search"));
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_unselect_fb1));
		AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(feedback).getMessage().toString().contains("IQTest"));
	}
}
