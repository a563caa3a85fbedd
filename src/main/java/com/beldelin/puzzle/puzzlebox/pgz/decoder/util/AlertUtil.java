/*
 * Builds a non-cancelable exit confirmation dialog for the given activity, which the caller must
 * still show. Confirming resets Constans.go_pause, calls PreferenceUtil.clear and then kills this
 * app's own process; the cancel button only dismisses the dialog.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.os.Process;

import cn.brirovia.iqtest.R;

/**
 * 退出alert
 */
public class AlertUtil {

	/**
	 * 返回dialog
	 */
	public static AlertDialog getAlert(final Activity activity) {
		Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.str_exit)
				.setCancelable(false)
				.setPositiveButton(R.string.issures,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								Constans.go_pause = false;
								PreferenceUtil.clear(activity);
								// Must stay the last step, because nothing placed after
								// killProcess would run.
								Process.killProcess(Process.myPid());
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							// 取消
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		return builder.create();
	}
}
