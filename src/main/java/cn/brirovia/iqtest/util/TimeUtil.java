/*
 * Advances the static Constant minutes and seconds once a second on a singleton that callers hand
 * to a thread. run is synchronized on that single instance.
 */
package cn.brirovia.iqtest.util;

/**
 * CopyOfIQTest's clock: once a second while the timer flags are set, counts Constant's minutes and
 * seconds down (39:60, 39:59 ... 39:00, 38:59) and stops at 0:00. It ends with the screen's flag.
 * One clock counts at a time: a thread started by a re-created screen waits until the first ends.
 */
public class TimeUtil implements Runnable {
	private static TimeUtil instance;

	public static TimeUtil getInstance() {
		if (instance == null) {
			instance = new TimeUtil();
		}
		return instance;
	}

	public synchronized void run() {
		try {
			// Tested before each sleep, so once 0:00 is reached or flag is cleared the loop exits
			// without waiting again.
			while (Constant.flag && (Constant.minutes > 0 || Constant.seconds > 0)) {
				Thread.sleep(1000);
				if (Constant.timedow && Constant.timeFlag && Constant.timeFlag2) {
					// From 3:00, seconds is 0, so minutes becomes 2 and seconds 59.
					if (Constant.seconds > 0) {
						Constant.seconds--;
					} else {
						Constant.minutes--;
						Constant.seconds = 59;
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
