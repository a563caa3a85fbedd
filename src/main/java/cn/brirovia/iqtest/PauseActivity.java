/*
 * Pause screen for a saved test: shows the current question number and the remaining time from the
 * save. It offers resume (ExamActivity with the saved style), restart (the same style after
 * clearing the save) or home (clear the save and go to MainActivity). Back acts like resume. With
 * no save, init() closes the screen.
 */
package cn.brirovia.iqtest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldelin.analytics.AnalyticsHelper;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.Constans;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;

public class PauseActivity extends Activity implements View.OnClickListener {
	Button start;
	Button restart;
	Button home;
	TextView pausetitle;

	 void init() {
		// Without a save, the screen closes before any view is set up, since the title and buttons
		// need saved data.
		if (PreferenceUtil.getSave(this) == null) {
			finish();
			return;
		}
		pausetitle = (TextView) findViewById(R.id.pausetitle);
		// Shows the current question number (the saved index counts from 0) and the remaining time
		// formatted by Constans.format.
		String first = "当前是第：" + (PreferenceUtil.getSave(this).getIndex() + 1) + "道题";
		String second = "时间" + Constans.format(PreferenceUtil.getSave(this).getAvailabletime());
		pausetitle.setText(first + second);
		home = (Button) findViewById(R.id.pausehome);
		start = (Button) findViewById(R.id.pausestart);
		restart = (Button) findViewById(R.id.pauserestart);
		home.setOnClickListener(this);
		start.setOnClickListener(this);
		restart.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pausehome) {
			// Clearing discards the test in progress before going back to test selection.
			PreferenceUtil.clear(this);
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else if (v.getId() == R.id.pausestart) {
			Intent intent = new Intent(PauseActivity.this, ExamActivity.class);
			intent.putExtra("style", PreferenceUtil.getSave(this).getStyle());
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.pauserestart) {
			Intent intent = new Intent(PauseActivity.this, ExamActivity.class);
			// The style is read before clear(), which removes the save it comes from.
			intent.putExtra("style", PreferenceUtil.getSave(this).getStyle());
			PreferenceUtil.clear(this);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pause);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(PauseActivity.this ,ExamActivity.class);
			i.putExtra("style", PreferenceUtil.getSave(this).getStyle());
			startActivity(i);
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.endSession(this, "YOUR_ANALYTICS_KEY");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.startSession(this, "YOUR_ANALYTICS_KEY");
	}
}
