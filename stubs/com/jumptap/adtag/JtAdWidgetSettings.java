package com.jumptap.adtag;

/** Stand-in for the Jumptap SDK (an ad service, not rebuilt): a banner's settings; the publisher id is its key. */
public class JtAdWidgetSettings {

	String publisherId;

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setHostURL(String hostUrl) {
	}

	public void setLanguage(String language) {
	}

	public void setSpotId(String spotId) {
	}

	public void setSiteId(String siteId) {
	}

	public void setApplicationId(String applicationId) {
	}

	public void setApplicationVersion(String applicationVersion) {
	}
}
