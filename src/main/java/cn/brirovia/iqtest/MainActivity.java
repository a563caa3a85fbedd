/*
 * Test selection screen with two built-in tests (styles 0 and 1) and two downloadable ones (styles
 * 2 and 3), whose files DownloadService fetches. Tapping a download button disables it and starts
 * the service with a URL and the tag "0" or "1". This activity is the service's callback: update()
 * posts Messages to the handler so views change on the main thread. When a download completes, its
 * button is hidden, and mfirst/msecond treat a hidden button as meaning the file is ready.
 * update() writes totalsize and updateprogress reads it.
 */
package cn.brirovia.iqtest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.brirovia.iqtest.view.DownloadProgress;

import com.beldelin.analytics.AnalyticsHelper;
import com.beldelin.puzzle.puzzlebox.download.FileService;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.Constans;

import net.prinevan.ad.AdLayout;
import net.prinevan.ad.AdLayoutListener;

public class MainActivity extends Activity implements View.OnClickListener,
		UpdateCallBack {
	Button first;
	Button second;
	Button mfirst;
	Button msecond;
	Button download20;
	Button download40;
	DownloadProgress progress;
	FAndM fm;
	FileService fileservice;
	boolean download20flag = false;
	boolean download40flag = false;
	/**
	 * Written by update() before the progress message is posted, then read by updateprogress on
	 * the main thread.
	 */
	private int totalsize;
	AdLayout adLayout;

	/**
	 * Created with the activity on the main thread, so messages run there. 12345 shows the bar,
	 * 1003 advances it, and 54321 hides it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1003) {
				int size = msg.arg1;
				// arg1 is the byte count so far; arg2 is 0 for the first download and 1 for the
				// second, from update().
				int style = msg.arg2;
				updateprogress(size, style);
			} else if (msg.what == 12345) {
				progress.setVisibility(View.VISIBLE);
			} else if (msg.what == 54321) {
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * i == 0 fetches iqtest3 tagged "0"; any other value fetches iqtest4 tagged "1". The service
	 * instance built here is only used to set the static callback and name the class; the system
	 * starts its own instance.
	 */
	private void download(int i) {
		if (Constans.isNetworkAvailable(MainActivity.this)) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (i == 0) {
					DownloadService service = new DownloadService();
					service.setCallback(this);
					Intent intent = new Intent(MainActivity.this,
							service.getClass());
					intent.putExtra("path",
							"http://files.example:81/pgz/iqtest3.pgz");
					intent.putExtra("name", "0");
					startService(intent);// 直接下载文件
				} else {
					DownloadService service = new DownloadService();
					service.setCallback(this);
					Intent intent = new Intent(MainActivity.this,
							service.getClass());
					intent.putExtra("path",
							"http://files.example:81/pgz/iqtest4.pgz");
					intent.putExtra("name", "1");
					startService(intent);// 直接下载文件
				}
			} else {
				Toast.makeText(this, R.string.testsdcard, Toast.LENGTH_SHORT)
						.show();
				// onClick disabled the button before calling, so every path that cannot start a
				// download re-enables it.
				enableDownload(i);
			}
		} else {
			Toast.makeText(MainActivity.this, R.string.netdiscon,
					Toast.LENGTH_SHORT).show();
			enableDownload(i);
		}
	}

	/** A download that could not start leaves its button to be tapped again. */
	private void enableDownload(int i) {
		// As in download(), any value other than 0 means the second download.
		Button button = i == 0 ? download20 : download40;
		button.setClickable(true);
		button.setEnabled(true);
	}

	private void init() {
		fileservice = new FileService(MainActivity.this);
		fm = new FAndM(MainActivity.this, getString(R.string.appname));
		first = (Button) findViewById(R.id.first);
		second = (Button) findViewById(R.id.second);
		mfirst = (Button) findViewById(R.id.mfirst);
		msecond = (Button) findViewById(R.id.msecond);
		download20 = (Button) findViewById(R.id.download20);
		download40 = (Button) findViewById(R.id.download40);
		progress = (DownloadProgress) findViewById(R.id.download20pb);
		first.setOnClickListener(this);
		second.setOnClickListener(this);
		mfirst.setOnClickListener(this);
		msecond.setOnClickListener(this);
		download20.setOnClickListener(this);
		download40.setOnClickListener(this);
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

	/**
	 * Both downloads share one bar. Example: size 2048, totalsize 2048, style 1 hides download40
	 * and the bar.
	 */
	final void updateprogress(int size, int style) {
		if (progress != null) {
			progress.setclipx(size, totalsize);
			if (size >= totalsize) {
				if (style == 0) {
					if (download20 != null) {
						download20.setVisibility(View.GONE);
						progress.setVisibility(View.GONE);
					}
				} else if (style == 1) {
					if (download40 != null) {
						download40.setVisibility(View.GONE);
						progress.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.second) {
			Intent intent = new Intent(this, ExamActivity.class);
			intent.putExtra("style", 0);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.first) {
			Intent intent = new Intent(this, ExamActivity.class);
			intent.putExtra("style", 1);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.mfirst) {
			// A hidden download button means the file is ready. Otherwise the tap only warns when
			// storage is missing.
			if (download20.getVisibility() == View.GONE) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(this, ExamActivity.class);
					intent.putExtra("style", 2);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, R.string.testsdcard,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, R.string.testsdcard,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v.getId() == R.id.msecond) {
			if (download40.getVisibility() == View.GONE) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(this, ExamActivity.class);
					intent.putExtra("style", 3);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, R.string.testsdcard,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, R.string.testsdcard,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v.getId() == R.id.download20) {
			// The button is disabled before starting, so repeated taps cannot queue a second
			// download of the same file.
			if (!download20flag) {
				download20.setSelected(false);
				download20.setClickable(false);
				download20.setEnabled(false);
				download(0);
			}
		} else if (v.getId() == R.id.download40) {
			if (!download40flag) {
				download40.setSelected(false);
				download40.setClickable(false);
				download40.setEnabled(false);
				download(1);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_main);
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
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adLayout != null) {
			adLayout.onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns to the start screen rather than to whatever is below in the task.
			startActivity(new Intent(this, IndexActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.rate:
			fm.rate();
			break;
		case R.id.feeback:
			fm.feedback();
			break;
		case R.id.apps:
			fm.getOurApps();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.endSession(this, "YOUR_ANALYTICS_KEY");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If FileService has no data for the URL and the file exists, the test is ready and its
		// button is hidden. If data exists, the static callback is pointed at this new activity so
		// a running download keeps updating it.
		if (fileservice.getData(
				"http://files.example:81/pgz/iqtest3.pgz").size() <= 0) {
			if (Constans.MATH20.exists()) {
				download20.setVisibility(View.GONE);
			}
		} else {
			DownloadService d = new DownloadService();
			d.setCallback(this);
		}

		if (fileservice.getData(
				"http://files.example:81/pgz/iqtest4.pgz").size() <= 0) {
			if (Constans.MATH40.exists()) {
				download40.setVisibility(View.GONE);
			}
		} else {
			DownloadService d = new DownloadService();
			d.setCallback(this);
		}
		AnalyticsHelper.startSession(this, "YOUR_ANALYTICS_KEY");
	}

	@Override
	public void update(int size, int totalsize, final String name) {
		if (progress != null) {
			if (progress.getVisibility() == View.GONE) {
				handler.sendEmptyMessage(12345);
			}
		}
		this.totalsize = totalsize;
		Message msg = new Message();
		msg.what = 1003;
		msg.arg1 = size;

		// Any other tag leaves arg2 at its default of 0, the first download's style.
		if (name.equals("0")) {
			msg.arg2 = 0;
		} else if (name.equals("1")) {
			msg.arg2 = 1;
		}
		handler.sendMessage(msg);
		// A report with size at or above the total also posts 54321 to hide the bar.
		if (size >= totalsize) {
			handler.sendEmptyMessage(54321);
		}
	}

}
