/*
 * Callback pair for a house-ad request: the decoded ad on success, or the exception on failure.
 */
package net.prinevan.ad.util;

import net.prinevan.ad.bean.AdLayoutBean;

/**
 * The result of a house-ad request made by GetCloudAdUtil.
 */
public interface GetCloudAdInterface {

	void onReceiveMenueAd(AdLayoutBean adBean);

	void onFailedToReceiveAd(Exception e);
}
