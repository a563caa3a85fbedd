/*
 * Starts the first ad request once AdManager finishes setting up, whether or not setup succeeded,
 * and takes the refresh interval from the manager on success.
 */
package net.prinevan.ad;

import net.prinevan.ad.manager.AdManager.AdManagerListener;

class AdLayoutManagerListener implements AdManagerListener {
	final AdLayout adLayout;

	AdLayoutManagerListener(AdLayout adLayout) {
		this.adLayout = adLayout;
	}

	@Override
	public void initFailed() {
		// A failed setup still starts requests, and the 20 second default interval stays in place.
		adLayout.mHandler.post(adLayout.mRefreshRunnable);

	}

	@Override
	public void initFinish() {
		adLayout.mHandler.post(adLayout.mRefreshRunnable);
		// The interval is first read when scheduleRefreshTimerIfEnabled runs after an ad arrives
		// or focus returns.
		adLayout.mAdFlushTime = adLayout.mAdManager.getFlushTime();

	}
}
