/*
 * A subclass of BannerAdView that adds no behaviour: each of its four constructors passes its
 * arguments straight to the matching BannerAdView constructor.
 */
package com.jalvedex.cross.promotion;

import android.content.Context;
import android.util.AttributeSet;

public class CustomBannerAdView extends BannerAdView {

	/**
	 * The standard signature Android uses when inflating a view from XML with a style.
	 */
	public CustomBannerAdView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomBannerAdView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomBannerAdView(final Context context, final int orientation, final boolean animation) {
		super(context, orientation, animation);
	}

	public CustomBannerAdView(final Context context, final int orientation, final boolean animation, final boolean autoRefresh) {
		super(context, orientation, animation, autoRefresh);
	}

}
