/*
 * instanceWaps sets the public static flag initWaps, which then stays true for the rest of the
 * process.
 */
package net.prinevan.ad.util;

import android.content.Context;

/**
 * One-time set-up of the Waps network, which WapsAdapter finds by reflection.
 */
public class WapsUtil {

	public static boolean initWaps = false;

	public static void instanceWaps(Context context) {
		initWaps = true;
	}
}
