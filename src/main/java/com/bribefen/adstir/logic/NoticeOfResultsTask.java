/*
 * Runs NoticeOfResults.notified on an AsyncTask worker thread, so its blocking report POSTs stay
 * off the UI thread. The logic object is built in the constructor, on the caller's thread, and
 * onPostExecute only logs.
 */
package com.bribefen.adstir.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class NoticeOfResultsTask extends AsyncTask<Void, Void, Void> {
	public static final String TAG = NoticeOfResultsTask.class.getSimpleName();

	NoticeOfResults mLogic;

	public NoticeOfResultsTask(Context context, String app_id, String ver, Integer spotNo) {
		mLogic = new NoticeOfResults(context, app_id, ver, spotNo);
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d(TAG, "doInBackground");
		if (mLogic != null) {
			mLogic.notified();
			Log.d(TAG, "notified");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.d(TAG, "onPostExecute");

		super.onPostExecute(result);
	}
}
