/*
 * The same three events as AdLayoutListener, but each passes the SDKBean of the network involved.
 */
package net.prinevan.ad;

import net.prinevan.ad.bean.SDKBean;

/**
 * How an adapter reports the result of its network to AdLayout.
 */
interface BaseAdapterListener {

	void onReceiveAd(SDKBean sdkBean);

	void onFailedToReceiveAd(SDKBean sdkBean);

	void onClickAd(SDKBean sdkBean);
}
