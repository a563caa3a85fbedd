/*
 * Counts the shared quiz clock down on its own thread, reaching the Constant state through the
 * activity's Application. It raises the game-over flag that the UI reads to close the quiz.
 */
package cn.brirovia.iqtest.util;

import android.app.Activity;

/**
 * The quiz clock of one IQTest: once a second while the timer runs, counts Constant's minutes
 * (countdownMinutes) and seconds down, 39:60 to 39:59 ... 39:00 to 38:59; at 0:00 it sets game over,
 * which ends the quiz. It stops then, or when its screen is destroyed.
 */
public class ClockTicker implements Runnable {
	private final Activity activity;
	private final Constant state;

	public ClockTicker(Activity activity) {
		this.activity = activity;
		state = (Constant) activity.getApplication();
	}

	public void run() {
		try {
			while (!state.isGameOver() && !activity.isDestroyed()) {
				// The sleep comes before the check, so the first tick lands a second after start.
				// A paused timer still wakes each second to test the flags.
				Thread.sleep(1000);
				if (state.isTimerRunning()) {
					tick();
				}
			}
		} catch (InterruptedException e) {
		}
	}

	private void tick() {
		int minutes = state.getCountdownMinutes();
		int seconds = state.getCountdownSeconds() - 1;
		// Borrowing: at 5:00 seconds becomes -1, so minutes drops to 4 and seconds to 59.
		if (seconds < 0) {
			minutes--;
			seconds = 59;
		}
		state.setCountdownMinutes(minutes);
		state.setCountdownSeconds(seconds);
		// For example 0:01 ticks to 0:00 and sets game over. The loop then exits on its next test.
		if (minutes <= 0 && seconds <= 0) {
			state.setGameOver(true);
		}
	}
}
