/*
 * Start screen with two buttons: one resumes a saved test or falls back to test selection, the
 * other opens the puzzle box through Constans. Resuming opens ExamActivity with the saved style.
 * Styles 2 and 3 also need mounted external storage and their downloaded file (MATH20 or MATH40);
 * otherwise the user goes to MainActivity. When the user is logged in, onCreate sends pending or
 * initial awards. Analytics sessions open in onResume and close in onPause.
 */
package cn.brirovia.iqtest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.UnSendBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.AwardsPreference;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.Constans;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;
import com.beldelin.analytics.AnalyticsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.prinevan.ad.AdLayout;
import net.prinevan.ad.AdLayoutListener;

public class IndexActivity extends Activity implements View.OnClickListener {
	private Button choosegame;
	private Button puzzlebox;
	AdLayout adLayout;

	@Override
	protected void onPause() {
		super.onPause();
		Constans.go_home = false;
		MobclickAgent.onPause(this);
		AnalyticsHelper.endSession(this, "YOUR_ANALYTICS_KEY");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.startSession(this, "YOUR_ANALYTICS_KEY");
	}

	private void init() {
		choosegame = (Button) findViewById(R.id.choosegame);
		puzzlebox = (Button) findViewById(R.id.puzzlebox);
		choosegame.setOnClickListener(this);
		puzzlebox.setOnClickListener(this);
		adLayout = (AdLayout) findViewById(R.id.adlayout);
		adLayout.setAdLayoutListener(new AdLayoutListener() {

			@Override
			public void onReceiveAd(int adType) {

			}

			@Override
			public void onFailedToReceiveAd(int adType) {

			}

			@Override
			public void onClickAd(int adType) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.choosegame) {
			// Example: a save with style 3 while MATH40 is absent goes to MainActivity. A save
			// with style 3 and the file present resumes in ExamActivity.
			if (PreferenceUtil.getSave(this) != null) {
				if (PreferenceUtil.getSave(this).getStyle() == 2) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						if (Constans.MATH20.exists()) {
							Intent intent = new Intent(this, ExamActivity.class);
							intent.putExtra("style", PreferenceUtil
									.getSave(this).getStyle());
							startActivity(intent);
							finish();
						} else {
							startActivity(new Intent(this, MainActivity.class));
							finish();
						}
					} else {
						startActivity(new Intent(this, MainActivity.class));
						finish();
					}
				} else if (PreferenceUtil.getSave(this).getStyle() == 3) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						if (Constans.MATH40.exists()) {
							Intent intent = new Intent(this, ExamActivity.class);
							intent.putExtra("style", PreferenceUtil
									.getSave(this).getStyle());
							startActivity(intent);
							finish();
						} else {
							startActivity(new Intent(this, MainActivity.class));
							finish();
						}
					} else {
						startActivity(new Intent(this, MainActivity.class));
						finish();
					}
				} else {
					// Other styles need no downloaded file and always resume directly.
					Intent intent = new Intent(this, ExamActivity.class);
					intent.putExtra("style", PreferenceUtil.getSave(this)
							.getStyle());
					startActivity(intent);
					finish();
				}
			} else {
				// With no save there is nothing to resume, so the user picks a test.
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		} else if (v.getId() == R.id.puzzlebox) {
			Constans.startpuzzlebox(this, Constans.getLogin(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// If inflation fails or runs out of memory, the activity closes instead of crashing. The
		// return skips init(), which would dereference views that were never created.
		try {
			setContentView(R.layout.main);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			finish();
			System.gc();
			return;
		}
		init();

		if (Constans.getLogin(this)) {
			// A pending unsent bean means an earlier send did not go through, so its award list
			// and the stored history score are sent again. With no pending bean and no stored
			// awards, the one-element list [2] is sent.
			UnSendBean bean = PreferenceUtil.getsendbean(this);
			if (bean == null) {
				if (AwardsPreference.getAwards(this) == null) {
					ArrayList<Integer> list = new ArrayList<Integer>();
					list.add(2);
					Constans.sendawards(this, list);
				}
			} else {
				Constans.sendawards(this, bean.getList());
				Constans.sendhistory(this,
						PreferenceUtil.gethistoryscore(this));
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adLayout is still null if onCreate finished before init() ran.
		if (adLayout != null) {
			adLayout.onDestroy();
		}
	}

}
