/*
 * Holds one house-ad click for conversion tracking. The constructor sets all five fields, and
 * AdManager.addCVR appends instances to a list that every layout shares.
 */
package net.prinevan.ad.bean;

/**
 * A click on a house ad kept for conversion tracking: which ad, for which package, and when.
 */
public class CVRActionBean {

	private String sdkKey;
	private String adId;
	private String planId;
	private String packageName;
	private long time;

	public CVRActionBean(String sdkKey, String adId, String planId, String packageName, long time) {
		this.sdkKey = sdkKey;
		this.adId = adId;
		this.planId = planId;
		this.packageName = packageName;
		this.time = time;
	}
}
