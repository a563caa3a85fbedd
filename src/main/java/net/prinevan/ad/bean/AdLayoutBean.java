/*
 * A plain mutable holder of one house ad's fields, all null until set. imageData keeps the raw
 * image bytes separately from the URL they came from.
 */
package net.prinevan.ad.bean;

/**
 * A house ad from the ad server. The type is "1" (IconTextAdBean) or "2" (BannerAdBean); the
 * image at iconUrl is the icon or the banner.
 */
public class AdLayoutBean {

	/**
	 * Held as a string, so a type check must use equals with "1" or "2", not ==.
	 */
	private String adType;
	private String adId;
	private String planId;
	private String href;
	/**
	 * packageName and href are stored exactly as given; nothing here checks them.
	 */
	private String packageName;
	private String iconUrl;
	/**
	 * The array is stored and returned as is, not copied, so a change through either reference is
	 * seen by both.
	 */
	private byte[] imageData;

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}
}
