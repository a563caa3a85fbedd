/*
 * An AlertDialog with the fixed hint text whose OK button closes whatever Panel the caller has
 * assigned.
 */
package cn.brirovia.iqtest.viewevent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.brirovia.iqtest.R;

/**
 * The hint IQTest shows with its bottom panel from the hint icon, and once every question is
 * answered. OK closes the panel again.
 */
public class HintDialog extends AlertDialog {
	/** The panel opened with this dialog; the caller sets it. */
	public Panel panel;

	public HintDialog(Context context) {
		super(context);
		setMessage(context.getText(R.string.iqtest_hint));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// panel is read at click time, so it may be set after construction. Null or an
				// already closed panel is left alone, because toggle would open it.
				if (panel != null && panel.isOpen()) {
					panel.toggle();
				}
			}
		});
	}
}
