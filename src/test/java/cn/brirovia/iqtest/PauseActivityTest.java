/*
 * Checks PauseActivity over a save written by pause(), and which screen each way out of it starts.
 * Also checks NotificationActivity, which clears reminder 1 and forwards to the pause page. check
 * reads the next started intent, its style extra (-1 when the extra is absent) and whether a save
 * is still stored, and expects the page to be finishing.
 */
package cn.brirovia.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.ExamBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pause page over a saved exam (style 1, question 7, 125 s left), and the notification that opens it. */
@RunWith(RobolectricTestRunner.class)
public class PauseActivityTest {

	/**
	 * Every call writes a fresh save, since restart and home delete it and the next case needs it
	 * back.
	 */
	private static PauseActivity pause() {
		ExamBean bean = new ExamBean();
		bean.setStyle(1);
		bean.setIndex(7);
		bean.setAvailabletime(125);
		PreferenceUtil.setSave(RuntimeEnvironment.getApplication(), bean);
		return Robolectric.buildActivity(PauseActivity.class).setup().get();
	}

	/** The screen started next, its style extra, and whether the save is still there. */
	private static void check(PauseActivity a, Class<?> next, int style, boolean saved) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		assertEquals(style, intent.getIntExtra("style", -1));
		// Only whether a save exists is compared; its contents are checked through the title.
		assertEquals(saved, PreferenceUtil.getSave(a) != null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void showsTheSaveAndResumesRestartsOrGoesHome() {
		PauseActivity a = pause();
		String title = ((TextView) a.findViewById(R.id.pausetitle)).getText().toString();
		// Index 7 is the eighth question.
		assertTrue(title, title.contains("第：8道题") && title.contains("02:05"));
		// Continue and Back both resume style 1 and keep the save. Restart opens style 1 but
		// deletes the save, and home opens MainActivity with no style extra and deletes the save
		// too.
		a.findViewById(R.id.pausestart).performClick();
		check(a, ExamActivity.class, 1, true);
		a = pause();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		check(a, ExamActivity.class, 1, true);
		a = pause();
		a.findViewById(R.id.pauserestart).performClick();
		check(a, ExamActivity.class, 1, false);
		a = pause();
		a.findViewById(R.id.pausehome).performClick();
		check(a, MainActivity.class, -1, false);
	}

	@Test
	public void notificationOpensThePausePage() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reminder id 1 is posted by hand, and creating NotificationActivity must cancel it.
		nm.notify(1, new Notification());
		assertNotNull(shadowOf(nm).getNotification(1));
		NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		assertNull(shadowOf(nm).getNotification(1));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PauseActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
