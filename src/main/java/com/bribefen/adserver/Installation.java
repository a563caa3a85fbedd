/*
 * A package-private bridge that returns the id from com.bribefen.adsta.Installation, so both ad
 * packages send the same uid.
 */
package com.bribefen.adserver;

import android.content.Context;

/**
 * The installation's id, sent as the ad request's uid: the one com.bribefen.adsta keeps.
 */
class Installation {
	static String id(Context context) {
		return com.bribefen.adsta.Installation.id(context);
	}
}
