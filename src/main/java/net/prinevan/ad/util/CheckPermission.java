/*
 * Asks the context whether a permission is granted. During IPC, checkCallingOrSelfPermission also
 * counts the calling process.
 */
package net.prinevan.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckPermission {

	/**
	 * True when the app holds the permission.
	 */
	public static boolean checkPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
