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
		Panel p = panel;
		if (p.state == Panel.State.ANIMATING) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN && p.attachedToFrame) {
			p.bringToFront();
		}
		if (action == MotionEvent.ACTION_MOVE && p.state == Panel.State.ABOUT_TO_ANIMATE
				&& !p.contentVisible) {
			// Before the drag starts, a closed panel's offset is where its content is hidden
			// (the content has been laid out since the down).
			if (p.orientation == Panel.VERTICAL) {
				p.gestureListener.setOffsets(0, p.position == 0 ? -p.contentHeight : p.contentHeight);
			} else {
				p.gestureListener.setOffsets(p.position == 2 ? -p.contentWidth : p.contentWidth, 0);
			}
		}
		p.gestureDetector.onTouchEvent(event);
		// A fling has already posted its settle; a drag released without one settles here.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& p.state == Panel.State.TRACKING) {
			p.post(p.settleRunnable);
		}
		return false;
	}
}
