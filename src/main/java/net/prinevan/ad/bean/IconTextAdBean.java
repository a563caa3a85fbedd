/*
 * Adds the ad's line of text to the inherited house-ad fields; HouseAdDecoder fills it for adType
 * "1".
 */
package net.prinevan.ad.bean;

/**
 * House ad of type "1": an icon and a line of text.
 */
public class IconTextAdBean extends AdLayoutBean {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
