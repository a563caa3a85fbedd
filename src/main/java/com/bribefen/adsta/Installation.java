/*
 * Makes a random UUID the first time it is asked and stores it in private preferences. Later calls
 * return the stored value.
 */
package com.bribefen.adsta;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id made once per installation and kept, sent as the ad request's uid.
 */
public class Installation {
	public static String id(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("installation", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString("id", id).commit();
		}
		return id;
	}
}
