/*
 * Turns a UTF-8 JSON byte array into an IconTextAdBean or a BannerAdBean, chosen by adType, fills
 * the shared fields and keeps the result for getMenueAd. Call decodeData first: getMenueAd returns
 * null until a decode succeeds. A failed decode leaves the previous ad in place.
 */
package net.prinevan.ad.decode;

import net.prinevan.ad.bean.AdLayoutBean;
import net.prinevan.ad.bean.BannerAdBean;
import net.prinevan.ad.bean.IconTextAdBean;

import org.json.JSONObject;

/**
 * Reads the ad server's house-ad JSON: adType "1" is an icon-and-text ad (text), "2" a banner
 * (imageType 1 picture, 2 GIF); both give adId, planId, href, packageName and iconUrl, the URL
 * of the icon or banner image.
 */
public class HouseAdDecoder {

	private AdLayoutBean mMenueAd;

	/**
	 * False when the data is no house ad of a known type.
	 */
	public boolean decodeData(byte[] data) {
		try {
			// A parse error, a missing adType, a missing text for type "1" or a non-integer
			// imageType for type "2" all land in the catch and return false.
			JSONObject json = new JSONObject(new String(data, "UTF-8"));
			String adType = json.getString("adType");
			AdLayoutBean ad;
			if ("1".equals(adType)) {
				IconTextAdBean iconText = new IconTextAdBean();
				iconText.setText(json.getString("text"));
				ad = iconText;
			} else if ("2".equals(adType)) {
				BannerAdBean banner = new BannerAdBean();
				banner.setBannerAdImageType(json.getInt("imageType"));
				ad = banner;
			} else {
				return false;
			}
			ad.setAdType(adType);
			// The shared fields are optional: an absent key leaves the field null instead of
			// failing the decode.
			ad.setAdId(json.optString("adId", null));
			ad.setPlanId(json.optString("planId", null));
			ad.setHref(json.optString("href", null));
			ad.setPackageName(json.optString("packageName", null));
			ad.setIconUrl(json.optString("iconUrl", null));
			// The ad is stored only after every field is set, so a failure part-way never replaces
			// the previous ad.
			mMenueAd = ad;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public AdLayoutBean getMenueAd() {
		return mMenueAd;
	}
}
