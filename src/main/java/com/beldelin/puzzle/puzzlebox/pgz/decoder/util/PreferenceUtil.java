/*
 * Keeps small pieces of app state in four separate private SharedPreferences files: a saved
 * ExamBean and an UnSendBean stored as Gson JSON strings, a rated flag, and a history score. Each
 * getter and setter pair opens its own file by name on every call, so the pairs share nothing but
 * the Context passed in. Writes use commit(), which blocks until the change is written to disk.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.ExamBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.UnSendBean;

public class PreferenceUtil {
	/**
	 * Constants ending in KEY, along with SAVENAME and SENDAWARD, name preference files, while
	 * those ending in VALUE name the single entry inside each file.
	 */
	private static final String SAVEVALUE = "savevalue";

	private static final String SAVENAME = "savekey";

	private static final String USERRATEKEY = "userratekey";
	private static final String USERRATEVALUE = "userratevalue";

	private static final String SAVEHISTORYSCOREVALUE = "savehistoryscorevalue";

	private static final String SAVEHISTORYSCOREKEY = "savehistoryscorekey";

	private static final String SENDAWARD = "sendawardkey";

	private static final String SENDAWARDVALUE = "sendawardvalue";

	/**
	 * Returns null when nothing has been saved or the stored string is empty; otherwise Gson
	 * builds a new ExamBean from the stored JSON.
	 */
	public static ExamBean getSave(Context ctx) {
		ExamBean bean = null;
		SharedPreferences pre = ctx.getSharedPreferences(SAVENAME,
				Context.MODE_PRIVATE);
		String json = pre.getString(SAVEVALUE, "");
		if (json != null && !json.equals(""))
			bean = new Gson().fromJson(json, ExamBean.class);
		return bean;
	}

	public static void setSave(Context ctx, ExamBean bean) {
		SharedPreferences pre = ctx.getSharedPreferences(SAVENAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		// A null bean is stored as the text "null", which getSave parses back to null.
		editor.putString(SAVEVALUE, new Gson().toJson(bean));
		editor.commit();
	}

	public static void clear(Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(SAVENAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		// Empties only the ExamBean file; the rating, score and UnSendBean files keep their
		// values.
		editor.clear();
		editor.commit();
	}

	public static void setuserrate(Context ctx, boolean rated) {
		SharedPreferences pre = ctx.getSharedPreferences(USERRATEKEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(USERRATEVALUE, rated);
		editor.commit();
	}

	public static boolean getuserrate(Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(USERRATEKEY,
				Context.MODE_PRIVATE);
		// Returns false until setuserrate has stored a value.
		return pre.getBoolean(USERRATEVALUE, false);
	}

	public static void sethistory(Context ctx, int score) {
		SharedPreferences pre = ctx.getSharedPreferences(SAVEHISTORYSCOREKEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt(SAVEHISTORYSCOREVALUE, score);
		editor.commit();
	}

	public static int gethistoryscore(Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(SAVEHISTORYSCOREKEY,
				Context.MODE_PRIVATE);
		// Returns 0 when no score has been stored.
		return pre.getInt(SAVEHISTORYSCOREVALUE, 0);
	}

	public static UnSendBean getsendbean(Context ctx) {
		UnSendBean bean = null;
		SharedPreferences pre = ctx.getSharedPreferences(SENDAWARD,
				Context.MODE_PRIVATE);
		String json = pre.getString(SENDAWARDVALUE, "");
		// Uses the same empty-or-missing check as getSave, so this returns null until a bean has
		// been stored.
		if (json != null && !json.equals(""))
			bean = new Gson().fromJson(json, UnSendBean.class);
		return bean;
	}

	public static void setsendbean(Context ctx, UnSendBean bean) {
		SharedPreferences pre = ctx.getSharedPreferences(SENDAWARD,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(SENDAWARDVALUE, new Gson().toJson(bean));
		editor.commit();
	}
}
