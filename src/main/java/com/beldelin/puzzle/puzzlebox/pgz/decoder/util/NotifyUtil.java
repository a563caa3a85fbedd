/*
 * Posts one notification under the fixed id 1990 that opens PauseActivity when tapped, and removes
 * it again. notify stores the manager in the static nm, so cancel does nothing until notify has
 * run in this process.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.brirovia.iqtest.PauseActivity;
import cn.brirovia.iqtest.R;

public class NotifyUtil {

	/** identify id */
	private final static int ID = 1990;
	// 消息管理者
	private static NotificationManager nm;

	// 通知
	public static void notify(Context context) {
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.cannot_continue;
		// 设置点击通知栏后跳转的activity
		Intent intent = new Intent(context, PauseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				R.string.notify_pendingintent_code, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notify = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(context.getText(R.string.notify_title))
				.setContentText(context.getText(R.string.notify_content))
				.setContentIntent(pendingIntent).build();
		// Reusing ID replaces any earlier notification posted from here instead of adding another.
		nm.notify(ID, notify);

	}

	/**
	 * 取消所有通知 不然会长留在那里
	 */
	public static void cancel() {
		if (nm != null) {
			// cancelAll removes every notification of this app, not only ID.
			nm.cancelAll();
		}
	}

}
