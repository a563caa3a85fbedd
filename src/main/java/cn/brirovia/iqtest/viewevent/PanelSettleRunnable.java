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
		Panel p = panel;
		// A second post of the same move, or one after it ended, does nothing.
		if (p.state != Panel.State.ABOUT_TO_ANIMATE && p.state != Panel.State.TRACKING
				&& p.state != Panel.State.FLYING) {
			return;
		}
		boolean vertical = p.orientation == Panel.VERTICAL;
		int size = vertical ? p.contentHeight : p.contentWidth;
		// The closed content lies one size away on its own side: before the handle for 0 and 2.
		int closed = p.position == 0 || p.position == 2 ? -size : size;
		float from;
		boolean open;
		if (p.state == Panel.State.ABOUT_TO_ANIMATE) {
			from = p.contentVisible ? 0 : closed;
			open = !p.contentVisible;
		} else {
			from = vertical ? p.offsetY : p.offsetX;
			if (p.state == Panel.State.FLYING && p.flingVelocity != 0) {
				// A fling toward the closed side closes.
				open = (p.flingVelocity > 0) != (closed > 0);
			} else {
				open = Math.abs(from) < size / 2f;
			}
		}
		float to = open ? 0 : closed;
		int duration = p.duration;
		if (size > 0 && p.state != Panel.State.ABOUT_TO_ANIMATE) {
			duration = (int) (p.duration * Math.abs(to - from) / size);
		}
		p.state = Panel.State.ANIMATING;
		p.contentVisible = open;
		TranslateAnimation animation = vertical ? new TranslateAnimation(0, 0, from, to)
				: new TranslateAnimation(from, to, 0, 0);
		animation.setDuration(duration);
		animation.setAnimationListener(p.animationListener);
		if (p.interpolator != null) {
			animation.setInterpolator(p.interpolator);
		}
		p.startAnimation(animation);
	}
}
