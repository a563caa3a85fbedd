/*
 * Runs on the main looper so it may touch views. For each message it shows the question numbered
 * by msg.what and redraws the remaining time from the shared quiz state. It ends the activity once
 * that state reports game over. It only reads the clock and never advances it.
 */
package cn.brirovia.iqtest;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.brirovia.iqtest.util.Constant;

/**
 * IQTest's main-thread handler: shows the question whose index run() sends and the time left, and
 * closes the quiz once the clock has set game over.
 */
class UiHandler extends Handler {
	private final IQTest activity;

	UiHandler(IQTest activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Constant state = activity.quizState;
		activity.showQuestion(msg.what);
		// Seconds under 10 are padded: 3 and 5 show "3:05".
		activity.timeText.setText(state.getCountdownMinutes() + (state.getCountdownSeconds() < 10 ? ":0" : ":")
				+ state.getCountdownSeconds());
		// isFinishing stops a late message, arriving after time-up, from showing the toast and
		// calling finish a second time.
		if (state.isGameOver() && !activity.isFinishing()) {
			Toast.makeText(activity, R.string.timeisup, Toast.LENGTH_LONG).show();
			// Leave target 2, as for the result screen: leaving at time-up posts no reminder.
			state.setLeaveTarget(2);
			activity.finish();
		}
	}
}
