/*
 * Builds an AlertDialog that lists every entry of the static Constant.ans array. Its submit button
 * hands the exam result to ResultActivity and closes the calling activity.
 */
package cn.brirovia.iqtest.viewevent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.brirovia.iqtest.CopyOfIQTest;
import cn.brirovia.iqtest.R;
import cn.brirovia.iqtest.ResultActivity;
import cn.brirovia.iqtest.util.Constant;

/**
 * CopyOfIQTest's answer sheet: the letter chosen for each question ("-" while unanswered). Submit
 * ends the test on the result screen; Cancel goes back to the questions. The caller shows it.
 */
public class Answer {
	private final Activity activity;

	public Answer(Activity activity) {
		this.activity = activity;
	}

	public AlertDialog showAlert() {
		StringBuilder sheet = new StringBuilder();
		// Five entries per line: a newline follows indexes 4, 9, ..., and three spaces follow the
		// others. An example line is 1:A   2:-   3:C   4:B   5:D.
		for (int i = 0; i < Constant.ans.length; i++) {
			sheet.append(i + 1).append(':').append(Constant.ans[i] == 0 ? '-' : Constant.ans[i])
					.append(i % 5 == 4 ? "\n" : "   ");
		}
		return new AlertDialog.Builder(activity).setTitle(R.string.answer_title).setMessage(sheet)
				.setPositiveButton(R.string.exam_commit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// testOver ends the screen's polling; skipTarget 2 posts no reminder.
						Constant.testOver = true;
						Constant.skipTarget = 2;
						// examBean is called at click time, so the bean holds the answers as they
						// stand when submit is pressed. The finish that follows removes the
						// question screen from the back stack.
						activity.startActivity(new Intent(activity, ResultActivity.class)
								.putExtra("bean", CopyOfIQTest.examBean(activity)));
						activity.finish();
					}
				}).setNegativeButton(R.string.cancel, null).create();
	}
}
