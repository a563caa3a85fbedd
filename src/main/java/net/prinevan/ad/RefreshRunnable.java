/*
 * Timed refresh task that asks MessageHandler for a new random ad.
 */
package net.prinevan.ad;

class RefreshRunnable implements Runnable {
	final AdLayout adLayout;

	RefreshRunnable(AdLayout adLayout) {
		this.adLayout = adLayout;
	}

	/**
	 * Sends a message instead of calling randomSDK, so the liveness and visibility checks in
	 * MessageHandler apply.
	 */
	@Override
	public void run() {
		// request a random SDK
		adLayout.mHandler.sendEmptyMessage(AdLayout.RANDOM_SDK);
	}
}
