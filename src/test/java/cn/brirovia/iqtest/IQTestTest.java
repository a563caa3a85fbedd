/*
 * Drives the IQTest quiz screen under Robolectric. Each test first writes the shared Constant
 * application state: the answers in letters, the question index and the countdown. It then calls
 * start() to build the activity from its explicit intent and checks views by the drawable resource
 * ids they were made from, along with dialogs, started intents and posted notifications. tearDown
 * destroys the controller, so every test must call start() before it ends. Tests that read a saved
 * quiz call stopClock first, so the clock thread cannot change the time left between setting it
 * and saving it.
 */
package cn.brirovia.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.brirovia.iqtest.util.Constant;
import cn.brirovia.iqtest.viewevent.HintDialog;
import cn.brirovia.iqtest.viewevent.Panel;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.ExamBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;
import com.google.ads.AdView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** IQTest started by its explicit intent, with util.Constant as the Application. */
@RunWith(RobolectricTestRunner.class)
public class IQTestTest {
	/**
	 * Answer buttons in option order: index 0 is choice A and index 7 is choice H, as
	 * answersAToHAreMarkedAndAdvance relies on.
	 */
	static final int[] BUTTONS = { R.id.imgbtn1, R.id.imgbtn2, R.id.imgbtn3, R.id.imgbtn4, R.id.imgbtn5,
			R.id.imgbtn6, R.id.imgbtn7, R.id.imgbtn8 };
	/**
	 * The same application object the activity gets. Tests write its fields before start() so the
	 * screen reads them on creation, and read them afterwards to see what the screen stored.
	 */
	Constant state = (Constant) RuntimeEnvironment.getApplication();
	ActivityController<IQTest> controller;
	IQTest activity;

	void start() {
		// setup() runs create, start, postCreate, resume and visible, so the first question is
		// drawn and the clock thread is running by the time this returns.
		controller = Robolectric.buildActivity(IQTest.class,
				new Intent(RuntimeEnvironment.getApplication(), IQTest.class)).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// Ends the screen's two threads.
		controller.destroy();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Gives the resource id a drawable was created from, so tests compare images by id instead of
	 * by pixels.
	 */
	static int res(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	int background(int id) {
		return res(activity.findViewById(id).getBackground());
	}

	/** Ends the clock's thread and sets the time left, so a save reads it exactly. */
	void stopClock(int minutes, int seconds) throws InterruptedException {
		// Interrupt and then join, so the thread has surely stopped before the countdown is
		// written; without the join, a last tick could overwrite the values set below.
		activity.timerThread.interrupt();
		activity.timerThread.join();
		state.setCountdownMinutes(minutes);
		state.setCountdownSeconds(seconds);
	}

	/** The pause page built from the intent IQTest started. */
	static PauseActivity pausePage(Intent pause) {
		assertEquals(PauseActivity.class.getName(), pause.getComponent().getClassName());
		// Setting the page up checks that it accepts this intent and stays open instead of
		// finishing at once.
		PauseActivity page = Robolectric.buildActivity(PauseActivity.class, pause).setup().get();
		assertFalse(page.isFinishing());
		return page;
	}

	ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void firstQuestionShowsWithEightChoicesIconsAndBanner() {
		start();
		// The counter is the one-based question number, padded to two digits, over 39 questions.
		assertEquals("01/39", text(R.id.tv1));
		assertEquals(R.drawable.test1, background(R.id.imgv4));
		int[] options = { R.drawable.a1, R.drawable.b1, R.drawable.c1, R.drawable.d1, R.drawable.e1,
				R.drawable.f1, R.drawable.g1, R.drawable.h1 };
		for (int i = 0; i < 8; i++) {
			assertEquals(options[i], res(((ImageButton) activity.findViewById(BUTTONS[i])).getDrawable()));
			assertEquals(R.drawable.iconbg, background(BUTTONS[i]));
		}
		// No Prev on the first question.
		assertEquals(R.drawable.toclear, background(R.id.imgv5));
		assertEquals(R.drawable.rightselector, background(R.id.imgv6));
		// The direct-tap bar's first child holds the five icons, and the fifth must be visible.
		ViewGroup icons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.directtap)).getChildAt(0);
		assertEquals(5, icons.getChildCount());
		assertEquals(View.VISIBLE, icons.getChildAt(4).getVisibility());
		// The banner container's first child must be the ad view.
		assertTrue(((ViewGroup) activity.findViewById(R.id.openxad)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void answersAToHAreMarkedAndAdvance() {
		start();
		// Each tap stores its letter at the current index and advances, so eight taps fill
		// questions 1 to 8 and leave the counter at 09.
		for (int id : BUTTONS) {
			click(id);
		}
		assertEquals("ABCDEFGH", new String(state.letters, 0, 8));
		assertEquals("09/39", text(R.id.tv1));
		// Prev returns to question 8. Its chosen button (H, the last) gets the selected
		// background, while the others keep the plain one.
		click(R.id.imgv5);
		assertEquals(R.drawable.iconbg2, background(R.id.imgbtn8));
		assertEquals(R.drawable.iconbg, background(R.id.imgbtn1));
	}

	@Test
	public void prevAndNextMove() {
		start();
		click(R.id.imgv6);
		assertEquals("02/39", text(R.id.tv1));
		assertEquals(R.drawable.test2, background(R.id.imgv4));
		// Two Prev taps from question 2: the first lands on question 1 and the second has no
		// earlier question, so the counter stays at 01.
		click(R.id.imgv5);
		click(R.id.imgv5);
		assertEquals("01/39", text(R.id.tv1));
		// Next on the last question goes back to the unanswered one.
		state.setQuestionIndex(38);
		click(R.id.imgv6);
		assertEquals("01/39", text(R.id.tv1));
		// Once question 1 is answered, the first unanswered one is question 2, so Next from
		// question 39 lands there.
		state.letters[0] = 'A';
		state.setQuestionIndex(38);
		click(R.id.imgv6);
		assertEquals("02/39", text(R.id.tv1));
	}

	@Test
	public void answeringAllShowsTheHintAndThePanel() {
		// Questions 1 to 38 are answered before start, so the screen opens on question 39, the
		// only one left.
		for (int i = 0; i < 38; i++) {
			state.letters[i] = 'A';
		}
		state.setQuestionIndex(38);
		start();
		assertEquals("39/39", text(R.id.tv1));
		// Answering the last open question stores C and brings up the hint dialog.
		click(R.id.imgbtn3);
		assertEquals('C', state.letters[38]);
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(hint instanceof HintDialog && hint.isShowing());
		Panel panel = (Panel) activity.findViewById(R.id.bottomPanel);
		// Running a second of main-looper time lets the work the panel posted finish before its
		// state is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(panel.isOpen());
		// The hint's positive button closes the panel again, which is also checked after a second
		// of looper time.
		hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(panel.isOpen());
	}

	@Test
	public void clockCountsDownAndTimeUpEndsTheQuiz() throws InterruptedException {
		// Two seconds left: the clock should show 0:02, then 0:01, then reach zero and end the
		// quiz.
		state.setCountdownMinutes(0);
		state.setCountdownSeconds(2);
		start();
		assertEquals("0:02", text(R.id.tv2));
		boolean sawOneSecond = false;
		// The clock ticks on its own thread in real time, so each round sleeps and then idles the
		// main looper to run the posted view updates; 100 rounds of 100 ms allow ten seconds
		// before giving up.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			// 0:01 is shown only for a short time, so it is caught inside the loop instead of
			// being asserted afterwards.
			sawOneSecond |= text(R.id.tv2).equals("0:01");
		}
		assertTrue(sawOneSecond);
		assertTrue(state.isGameOver());
		assertTrue(activity.isFinishing());
		assertEquals("0:00", text(R.id.tv2));
		// Leaving at time-up posts no reminder.
		controller.pause();
		assertEquals(0, notifications().size());
	}

	@Test
	public void pauseHandsOverToPauseActivityWithoutALoop() throws InterruptedException {
		// B on question 1 and index 7 give known values for checking the save below.
		state.letters[0] = 'B';
		state.setQuestionIndex(7);
		start();
		// 2 minutes and 5 seconds, which is 125 seconds.
		stopClock(2, 5);
		// The pause button saves the quiz, starts the pause page and finishes this screen.
		click(R.id.imgv3);
		Intent pause = shadowOf(activity).getNextStartedActivity();
		assertTrue(activity.isFinishing());
		// Pausing a finishing screen must stop the clock and post no reminder.
		controller.pause();
		assertFalse(state.isTimerRunning());
		assertEquals(0, notifications().size());
		// IQTest's quiz is saved: B is option 1, question index 7, 2:05 left of the 40 minutes.
		ExamBean save = PreferenceUtil.getSave(activity);
		// Answers are stored as option indices, so A is 0 and B is 1; unanswered questions hold
		// -1.
		assertEquals(1, save.getAnswer()[0]);
		assertEquals(-1, save.getAnswer()[1]);
		assertEquals(7, save.getIndex());
		// 2 × 60 + 5 = 125 seconds left, out of a total of 40 × 60 = 2400 seconds.
		assertEquals(125, save.getAvailabletime());
		assertEquals(2400, save.getTotaltime());
		// The page shows it (index 7 is question 8) and continue leads on.
		PauseActivity page = pausePage(pause);
		String title = ((TextView) page.findViewById(R.id.pausetitle)).getText().toString();
		assertTrue(title, title.contains("第：8道题") && title.contains("02:05"));
		page.findViewById(R.id.pausestart).performClick();
		assertEquals(ExamActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Leave target 3 held only for that hand-over: leaving a new IQTest posts the reminder again.
		controller.destroy();
		// A fresh screen that is simply paused posts the reminder under id 1.
		start();
		controller.pause();
		assertNotNull(notifications().getNotification(1));
	}

	@Test
	public void backAsksBeforeLeaving() {
		start();
		// Back is consumed (returns true) and only asks first: a dialog shows the exit message.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(activity.getString(R.string.str_exit), shadowOf(exit).getMessage().toString());
		// The negative button dismisses the dialog; the screen stays open and starts nothing.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void menuOpensOurAppsAndFeedback() {
		start();
		// The options menu is filled into a RoboMenu, and items are selected by id directly, with
		// no real menu bar.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_select_more1));
		Intent apps = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apps.getAction());
		// More apps opens a VIEW intent on a market search URI.
		assertTrue(apps.getDataString().startsWith("market://search"));
		// Feedback shows a dialog titled with the feedback string.
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_unselect_fb1));
		AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.feedback), shadowOf(feedback).getTitle().toString());
	}

	@Test
	public void leavingPostsTheReminderThatLeadsBack() throws InterruptedException {
		// An exam left from ExamActivity (question 20, 16:39 left) is not what the pause page shows.
		ExamBean old = new ExamBean();
		// This save exists before start, so the test can tell whether leaving overwrote it.
		old.setIndex(20);
		old.setAvailabletime(999);
		PreferenceUtil.setSave(RuntimeEnvironment.getApplication(), old);
		start();
		stopClock(2, 5);
		// Leaving without pausing saves the quiz and posts reminder id 1.
		controller.pause();
		Notification reminder = notifications().getNotification(1);
		assertEquals("IQTest Waiting", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("continue IQTest!", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
		// Tapping the reminder opens NotificationActivity; creating it clears the reminder and
		// starts the pause page.
		NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, tap).create().get();
		assertEquals(0, notifications().size());
		// The reminder's pause page shows IQTest's quiz, saved on leaving.
		String title = ((TextView) pausePage(shadowOf(opened).getNextStartedActivity()).findViewById(R.id.pausetitle)).getText().toString();
		assertTrue(title, title.contains("02:05") && !title.contains("16:39"));
		// Coming back saves IQTest's quiz, hands over and closes, so Back has no old screen to cycle to.
		controller.resume();
		Intent pause = shadowOf(activity).getNextStartedActivity();
		assertTrue(activity.isFinishing());
		// The finishing screen's pause again posts no reminder.
		controller.pause();
		assertEquals(0, notifications().size());
		title = ((TextView) pausePage(pause).findViewById(R.id.pausetitle)).getText().toString();
		assertTrue(title, title.contains("02:05") && !title.contains("16:39"));
	}
}
