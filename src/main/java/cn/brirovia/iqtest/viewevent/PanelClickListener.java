/*
 * Sends a handle tap either to the settle runnable or to toggle, depending on whether a touch has
 * already prepared the move.
 */
package cn.brirovia.iqtest.viewevent;

import android.view.View;

/** A tap on the handle opens a closed panel and closes an open one. */
class PanelClickListener implements View.OnClickListener {
	private final Panel panel;

	PanelClickListener(Panel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// The touch that made this tap has already prepared the move; a drag or fling settles
		// itself and ignores the tap.
		if (panel.state == Panel.State.ABOUT_TO_ANIMATE) {
			// Posting defers the move to the UI queue, after the current event dispatch finishes.
			panel.post(panel.settleRunnable);
		} else {
			panel.toggle();
		}
	}
}
