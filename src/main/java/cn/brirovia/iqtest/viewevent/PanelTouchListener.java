/*
 * Ignores touches while the panel is animating and raises the panel on a down. Before a closed
 * panel's first move, it seeds the offsets where the content is hidden. Every event then goes to
 * the gesture detector, and a released drag is settled here.
 */
package cn.brirovia.iqtest.viewevent;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds the handle's touches to the panel's gesture detector, so the panel follows a drag and
 * settles on release. Returns false, so a plain tap still reaches the click listener.
 */
class PanelTouchListener implements View.OnTouchListener {
	private final Panel panel;

	PanelTouchListener(Panel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning early also skips the detector, so a move that is already running can't be
		// grabbed.
		if (panel.state == Panel.State.ANIMATING) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN && panel.attachedToFrame) {
			// bringToFront puts the panel last in its parent, so it draws above its siblings
			// there.
			panel.bringToFront();
		}
		if (action == MotionEvent.ACTION_MOVE && panel.state == Panel.State.ABOUT_TO_ANIMATE
				&& !panel.contentVisible) {
			// Before the drag starts, a closed panel's offset is where its content is hidden
			// (the content has been laid out since the down).
			if (panel.orientation == Panel.VERTICAL) {
				// Example: a vertical panel of height 300 starts its drag at -300 for position 0
				// and at 300 otherwise.
				panel.gestureListener.setOffsets(0, panel.position == 0 ? -panel.contentHeight : panel.contentHeight);
			} else {
				panel.gestureListener.setOffsets(panel.position == 2 ? -panel.contentWidth : panel.contentWidth, 0);
			}
		}
		panel.gestureDetector.onTouchEvent(event);
		// A fling has already posted its settle; a drag released without one settles here.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& panel.state == Panel.State.TRACKING) {
			panel.post(panel.settleRunnable);
		}
		return false;
	}
}
