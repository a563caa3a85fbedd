/*
 * Opens user-facing intents for a given Context and app name: a feedback dialog whose confirm
 * button leads to a prefilled email, the store search for the publisher's apps, and the store page
 * for rating this app. rate() also records in preferences that the user has rated. If no activity
 * can handle a store intent, the exception is swallowed and nothing opens.
 */
package cn.brirovia.iqtest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;

public class FAndM {
	Context context;
	String appName;
	String mailAdd;
	String feed;

	public FAndM(Context con, String appName) {
		context = con;
		this.appName = appName;
	}

	public void feedback() {
		// The "janedoe" placeholder in the resource text is replaced by appName before the text is
		// shown.
		String m = context.getString(R.string.gotobemail).replaceAll("janedoe",appName);
		new AlertDialog.Builder(context).setTitle(context.getText(R.string.feedback))
				.setMessage(m)
				.setPositiveButton(context.getText(R.string.gogo), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Exceptions from feedbackSend, such as having no mail app, are caught
							// so the dialog click cannot crash the app.
							feedbackSend();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(context.getText(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	public void feedbackSend() {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:feedback@support.example"));
		intent.putExtra(Intent.EXTRA_SUBJECT,
				appName + " " + context.getString(2130968577));
		System.out.println(appName);
		StringBuffer sb = new StringBuffer();
		// The body starts with a "model_sdk_release" line, e.g. "ModelX_19_4.4.2\n", followed by
		// the information string.
		sb.append(Build.MODEL).append("_");
		sb.append(Build.VERSION.SDK).append("_");
		sb.append(Build.VERSION.RELEASE).append("\n");
		intent.putExtra(Intent.EXTRA_TEXT,
				sb.toString() + context.getString(R.string.information));
		context.startActivity(intent);

	}

	public void getOurApps() {
		Uri uri = Uri.parse("market://search?q=pub:\"Sample+Studio\"");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(intent);
		} catch (Exception e) {

		}

	}

	public void rate() {
		// The rated flag only ever goes from false to true here.
		if (PreferenceUtil.getuserrate(context) == false) {
			PreferenceUtil.setuserrate(context, true);
		}

		// This app's page, where it can be rated.
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(intent);
		} catch (Exception e) {

		}

	}
}
