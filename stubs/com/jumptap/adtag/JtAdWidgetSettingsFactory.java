package com.jumptap.adtag;

/** Stand-in for the Jumptap SDK (an ad service, not rebuilt): makes a banner's settings. */
public class JtAdWidgetSettingsFactory {

	public static JtAdWidgetSettings createWidgetSettings() {
		return new JtAdWidgetSettings();
	}
}
