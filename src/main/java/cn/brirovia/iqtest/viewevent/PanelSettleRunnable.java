/*
 * Works out the start and end offsets of one panel move from the state, the drag offsets and the
 * fling velocity. It then starts a TranslateAnimation whose end listener returns the panel to
 * READY.
 */
package cn.brirovia.iqtest.viewevent;

import android.view.animation.TranslateAnimation;

/**
 * Moves the panel to its open or closed end: after a tap or toggle it flips the state, after a
 * drag it goes to the nearer end and after a fling in the fling's direction.
 */
class PanelSettleRunnable implements Runnable {
	private final Panel panel;

	PanelSettleRunnable(Panel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		// A second post of the same move, or one after it ended, does nothing.
		if (panel.state != Panel.State.ABOUT_TO_ANIMATE && panel.state != Panel.State.TRACKING
				&& panel.state != Panel.State.FLYING) {
			return;
		}
		boolean vertical = panel.orientation == Panel.VERTICAL;
		int size = vertical ? panel.contentHeight : panel.contentWidth;
		// The closed content lies one size away on its own side: before the handle for 0 and 2.
		int closed = panel.position == 0 || panel.position == 2 ? -size : size;
		float from;
		boolean open;
		if (panel.state == Panel.State.ABOUT_TO_ANIMATE) {
			// A prepared tap starts at the current end (0 when open, closed when closed) and goes
			// to the other end.
			from = panel.contentVisible ? 0 : closed;
			open = !panel.contentVisible;
		} else {
			from = vertical ? panel.offsetY : panel.offsetX;
			if (panel.state == Panel.State.FLYING && panel.flingVelocity != 0) {
				// A fling toward the closed side closes.
				open = (panel.flingVelocity > 0) != (closed > 0);
			} else {
				// Nearer end: with size 200, a drag at -80 is within 100, so it opens; a drag at
				// -130 closes.
				open = Math.abs(from) < size / 2f;
			}
		}
		float to = open ? 0 : closed;
		int duration = panel.duration;
		// Example: duration 400, size 200, from -50 to 0 gives 100 ms. A size of 0 keeps the full
		// duration.
		if (size > 0 && panel.state != Panel.State.ABOUT_TO_ANIMATE) {
			duration = (int) (panel.duration * Math.abs(to - from) / size);
		}
		// Changing the state first makes a repeated post return at the top. contentVisible tells
		// the end listener whether to hide the content.
		panel.state = Panel.State.ANIMATING;
		panel.contentVisible = open;
		TranslateAnimation animation = vertical ? new TranslateAnimation(0, 0, from, to)
				: new TranslateAnimation(from, to, 0, 0);
		animation.setDuration(duration);
		animation.setAnimationListener(panel.animationListener);
		if (panel.interpolator != null) {
			animation.setInterpolator(panel.interpolator);
		}
		panel.startAnimation(animation);
	}
}
