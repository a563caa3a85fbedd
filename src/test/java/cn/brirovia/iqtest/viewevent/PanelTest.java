/*
 * Builds a bottom Panel in code with a 40 px handle over 200 px of content, then checks that
 * tapping and dragging the handle open and close it and that the listener hears each settle.
 * Because nothing is inflated from XML, setUp adds the children and then calls onFinishInflate
 * itself. settle() advances the paused main looper by a second, longer than the 300 ms animation,
 * so every assertion sees the final state. The calls builder records listener events in order
 * across a whole test.
 */
package cn.brirovia.iqtest.viewevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.brirovia.iqtest.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {
	Panel panel;
	View handle;
	StringBuilder calls = new StringBuilder();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A bottom panel (position 1) as the exam layout has it: handle above a 200 px content.
		panel = new Panel(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.animationDuration, "300").addAttribute(R.attr.position, "1")
				.addAttribute(R.attr.handle, "@id/panleico").addAttribute(R.attr.content, "@id/panelcontent")
				.build());
		handle = new View(activity);
		handle.setId(R.id.panleico);
		View content = new View(activity);
		content.setId(R.id.panelcontent);
		// The views must carry the ids named by the handle and content attributes, and the handle
		// is added first, above the content.
		panel.addView(handle, new LinearLayout.LayoutParams(100, 40));
		panel.addView(content, new LinearLayout.LayoutParams(100, 200));
		// Called by hand because the children were added in code; it comes after both addView
		// calls.
		panel.onFinishInflate();
		panel.setOnPanelListener(new Panel.OnPanelListener() {
			public void onPanelOpened(Panel p) {
				calls.append("opened ");
			}

			public void onPanelClosed(Panel p) {
				calls.append("closed ");
			}
		});
		// Width fixed at 100 px; the height wraps, so it follows the handle and whatever content
		// is shown.
		activity.setContentView(panel, new FrameLayout.LayoutParams(100, FrameLayout.LayoutParams.WRAP_CONTENT));
		settle();
	}

	void settle() {
		// idleFor moves the looper clock forward and runs every animation frame and delayed
		// message due within that second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void handleTapOpensThenClosesAndTellsTheListener() {
		assertFalse(panel.isOpen());
		handle.performClick();
		settle();
		assertTrue(panel.isOpen());
		// The close goes through the panel's own click method rather than a second tap on the
		// handle.
		panel.onClickListener();
		settle();
		assertFalse(panel.isOpen());
		// A closed panel hides its content entirely, so it measures to the handle alone.
		assertEquals(View.GONE, panel.getContent().getVisibility());
		assertEquals("opened closed ", calls.toString());
	}

	/**
	 * Sends DOWN at the first y, a MOVE for each later y 400 ms apart, then UP at the last y, all
	 * at x = 50 in handle coordinates; a negative y is above the handle.
	 */
	void drag(float... ys) {
		long t = SystemClock.uptimeMillis();
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		settle();
		for (int i = 1; i < ys.length; i++) {
			t += 400;
			handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		// UP takes the last y again, so the release happens where the final MOVE left the handle.
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
		settle();
	}

	@Test
	public void dragReleasedSettlesAtTheNearerEnd() {
		// Up by 60 of 200: still nearer closed.
		drag(20, 0, -40);
		assertFalse(panel.isOpen());
		// Up by 150: nearer open.
		drag(20, -60, -130);
		assertTrue(panel.isOpen());
		// The first drag ends where it began yet still logs closed: the listener is told on every
		// settle, not only when the state changes.
		assertEquals("closed opened ", calls.toString());
	}
}
