/*
 * Runs a timed multiple-choice test screen. init loads the question bank picked by the style
 * extra, builds the views and an answers array, and initstate (called from onResume) either starts
 * fresh, restores saved progress, or shows the pause page. Each question shows one picture and
 * eight option pictures decoded from bytes supplied by LoaddateUtil; tapping an option stores its
 * index in ans, and next moves on or reveals the commit button once no entry is left at -1.
 * CountTimeThread posts a message each second, and handler, on the main thread, decrements
 * availabletime and redraws the digit images. onPause stops that loop and saves progress through
 * PreferenceUtil unless the test is ending, and gotoresult hands the filled ExamBean to
 * ResultActivity.
 */
package cn.brirovia.iqtest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovia.iqtest.viewevent.Panel;
import cn.brirovia.iqtest.viewevent.Panel.OnPanelListener;
import cn.brirovia.iqtest.view.ProgressView;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.ExamBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.Constans;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.LoaddateUtil;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import net.prinevan.ad.AdLayout;
import net.prinevan.ad.AdLayoutListener;

/**
 * Acts as its own listener for option, arrow, pause-page and panel buttons (onClick) and for grid
 * cells (onItemClick); all of them read and change the shared currentindex and ans.
 */
public class ExamActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	/** 每道题的选项及其他 */
	ImageView questionImage, option1Image, option2Image, option3Image,
			option4Image, option5Image, option6Image, option7Image,
			option8Image;
	/** 答题列表 */
	private GridView grid;
	/** 每道题所选的答案 */
	int[] ans;
	/**
	 * Used only by AnswerAdapter.getView to inflate grid cells; it is set in init before the
	 * adapter is attached.
	 */
	LayoutInflater layoutinflate;
	/**
	 * Hidden in init and made visible by next only once every entry of ans is answered; clicking
	 * it leads to gotoresult.
	 */
	private Button commit;
	/** 进度条 */
	ProgressView progress;
	/** 当前做的是第几道题的index */
	private int currentindex;
	/** 当前测试的题库文件 */
	private String name = "iqtest1.pgz";
	/** 习题总数 */
	private int totalquestioin;
	/** panel的确定按钮 */
	private Button ok;
	/** panel */
	private Panel panel;
	/** 时间线程 */
	CountTimeThread timethread;
	/** 剩余时间 */
	int availabletime = 0;
	/**
	 * Seconds allowed for the whole test, copied from the bank's limit in init; restart resets the
	 * remaining time to it, and gotoresult passes it on with the time left.
	 */
	int totaltime;
	/** 标志当前做的是精英版还是大师版还是算术 */
	private int style = 0;
	/** 是否第一次进入该页面 */
	private boolean oncreateflag = true;
	/** 评价、反馈及更多应用 */
	FAndM fm;

	/** 前進 後退 暫停 */
	private ImageView prev, next, pause;
	/** 題目 第**題 */
	private ImageView index1, index2, totalquestion1, totalquestion2;
	/** 剩余时间 */
	private ImageView time1, time2, time3, time4;
	/**
	 * Display density factor, read only to derive dpi.
	 */
	private float scale2;
	/**
	 * densityDpi scaled by 1.5 / density; for example densityDpi 320 with density 2.0 gives 320 /
	 * (2.0 / 1.5) = 240. Every decoded question and option bitmap is tagged with this value.
	 */
	private int dpi;
	/**
	 * Same density factor again; setimg shrinks the pictures to 70% only when it equals 0.75.
	 */
	float desity = 0;
	/** 廣告 */
	AdLayout adLayout;
	/** Pause时 */
	private RelativeLayout pausepage;
	/**
	 * Pause-page buttons: resume the clock, go home after clearing the save, or restart with a
	 * blank answer sheet.
	 */
	private Button pausestart, home, restart;

	/**
	 * Runs on the main thread, so availabletime is changed and the digit images are redrawn there,
	 * while CountTimeThread only sleeps and posts messages.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {// 进入倒计时=1000.在每次重新启动这个页面时，发的handler会向该handler的1000所描述

			// If the old thread is still alive it keeps looping, because initstate sets flag back
			// to true before sending 1000, so only one countdown runs.
			case 1000:
				if (timethread == null || !timethread.isAlive()) {
					timethread = new CountTimeThread();
					timethread.start();
				}
				break;
			case 1:// 倒计时的走动= 1

				// Decrement, then redraw: 600 becomes 599, drawn as 09:59.
				availabletime--;
				formattime(availabletime);

				break;
			case 2:// 时间到的= 2

				Toast.makeText(ExamActivity.this, R.string.timeisup,
						Toast.LENGTH_LONG).show();
				Constans.go_result = true;
				gotoresult();

				break;

			}
		}
	};

	/**
	 * 设置已回答的bg
	 * 
	 * @param style
	 * @param index
	 */
	private void changeBtnBg(int style, int index) {

		// Resets all eight option backgrounds, then marks only the chosen one; an unanswered -1
		// falls to default, so none is marked.
		if (index < totalquestioin) {
			option1Image.setBackgroundResource(R.drawable.ic_circlebackground);
			option2Image.setBackgroundResource(R.drawable.ic_circlebackground);
			option3Image.setBackgroundResource(R.drawable.ic_circlebackground);
			option4Image.setBackgroundResource(R.drawable.ic_circlebackground);
			option5Image.setBackgroundResource(R.drawable.ic_circlebackground);
			option6Image.setBackgroundResource(R.drawable.ic_circlebackground);
			option7Image.setBackgroundResource(R.drawable.ic_circlebackground);
			option8Image.setBackgroundResource(R.drawable.ic_circlebackground);
			switch (ans[index]) {
			case 0:
				option1Image
						.setBackgroundResource(R.drawable.ic_circlebackground_ok);
				break;
			case 1:
				option2Image
						.setBackgroundResource(R.drawable.ic_circlebackground_ok);
				break;
			case 2:
				option3Image
						.setBackgroundResource(R.drawable.ic_circlebackground_ok);
				break;
			case 3:
				option4Image
						.setBackgroundResource(R.drawable.ic_circlebackground_ok);
				break;
			case 4:
				option5Image
						.setBackgroundResource(R.drawable.ic_circlebackground_ok);
				break;
			case 5:
				option6Image
						.setBackgroundResource(R.drawable.ic_circlebackground_ok);
				break;
			case 6:
				option7Image
						.setBackgroundResource(R.drawable.ic_circlebackground_ok);
				break;
			case 7:
				option8Image
						.setBackgroundResource(R.drawable.ic_circlebackground_ok);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * 描述时间数字的
	 * 
	 * @param s
	 * @param iv1
	 * @param iv2
	 */
	private void formatimg(int s, ImageView iv1, ImageView iv2) {

		// Splits s into a tens and a ones digit image, e.g. 47 gives 4 and 7, and 5 gives 0 and 5.
		// A tens value above 9 maps to ic_00 through getimgresource.
		if (s / 10 > 0) {
			iv1.setImageResource(getimgresource(s / 10));
			iv2.setImageResource(getimgresource(s % 10));
		} else {
			iv1.setImageResource(getimgresource(0));
			iv2.setImageResource(getimgresource(s));
		}

	}

	/**
	 * 描述时间的
	 * 
	 * @param time
	 */
	final void formattime(int time) {

		// Draws minutes, then seconds: 125 gives 2 and 5, shown as 02:05.
		formatimg(time / 60, time1, time2);
		formatimg(time % 60, time3, time4);

	}

	/**
	 * 
	 * @param s
	 * @return
	 */
	private int getimgresource(int s) {
		// Maps a digit 0-9 to its drawable; any other value keeps the ic_00 default.
		int i = R.drawable.ic_00;
		switch (s) {
		case 0:
			i = R.drawable.ic_00;
			break;
		case 1:
			i = R.drawable.ic_01;
			break;
		case 2:
			i = R.drawable.ic_02;
			break;
		case 3:
			i = R.drawable.ic_03;
			break;
		case 4:
			i = R.drawable.ic_04;
			break;
		case 5:
			i = R.drawable.ic_05;
			break;
		case 6:
			i = R.drawable.ic_06;
			break;
		case 7:
			i = R.drawable.ic_07;
			break;
		case 8:
			i = R.drawable.ic_08;
			break;
		case 9:
			i = R.drawable.ic_09;
			break;
		}
		return i;
	}

	/***
	 * 结果页
	 */
	final void gotoresult() {
		// 清空保存数据
		PreferenceUtil.clear(this);
		// go_result is set so that the onPause which follows finish does not write the finished
		// test back into the save that was just cleared.
		Constans.go_pause = false;
		Constans.go_result = true;
		// All state reaches ResultActivity in the "bean" extra, and this activity then finishes.
		Intent intent = new Intent(this, ResultActivity.class);
		eb.setAvailabletime(availabletime);
		eb.setIndex(currentindex);
		eb.setAnswer(ans);
		eb.setStyle(style);
		eb.setTotaltime(totaltime);
		intent.putExtra("bean", eb);
		startActivity(intent);
		finish();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// A fresh bean is made on every init; initstate replaces it with the saved one when a save
		// exists.
		eb = new ExamBean();
		
		// Values 0 and 1 pick a bank file, whose name is also kept in name for setimg; 2 and 3
		// pick the MATH20 and MATH40 sets.
		style = getIntent().getIntExtra("style", 0);

		// A save left by a different style is discarded, so its answers and time are not applied
		// to another bank.
		if (PreferenceUtil.getSave(this) != null)
			if (PreferenceUtil.getSave(this).getStyle() != style) {// 如果保存的类型和当前类型不一样，就清空保存数据

				PreferenceUtil.clear(this);
			}

		if (style == 0) {
			name = "iqtest1.pgz";
			LoaddateUtil.init(this, "iqtest1.pgz");
		} else if (style == 1) {
			name = "iqtest2.pgz";
			LoaddateUtil.init(this, "iqtest2.pgz");
		} else if (style == 2) {
			LoaddateUtil.init(Constans.MATH20);
		} else if (style == 3) {
			LoaddateUtil.init(Constans.MATH40);
		}
		// If the layout cannot be inflated, the activity finishes at once, because every later
		// line reads views from it.
		try {
			setContentView(R.layout.exam);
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
		questionImage = (ImageView) findViewById(R.id.questionimage);

		option1Image = (ImageView) findViewById(R.id.option1img);
		option2Image = (ImageView) findViewById(R.id.option2img);
		option3Image = (ImageView) findViewById(R.id.option3img);
		option4Image = (ImageView) findViewById(R.id.option4img);
		option5Image = (ImageView) findViewById(R.id.option5img);
		option6Image = (ImageView) findViewById(R.id.option6img);
		option7Image = (ImageView) findViewById(R.id.option7img);
		option8Image = (ImageView) findViewById(R.id.option8img);

		option1Image.setOnClickListener(this);
		option2Image.setOnClickListener(this);
		option3Image.setOnClickListener(this);
		option4Image.setOnClickListener(this);
		option5Image.setOnClickListener(this);
		option6Image.setOnClickListener(this);
		option7Image.setOnClickListener(this);
		option8Image.setOnClickListener(this);
		// The bank's metadata fixes the array size and the time limit; the limit counts seconds,
		// since the countdown steps once per second.
		totalquestioin = LoaddateUtil.getPgzinfo().getmQuestionCount();
		availabletime = LoaddateUtil.getPgzinfo().getmLimitTime();
		// 总时间
		totaltime = availabletime;
		panel = (Panel) findViewById(R.id.panel);
		grid = (GridView) findViewById(R.id.gridgview);
		grid.setOnItemClickListener(this);
		// A transparent selector hides the grid's press highlight; each cell shows its answered
		// state through AnswerAdapter instead.
		grid.setSelector(new ColorDrawable(0));
		commit = (Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		commit.setVisibility(View.GONE);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		index1 = (ImageView) findViewById(R.id.qestionindex1);
		index2 = (ImageView) findViewById(R.id.qestionindex2);
		totalquestion1 = (ImageView) findViewById(R.id.totalquestion1);
		totalquestion2 = (ImageView) findViewById(R.id.totalquestion2);
		time1 = (ImageView) findViewById(R.id.time1);
		time2 = (ImageView) findViewById(R.id.time2);
		time3 = (ImageView) findViewById(R.id.time3);
		time4 = (ImageView) findViewById(R.id.time4);
		progress = (ProgressView) findViewById(R.id.progress);

		pausepage = (RelativeLayout) findViewById(R.id.pausepage);
		pausestart = (Button) findViewById(R.id.pausestart);
		home = (Button) findViewById(R.id.homebtn);
		restart = (Button) findViewById(R.id.restart);

		pausestart.setOnClickListener(this);
		home.setOnClickListener(this);
		restart.setOnClickListener(this);

		pause = (ImageView) findViewById(R.id.pause);
		prev = (ImageView) findViewById(R.id.prve);
		next = (ImageView) findViewById(R.id.next);
		pause.setOnClickListener(this);
		prev.setOnClickListener(this);
		next.setOnClickListener(this);

		// ans has one slot per question: -1 means unanswered, 0-7 the chosen option. isfinish,
		// changeBtnBg and AnswerAdapter all rely on -1.
		ans = new int[totalquestioin];
		for (int i = 0; i < ans.length; i++) {
			ans[i] = -1;
		}
		layoutinflate = LayoutInflater.from(this);
		answeradapter = new AnswerAdapter();
		grid.setAdapter(answeradapter);

		fm = new FAndM(this, getString(R.string.help_feedback_text));
		// Draws the question total as two digits, e.g. 40 as 4 and 0.
		formatimg(totalquestioin, totalquestion1, totalquestion2);
		// Swaps the handle icon between the down arrow and the plain arrow as the panel opens and
		// closes.
		panel.setOnPanelListener(new OnPanelListener() {

			@Override
			public void onPanelOpened(Panel panel) {

				findViewById(R.id.panleico).setBackgroundResource(
						R.drawable.ic_arrow_bottom);

			}

			@Override
			public void onPanelClosed(Panel panel) {

				findViewById(R.id.panleico).setBackgroundResource(
						R.drawable.ic_arrow);
			}
		});
		adLayout = (AdLayout) ExamActivity.this.findViewById(R.id.ad);
		// The callbacks are empty, so ad events have no effect on the test.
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
	 * 初始化
	 */
	private void initstate() {
		// Three cases. Not first entry with a save (after pause or restart): restore the state and
		// restart the timer. First entry with a save: show the pause page with the clock frozen.
		// First entry without a save: start a new test at currentindex 0. With no save and
		// oncreateflag false, nothing changes.
		if (oncreateflag == false && PreferenceUtil.getSave(this) != null) {
			pause.setImageResource(R.drawable.ic_button);
			eb = PreferenceUtil.getSave(this);
			currentindex = eb.getIndex();
			availabletime = eb.getAvailabletime();
			ans = eb.getAnswer();
			totaltime = eb.getTotaltime();
			setimg(style, currentindex);
			flag = true;
			// Message 1000 starts the countdown thread only when none is running.
			handler.sendEmptyMessage(1000);
		} else if (oncreateflag == true && PreferenceUtil.getSave(this) != null) {
			pause.setImageResource(R.drawable.ic_button_pause);
			oncreateflag = false;
			eb = PreferenceUtil.getSave(this);
			currentindex = eb.getIndex();
			availabletime = eb.getAvailabletime();
			ans = eb.getAnswer();
			totaltime = eb.getTotaltime();
			setimg(style, currentindex);
			// The clock is drawn here because no timer runs until the user leaves the pause page.
			formattime(eb.getAvailabletime());
			pausepage.setVisibility(View.VISIBLE);
		} else if (oncreateflag == true && PreferenceUtil.getSave(this) == null) {
			pause.setImageResource(R.drawable.ic_button);
			oncreateflag = false;
			setimg(style, currentindex);
			flag = true;
			handler.sendEmptyMessage(1000);
		}
	}

	/**
	 * 是否答完
	 * 
	 * @return
	 */
	private int isfinish() {

		// Returns the first unanswered index, or -1 when all are answered; for example [2,-1,-1]
		// gives 1.
		for (int i = 0; i < ans.length; i++) {
			if (ans[i] == -1) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 点击
	 * 
	 * @param type
	 */
	private void next(int type) {
		// type 0 comes from the next arrow, type 1 from picking an option. With 3 questions, index
		// 2 and ans [-1,1,0], either type jumps to index 0, the first unanswered one.
		if (type == 0) {
			if (currentindex < totalquestioin - 1) {
				currentindex++;
				setimg(style, currentindex);

			} else if (isfinish() != -1) {
				currentindex = isfinish();
				setimg(style, currentindex);
			} else {

				commit.setVisibility(View.VISIBLE);
			}

		} else if (type == 1) {
			// Checked before moving, so once the last blank is filled the commit button appears
			// instead of another question.
			if (isfinish() != -1) {
				if (currentindex < totalquestioin - 1) {
					currentindex++;
					setimg(style, currentindex);
				} else {

					currentindex = isfinish();
					setimg(style, isfinish());

				}

			} else {
				commit.setVisibility(View.VISIBLE);
				answeradapter.notifyDataSetChanged();
				// Calls the same panel handler that ok, commit and grid clicks use, after the grid
				// has been refreshed to show every cell answered.
				panel.onClickListener();

			}
		}

	}

	/**
	 * 设置图片
	 * 
	 * @param style
	 * @param index
	 */

	byte[] questionBytes = null;
	/**
	 * These arrays and bitmap are fields so that setimg's success path and both catch paths can
	 * null them after each question, leaving no reference to the decoded data.
	 */
	byte[] option1Bytes = null;
	byte[] option2Bytes = null;
	byte[] option3Bytes = null;
	byte[] option4Bytes = null;
	byte[] option5Bytes = null;
	byte[] option6Bytes = null;
	byte[] option7Bytes = null;
	byte[] option8Bytes = null;

	Bitmap bitmap = null;

	/**
	 * Updates the question number and arrows, loads the question picture and eight option pictures
	 * for index, then syncs the grid and the option highlights.
	 */
	private void setimg(int style, int index) {

		formatimg(index + 1, index1, index2);
		// On the first question prev is hidden.
		if (index == 0) {
			prev.setVisibility(View.GONE);
			next.setVisibility(View.VISIBLE);
		} else if (index == totalquestioin - 1) {
			// On the last question the next arrow hides only once all are answered. Otherwise it
			// stays, so next(0) can jump back to an unanswered one.
			if (isfinish() == -1) {
				next.setVisibility(View.GONE);
			}
			prev.setVisibility(View.VISIBLE);
		} else {
			next.setVisibility(View.VISIBLE);
			prev.setVisibility(View.VISIBLE);
		}

		try {
			int questionImageId = 0;
			int option1ImageId = 0;
			int option2ImageId = 0;
			int option3ImageId = 0;
			int option4ImageId = 0;
			int option5ImageId = 0;
			int option6ImageId = 0;
			int option7ImageId = 0;
			int option8ImageId = 0;

			// Each question is read as one question resource and eight option resources; display
			// holds the id used to fetch its bytes. A missing entry throws into the catch below.
			questionImageId = LoaddateUtil.getQuestionlist().get(index)
					.getQuestionresource().get(0).getDisplay();
			option1ImageId = LoaddateUtil.getQuestionlist().get(index)
					.getOptionresource().get(0).getDisplay();
			option2ImageId = LoaddateUtil.getQuestionlist().get(index)
					.getOptionresource().get(1).getDisplay();
			option3ImageId = LoaddateUtil.getQuestionlist().get(index)
					.getOptionresource().get(2).getDisplay();
			option4ImageId = LoaddateUtil.getQuestionlist().get(index)
					.getOptionresource().get(3).getDisplay();
			option5ImageId = LoaddateUtil.getQuestionlist().get(index)
					.getOptionresource().get(4).getDisplay();
			option6ImageId = LoaddateUtil.getQuestionlist().get(index)
					.getOptionresource().get(5).getDisplay();
			option7ImageId = LoaddateUtil.getQuestionlist().get(index)
					.getOptionresource().get(6).getDisplay();
			option8ImageId = LoaddateUtil.getQuestionlist().get(index)
					.getOptionresource().get(7).getDisplay();

			// Styles 0 and 1 read bytes from the bank file held in name; 2 and 3 fetch by id
			// alone.
			if (style == 0 || style == 1) {
				questionBytes = LoaddateUtil.getrealresourcebyid(
						ExamActivity.this, name, questionImageId).getRes();
				option1Bytes = LoaddateUtil.getrealresourcebyid(
						ExamActivity.this, name, option1ImageId).getRes();
				option2Bytes = LoaddateUtil.getrealresourcebyid(
						ExamActivity.this, name, option2ImageId).getRes();
				option3Bytes = LoaddateUtil.getrealresourcebyid(
						ExamActivity.this, name, option3ImageId).getRes();
				option4Bytes = LoaddateUtil.getrealresourcebyid(
						ExamActivity.this, name, option4ImageId).getRes();
				option5Bytes = LoaddateUtil.getrealresourcebyid(
						ExamActivity.this, name, option5ImageId).getRes();
				option6Bytes = LoaddateUtil.getrealresourcebyid(
						ExamActivity.this, name, option6ImageId).getRes();
				option7Bytes = LoaddateUtil.getrealresourcebyid(
						ExamActivity.this, name, option7ImageId).getRes();
				option8Bytes = LoaddateUtil.getrealresourcebyid(
						ExamActivity.this, name, option8ImageId).getRes();
			} else if (style == 2 || style == 3) {
				questionBytes = LoaddateUtil.getrealresourcebyid(
						questionImageId).getRes();
				option1Bytes = LoaddateUtil
						.getrealresourcebyid(option1ImageId).getRes();
				option2Bytes = LoaddateUtil
						.getrealresourcebyid(option2ImageId).getRes();
				option3Bytes = LoaddateUtil
						.getrealresourcebyid(option3ImageId).getRes();
				option4Bytes = LoaddateUtil
						.getrealresourcebyid(option4ImageId).getRes();
				option5Bytes = LoaddateUtil
						.getrealresourcebyid(option5ImageId).getRes();
				option6Bytes = LoaddateUtil
						.getrealresourcebyid(option6ImageId).getRes();
				option7Bytes = LoaddateUtil
						.getrealresourcebyid(option7ImageId).getRes();
				System.out.println("------:"
						+ LoaddateUtil.getrealresourcebyid(option8ImageId)
								.getResId());
				option8Bytes = LoaddateUtil
						.getrealresourcebyid(option8ImageId).getRes();
			}
			// Scales both axes by 0.7, applied only when density is 0.75, so a 200x100 picture
			// becomes 140x70.
			Matrix matrix = new Matrix();
			matrix.postScale(0.7f, 0.7f);
			bitmap = BitmapFactory.decodeByteArray(questionBytes, 0,
					questionBytes.length);
			if (desity == 0.75) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
			// The density tag sets how the bitmap is scaled when drawn, using the dpi computed in
			// onCreate.
			bitmap.setDensity(dpi);
			questionImage.setImageBitmap(bitmap);

			bitmap = BitmapFactory.decodeByteArray(option1Bytes, 0,
					option1Bytes.length);
			if (desity == 0.75) {
				matrix.reset();
				matrix.postScale(0.7f, 0.7f);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
			bitmap.setDensity(dpi);
			option1Image.setImageBitmap(bitmap);

			bitmap = BitmapFactory.decodeByteArray(option2Bytes, 0,
					option2Bytes.length);
			if (desity == 0.75) {
				matrix.reset();
				matrix.postScale(0.7f, 0.7f);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
			bitmap.setDensity(dpi);
			option2Image.setImageBitmap(bitmap);

			bitmap = BitmapFactory.decodeByteArray(option3Bytes, 0,
					option3Bytes.length);
			if (desity == 0.75) {
				matrix.reset();
				matrix.postScale(0.7f, 0.7f);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
			bitmap.setDensity(dpi);
			option3Image.setImageBitmap(bitmap);

			bitmap = BitmapFactory.decodeByteArray(option4Bytes, 0,
					option4Bytes.length);
			if (desity == 0.75) {
				matrix.reset();
				matrix.postScale(0.7f, 0.7f);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
			bitmap.setDensity(dpi);
			option4Image.setImageBitmap(bitmap);

			bitmap = BitmapFactory.decodeByteArray(option5Bytes, 0,
					option5Bytes.length);
			if (desity == 0.75) {
				matrix.reset();
				matrix.postScale(0.7f, 0.7f);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
			bitmap.setDensity(dpi);
			option5Image.setImageBitmap(bitmap);

			bitmap = BitmapFactory.decodeByteArray(option6Bytes, 0,
					option6Bytes.length);
			if (desity == 0.75) {
				matrix.reset();
				matrix.postScale(0.7f, 0.7f);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
			bitmap.setDensity(dpi);
			option6Image.setImageBitmap(bitmap);

			bitmap = BitmapFactory.decodeByteArray(option7Bytes, 0,
					option7Bytes.length);
			if (desity == 0.75) {
				matrix.reset();
				matrix.postScale(0.7f, 0.7f);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
			bitmap.setDensity(dpi);
			option7Image.setImageBitmap(bitmap);

			bitmap = BitmapFactory.decodeByteArray(option8Bytes, 0,
					option8Bytes.length);
			if (desity == 0.75) {
				matrix.reset();
				matrix.postScale(0.7f, 0.7f);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
			bitmap.setDensity(dpi);
			option8Image.setImageBitmap(bitmap);

			if (bitmap != null) {
				bitmap = null;
			}
			if (questionBytes != null) {
				questionBytes = null;
			}
			if (option1Bytes != null) {
				option1Bytes = null;
			}
			if (option2Bytes != null) {
				option2Bytes = null;
			}
			if (option3Bytes != null) {
				option3Bytes = null;
			}
			if (option4Bytes != null) {
				option4Bytes = null;
			}
			if (option5Bytes != null) {
				option5Bytes = null;
			}
			if (option6Bytes != null) {
				option6Bytes = null;
			}
			if (option7Bytes != null) {
				option7Bytes = null;
			}
			if (option8Bytes != null) {
				option8Bytes = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ExamActivity.this, R.string.dataerr,
					Toast.LENGTH_SHORT).show();
			if (bitmap != null) {
				bitmap = null;
			}
			if (questionBytes != null) {
				questionBytes = null;
			}
			if (option1Bytes != null) {
				option1Bytes = null;
			}
			if (option2Bytes != null) {
				option2Bytes = null;
			}
			if (option3Bytes != null) {
				option3Bytes = null;
			}
			if (option4Bytes != null) {
				option4Bytes = null;
			}
			if (option5Bytes != null) {
				option5Bytes = null;
			}
			if (option6Bytes != null) {
				option6Bytes = null;
			}
			if (option7Bytes != null) {
				option7Bytes = null;
			}
			if (option8Bytes != null) {
				option8Bytes = null;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(ExamActivity.this, R.string.dataerr,
					Toast.LENGTH_SHORT).show();
			if (bitmap != null) {
				bitmap = null;
			}
			if (questionBytes != null) {
				questionBytes = null;
			}
			if (option1Bytes != null) {
				option1Bytes = null;
			}
			if (option2Bytes != null) {
				option2Bytes = null;
			}
			if (option3Bytes != null) {
				option3Bytes = null;
			}
			if (option4Bytes != null) {
				option4Bytes = null;
			}
			if (option5Bytes != null) {
				option5Bytes = null;
			}
			if (option6Bytes != null) {
				option6Bytes = null;
			}
			if (option7Bytes != null) {
				option7Bytes = null;
			}
			if (option8Bytes != null) {
				option8Bytes = null;
			}
			System.gc();
		}
		
		// This runs even after a failure, so the option highlights and the grid always match ans
		// for the shown index.
		answeradapter.notifyDataSetChanged();
		changeBtnBg(style, index);
	}

	@Override
	public void onClick(View v) {

		// hotvideo has no action.
		if (v.getId() == R.id.hotvideo) {
		} else if (v.getId() == R.id.prve) {
			// Going back stops at question 0.
			if (currentindex > 0) {
				currentindex--;
				setimg(style, currentindex);

			}
		} else if (v.getId() == R.id.next) {
			next(0);
		} else if (v.getId() == R.id.pause) {

			// Calls onPause directly: that saves progress, sets oncreateflag, and clears flag, so
			// the countdown loop ends.
			eb.setPause(true);
			pause.setImageResource(R.drawable.ic_button_pause);
			pausepage.setAnimation(AnimationUtils.loadAnimation(
					ExamActivity.this, R.anim.zoom_in_center));
			pausepage.setVisibility(View.VISIBLE);
			onPause();
		} else if (v.getId() == pausestart.getId()) {

			// oncreateflag false makes initstate take its resume branch, restoring the save just
			// written and starting the timer.
			oncreateflag = false;
			pausepage.setAnimation(AnimationUtils.loadAnimation(
					ExamActivity.this, R.anim.zoom_out_center));
			pausepage.setVisibility(View.GONE);
			onResume();
		} else if (v.getId() == home.getId()) {

			// go_home keeps the onPause triggered by finish from saving again after the clear.
			Constans.go_home = true;
			PreferenceUtil.clear(this);
			Intent intent = new Intent(ExamActivity.this, IndexActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == restart.getId()) {
			if (panel.isOpen())
				panel.onClickListener();

			pausepage.setAnimation(AnimationUtils.loadAnimation(
					ExamActivity.this, R.anim.zoom_out_center));
			pausepage.setVisibility(View.GONE);
			// Writes a blank save with the full time and index 0, then resumes through initstate,
			// which reads it back into the fields.
			eb.setAvailabletime(eb.getTotaltime());
			eb.setIndex(0);
			int[] a = new int[eb.getAnswer().length];
			for (int i = 0; i < a.length; i++) {
				a[i] = -1;
			}
			eb.setAnswer(a);
			PreferenceUtil.setSave(this, eb);
			oncreateflag = false;
			onResume();
		} else if (v.getId() == R.id.commit) {
			panel.onClickListener();
			gotoresult();
		} else if (v.getId() == R.id.ok) {
			panel.onClickListener();
		} else if (v.getId() == option1Image.getId()) {
			// Records the 0-based option, then next(1) moves to the next unanswered question or
			// reveals commit.
			ans[currentindex] = 0;
			
			next(1);
		} else if (v.getId() == option2Image.getId()) {
			ans[currentindex] = 1;
			
			next(1);
		} else if (v.getId() == option3Image.getId()) {
			ans[currentindex] = 2;
			
			next(1);
		} else if (v.getId() == option4Image.getId()) {
			ans[currentindex] = 3;
		
			next(1);
		} else if (v.getId() == option5Image.getId()) {
			ans[currentindex] = 4;
			
			next(1);
		} else if (v.getId() == option6Image.getId()) {
			ans[currentindex] = 5;
			
			next(1);
		} else if (v.getId() == option7Image.getId()) {
			ans[currentindex] = 6;
		
			next(1);
		} else if (v.getId() == option8Image.getId()) {
			ans[currentindex] = 7;
			
			next(1);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which runs in init after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		scale2 = getResources().getDisplayMetrics().density;
		dpi = (int) (getResources().getDisplayMetrics().densityDpi / (scale2 / 1.5f));
		desity = getResources().getDisplayMetrics().density;
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity, menu);
		return true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Guarded because init can finish early, before adLayout is assigned.
		if (adLayout != null) {
			adLayout.onDestroy();
		}
		ExamActivity.this.finish();

	}

	/** 选项份适配器 */
	BaseAdapter answeradapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Grid position equals the question index, so a cell jumps straight to that question.
		currentindex = position;
		setimg(style, currentindex);
		panel.onClickListener();

	}

	/** 计时线程是否继续运行 */
	boolean flag = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean temp = false;
		// Back first closes an open panel, then leaves the pause page the same way resume does,
		// and only otherwise returns to MainActivity. That finish goes through onPause, which
		// saves progress unless go_result or go_home is set.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (panel.isOpen()) {
				panel.onClickListener();
			} else if (pausepage.getVisibility() == View.VISIBLE) {

				pausepage.setAnimation(AnimationUtils.loadAnimation(
						ExamActivity.this, R.anim.zoom_out_center));
				pausepage.setVisibility(View.GONE);
				oncreateflag = false;
				onResume();

			} else {
				Intent inte = new Intent(ExamActivity.this, MainActivity.class);
				startActivity(inte);
				finish();
			}
			temp = true;
		} else {
			temp = super.onKeyDown(keyCode, event);
		}
		return temp;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Each menu id triggers one FAndM action; the base call's result is returned in every
		// case.
		case R.id.help_insu:// 评价

			fm.rate();
			break;

		case R.id.help_findtravel:// 意见
			fm.feedback();
			break;

		case R.id.help_leavecommment:// 更多应用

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
		// Clearing flag ends CountTimeThread's loop at its next check, within about one second.
		flag = false;

		if (!Constans.go_result && !Constans.go_home) {
			// oncreateflag true makes the next onResume show the pause page with the saved state,
			// instead of running the clock.
			oncreateflag = true;
			eb.setAvailabletime(availabletime);
			eb.setIndex(currentindex);
			eb.setAnswer(ans);
			eb.setStyle(style);
			eb.setTotaltime(totaltime);
			PreferenceUtil.setSave(ExamActivity.this, eb);
		}
		// Waits at most 100 ms; the thread may still be sleeping and end afterwards.
		if (timethread != null && !timethread.isInterrupted()) {

			try {
				timethread.join(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();

		initstate();

		MobclickAgent.onResume(this);
	}

	/**
	 * 保存的bean
	 */
	private ExamBean eb;

	/**
	 * 倒计时线程
	 */
	class CountTimeThread extends Thread {
		@Override
		public void run() {

			while (flag) {// 由pause和resume方法控制flag

				try {
					// Checked before each tick, so with 0 seconds left, message 2 is posted at
					// once. The decrement itself happens in handler.
					if (availabletime <= 0) {
						flag = false;
						handler.sendEmptyMessage(2);// 做时间到的动作

						break;
					}
					handler.sendEmptyMessage(1);// 做倒计时的动作

					// One tick per second; an interrupt is ignored, and the loop checks flag
					// again.
					Thread.sleep(1000);

				} catch (InterruptedException e) {
				}

			}

		}
	}

	/**
	 * 边看边回的adapter
	 * 
	 */
	class AnswerAdapter extends BaseAdapter {

		/**
		 * One cell per question, labelled from 1.
		 */
		@Override
		public int getCount() {

			return totalquestioin;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;
			// Recycled cells are reused; the label and background are set again each time, so a
			// reused cell shows its new position.
			if (convertView == null) {
				v = layoutinflate.inflate(R.layout.answer, null);
			} else {
				v = convertView;
			}
			TextView answerback = (TextView) v.findViewById(R.id.answerview);
			answerback.setText("" + (position + 1));

			if (ans[position] != -1) {
				answerback
						.setBackgroundResource(R.drawable.ic_circlebackground_ok);
			} else {
				answerback.setBackgroundResource(R.drawable.ic_circlebackground);
			}
			return v;
		}
	}

}
