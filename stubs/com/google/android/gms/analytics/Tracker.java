// Stand-in for Google Analytics' Tracker (an analytics service, not rebuilt): keeps the flag that a(boolean) sets.
package com.google.android.gms.analytics;

public class Tracker {
	private boolean enabled;

	public void a(boolean enabled) {
		this.enabled = enabled;
	}
}
