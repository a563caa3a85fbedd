/*
 * An access-ordered LinkedHashMap used as the shared image cache; it drops the least recently used
 * bitmap as soon as more than 20 are stored.
 */
package com.bribefen.adsta;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

class ImageCacheHash extends LinkedHashMap<String, Bitmap> {

	// LRU用
	private static final long serialVersionUID = 5496763123086476981L;
	private static final int MAX_ENTRIES = 20;

	ImageCacheHash() {
		super(MAX_ENTRIES, 0.75f, true);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		return size() > MAX_ENTRIES;
	}
}
