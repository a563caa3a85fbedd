/*
 * Carries the banner's image type alongside the house-ad fields inherited from AdLayoutBean.
 * HouseAdDecoder fills it from the JSON key imageType.
 */
package net.prinevan.ad.bean;

/**
 * House ad of type "2": a banner picture, image type 1 (still) or 2 (GIF).
 */
public class BannerAdBean extends AdLayoutBean {

	private int bannerAdImageType;

	public int getBannerAdImageType() {
		return bannerAdImageType;
	}

	public void setBannerAdImageType(int bannerAdImageType) {
		this.bannerAdImageType = bannerAdImageType;
	}
}
