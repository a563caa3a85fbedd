/*
 * A Thread whose only work is to post a reset of the panel's drag offsets to the main looper. The
 * layout change therefore happens on the UI thread, whatever thread starts it.
 */
package cn.brirovia.iqtest.viewevent;

import android.content.Context;
import android.os.Handler;

/**
 * Started when the panel has closed: clears the drag offsets and lays the closed panel out again,
 * on the UI thread once the closing call has set panel.
 */
class PanelClosedAction extends Thread {
	Panel panel;
	private final Handler handler;

	PanelClosedAction(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	@Override
	public void run() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// panel is read when the posted task runs; if it is still null, the reset is
				// skipped.
				if (panel != null) {
					panel.offsetX = 0;
					panel.offsetY = 0;
					panel.requestLayout();
				}
			}
		});
	}
}
