/*
 * Animation callback shared by every move of a Panel; only the end event does work.
 */
package cn.brirovia.iqtest.viewevent;

import android.view.View;
import android.view.animation.Animation;

/** Ends a move: a closed panel hides its content, then the panel is ready and tells its state. */
class PanelAnimationListener implements Animation.AnimationListener {
	private final Panel panel;

	PanelAnimationListener(Panel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hiding only after a close animation keeps the content visible while it slides out.
		if (!panel.contentVisible) {
			panel.content.setVisibility(View.GONE);
		}
		// READY is set before notifying, so any state read during the notification sees the
		// finished move.
		panel.state = Panel.State.READY;
		panel.notifyPanelState();
	}
}
