/*
 * Holds one network entry of the ad config. AdManager.getHeadFile builds these from sdkList, and
 * randomSDK reads their weights.
 */
package net.prinevan.ad.bean;

/**
 * One ad network of the config: its SDK code, its weight in the random pick, and the code of
 * the network to try when it fails (0 for none).
 */
public class SDKBean {

	private int sdkCode;
	/**
	 * AdManager.randomSDK counts a negative weight as zero, and a network with weight 0 is never
	 * picked.
	 */
	private int weight;
	private int failover;

	public SDKBean(int sdkCode, int weight, int failover) {
		this.sdkCode = sdkCode;
		this.weight = weight;
		this.failover = failover;
	}

	public int getSdkCode() {
		return sdkCode;
	}

	public void setSdkCode(int sdkCode) {
		this.sdkCode = sdkCode;
	}

	public int getWeight() {
		return weight;
	}

	public int getFailover() {
		return failover;
	}
}
