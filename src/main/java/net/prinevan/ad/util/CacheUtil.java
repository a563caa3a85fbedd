/*
 * Stores and reads ad image bytes as files under adlayout/cache on external storage, one file per
 * URL. Each file name is the URL form-encoded: ':' and '/' become %3A and %2F, so each distinct
 * URL maps to its own flat name.
 */
package net.prinevan.ad.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Ad images kept on storage, one file per URL.
 */
public class CacheUtil {

	private static File getFile(String url) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "adlayout/cache");
		return new File(dir, URLEncoder.encode(url, "UTF-8"));
	}

	/**
	 * The cached data of the URL, or null.
	 */
	public static byte[] getFileDataByName(String url) {
		try {
			File file = getFile(url);
			// A missing file, or a directory with that name, counts as no cache entry.
			if (!file.isFile()) {
				return null;
			}
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			// A read error, such as storage being unmounted, looks the same to the caller as a
			// miss.
			return null;
		}
	}

	public static void addCache(String url, byte[] data) {
		try {
			File file = getFile(url);
			// Creates the cache directory on the first write. The result of mkdirs is not checked;
			// a failure shows up when the file open throws.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			// A failed write is only logged; callers learn nothing, and a later getFileDataByName
			// simply misses.
			AdLayoutLog.e("Cache " + url + " failed: " + e);
		}
	}
}
