/*
 * Stores the saved-awards bean as a single Gson JSON string under one key of a private preferences
 * file and parses it back on read. Each write replaces the whole stored value.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.SaveawardsBean;

public class AwardsPreference {
	// 表名
	private static final String AWARDSNAME = "firstkey";
	private static final String AWARDSVALUE = "firstvalue";

	public static void setAwards(Context context,
			SaveawardsBean saveawardsBean) {

		SharedPreferences preferences = context.getSharedPreferences(
				AWARDSNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String info = new Gson().toJson(saveawardsBean);
		editor.putString(AWARDSVALUE, info);
		editor.commit();

	}

	public static SaveawardsBean getAwards(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(
				AWARDSNAME, Context.MODE_PRIVATE);
		String value = preferences.getString(AWARDSVALUE, "");
		// Returns null when nothing has been saved yet, so callers must check before handing the
		// result to Awards.
		if (value != null && !value.equals("")) {
			return new Gson().fromJson(value, SaveawardsBean.class);
		}

		return null;
	}
}
