/*
 * Maps an options int onto android.util.Base64 flags; bit 16 is the only one read.
 */
package com.bribefen.adstir.util;

/**
 * Base64 text of bytes, on one line. Option 16 selects the URL-safe alphabet.
 */
public class Base64 {
	public static String encodeBytes(byte[] source, int options) {
		int flags = android.util.Base64.NO_WRAP;
		if ((options & 16) != 0) {
			flags |= android.util.Base64.URL_SAFE;
		}
		return android.util.Base64.encodeToString(source, flags);
	}
}
