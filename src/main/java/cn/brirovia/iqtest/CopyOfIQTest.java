/*
 * Runs a timed picture test of 39 questions, each one a question image and eight answer images,
 * and stores the chosen letters 'A' to 'H' in the shared Constant.ans array. State is kept in
 * static Constant fields that other screens also use: count is the current zero-based question,
 * minutes and seconds the time left, and several flags control the loops and the time. A thread
 * started in onCreate posts count to the main-thread handler every 300 ms. The handler redraws the
 * question and the clock, and it opens ResultActivity once time is out. Clicks move count back or
 * forward, record answers, or open help or the pause screen. examBean packs answers and time into
 * the ExamBean that the pause and result screens read.
 */
package cn.brirovia.iqtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovia.iqtest.util.Constant;
import cn.brirovia.iqtest.util.TimeUtil;
import cn.brirovia.iqtest.viewevent.Answer;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.ExamBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.AlertUtil;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.LoaddateUtil;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import net.prinevan.ad.AdLayout;
import net.prinevan.ad.AdLayoutListener;

/**
 * The test screen is also the Runnable for the polling thread and the click listener for every
 * view registered in onCreate; the newest instance is kept in iqInstance.
 */
public class CopyOfIQTest extends Activity implements Runnable, View.OnClickListener {
	/**
	 * Shows the question number as "NN/39", rewritten by changeQuestion on each poll.
	 */
	private TextView tv;
	/**
	 * Shows the time left as minutes:seconds, rewritten on every handler message from the Constant
	 * fields.
	 */
	public TextView tv2;
	private ImageView imgv1, imgv2, imgv3, imgv4, imgv5, imgv6;
	/**
	 * Ad view from the layout; released in onDestroy through its own onDestroy.
	 */
	AdLayout adLayout;
	private ImageButton imgbtn1, imgbtn2, imgbtn3, imgbtn4, imgbtn5, imgbtn6,
			imgbtn7, imgbtn8;
	private Animation anim;
	/**
	 * Newest instance created. The handler compares itself against it, so an instance already
	 * replaced by a re-created screen does not open the result screen.
	 */
	public static CopyOfIQTest iqInstance;
	/**
	 * Handles the two options-menu entries; built with this screen and the tag "IQTest".
	 */
	FAndM fam;
	/**
	 * Runs the shared TimeUtil instance, started in onCreate beside the polling thread.
	 */
	Thread th = null;
	/**
	 * Fetched at the end of onCreate and used by startNotification, which runs from onPause.
	 */
	public NotificationManager mNotificationManager;

	/**
	 * Messages from the polling thread are handled on the main thread only after onCreate returns,
	 * so every view is found and wired before the first redraw.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set before any message can arrive, because the handler's timeout check requires
		// iqInstance to be this screen.
		iqInstance = this;
		setContentView(R.layout.main);
		adLayout = (AdLayout) findViewById(R.id.adlayout2);
		// All three callbacks are empty, so ad events never affect the test.
		adLayout.setAdLayoutListener(new AdLayoutListener() {

			@Override
			public void onReceiveAd(int sdkCode) {
			}

			@Override
			public void onFailedToReceiveAd(int sdkCode) {
			}

			@Override
			public void onClickAd(int sdkCode) {
			}
		});

		fam = new FAndM(iqInstance, "IQTest");
		tv = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		imgv1 = (ImageView) findViewById(R.id.imgv1);
		imgv3 = (ImageView) findViewById(R.id.imgv3);
		imgv4 = (ImageView) findViewById(R.id.imgv4);
		imgv5 = (ImageView) findViewById(R.id.imgv5);
		imgv6 = (ImageView) findViewById(R.id.imgv6);

		imgbtn1 = (ImageButton) findViewById(R.id.imgbtn1);
		imgbtn2 = (ImageButton) findViewById(R.id.imgbtn2);
		imgbtn3 = (ImageButton) findViewById(R.id.imgbtn3);
		imgbtn4 = (ImageButton) findViewById(R.id.imgbtn4);
		imgbtn5 = (ImageButton) findViewById(R.id.imgbtn5);
		imgbtn6 = (ImageButton) findViewById(R.id.imgbtn6);
		imgbtn7 = (ImageButton) findViewById(R.id.imgbtn7);
		imgbtn8 = (ImageButton) findViewById(R.id.imgbtn8);

		// Every view registered here goes to onClick, which tells them apart by comparing ids.
		imgv1.setOnClickListener(this);
		imgv3.setOnClickListener(this);
		imgv4.setOnClickListener(this);
		imgv5.setOnClickListener(this);
		imgv6.setOnClickListener(this);

		imgbtn1.setOnClickListener(this);
		imgbtn2.setOnClickListener(this);
		imgbtn3.setOnClickListener(this);
		imgbtn4.setOnClickListener(this);
		imgbtn5.setOnClickListener(this);
		imgbtn6.setOnClickListener(this);
		imgbtn7.setOnClickListener(this);
		imgbtn8.setOnClickListener(this);

		anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(80);
		// flag must be true before the polling thread starts, or run's loop would end at once
		// without sending a single message.
		Constant.flag = true;
		new Thread(this).start();
		// This screen reads minutes and seconds on each handler message but never writes them
		// itself.
		th = new Thread(TimeUtil.getInstance());
		if (th != null) {
				th.start();
		}
		// Set true here so that the first onResume after creation does not redirect to
		// PauseActivity; onPause sets it false again.
		Constant.toPhOrMarket = true;
		System.out.println("timeflag\t" + Constant.timeFlag);
		Log.i("IQTest", "onCreate");
		// A non-null bundle means the screen is being re-created, for example after rotation. The
		// old instance's onPause had cleared the time flags, so they are switched back on here.
		if (savedInstanceState != null) {
			Constant.timedow = true;
			Constant.timeFlag = true;
			Constant.timeFlag2 = true;
			Constant.flag = true;
		}
		mNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ss", "sdfsdf");
	}

	/**
	 * Body of the thread started in onCreate. Every 300 ms it sends the current question index as
	 * the message code, and the main-thread handler redraws from the shared state. When testOver
	 * is set, one last message is sent and the loop ends. The loop also ends when flag is cleared
	 * by pause or onDestroy. Any exception, including an interrupt during sleep, prints its trace
	 * and ends the loop.
	 */
	@Override
	public void run() {
		try {
			while (Constant.flag) {
				handler.sendEmptyMessage(Constant.count);
				if (Constant.testOver) {
					Constant.flag = false;
				}
				Thread.sleep(300);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created by a field initializer while the activity is constructed on the main thread, so the
	 * no-argument Handler binds to the main looper and may touch views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is Constant.count as read when the message was sent. A click handled in
			// between is picked up by the next poll, at most 300 ms later.
			changeQuestion(msg.what);
			// Pads seconds to two digits: minutes 5 and seconds 7 show "5:07", and seconds 42 show
			// "5:42". Minutes are not padded.
			if (Constant.seconds < 10) {
				tv2.setText(Constant.minutes + ":0" + Constant.seconds);
			} else {
				tv2.setText(Constant.minutes + ":" + Constant.seconds);
			}

			// Once either field reaches zero or below (with the other also at or below zero), the
			// test moves to ResultActivity, once: later polls find the screen finishing, and a
			// screen replaced by its re-creation (a rotation; its polls go on) opens none.
			if ((Constant.minutes <= 0 && Constant.seconds <= 0) && !isFinishing() && iqInstance == CopyOfIQTest.this) {
				Intent intent = new Intent();
				intent.setClass(CopyOfIQTest.this, ResultActivity.class);
				intent.putExtra("bean", examBean(CopyOfIQTest.this));
				startActivity(intent);
				finish();
				// Assigned after finish() but still before this screen's onPause, which runs later
				// on the main thread. Any value other than 1 keeps onPause from saving again and
				// posting the notification.
				Constant.skipTarget = 2;
			}
		}

	};

	private void checkOver() {
		for (int i = 0; i < Constant.ans.length; i++) {
			if (Constant.ans[i] == 0) {
				Constant.questionOver = true;
				break;
			} else {
				Constant.questionOver = false;
			}
		}
	}

	/**
	 * Dispatches by view id. Within range (count 0 to 38) it handles help, pause, previous, next
	 * and the eight answers. Once count has passed the last question (39), a tap on any registered
	 * view takes the else branch, which puts count back in range for the next poll.
	 */
	@Override
	public void onClick(View v) {
		if (Constant.count <= 38) {// 防止题号越界
			if (v.getId() == imgv1.getId()) {
				// This branch itself changes neither count nor any stored answer; it only opens
				// the Answer dialog.
				AlertDialog dialog = new Answer(this).showAlert();
				Window w = dialog.getWindow();
				WindowManager.LayoutParams lp = w.getAttributes();
				lp.x = 0;
				lp.y = 0;
				dialog.show();
			} 
			else if (v.getId() == imgv3.getId()) {
				Constant.timeFlag2 = false;// 为用户设置一个暂停周期的将计时器切换为fliase
				// Clearing flag ends run's loop after its current sleep, so the paused screen
				// stops polling.
				Constant.flag = false;
				Intent intent = new Intent();
				intent.putExtra("minutes", Constant.minutes);
				intent.putExtra("seconds", Constant.seconds); // 将在此开始暂停考试
				// One-based label for the pause screen: count 4 gives "5/39".
				intent.putExtra("count", (Constant.count + 1) + "/39");
				intent.setClass(CopyOfIQTest.this, PauseActivity.class);
				// Answers, question and time as they stand are written through PreferenceUtil
				// before the screen closes.
				PreferenceUtil.setSave(this, examBean(this));
				startActivity(intent);
				finish();
				// 3 marks a pause exit, so onPause neither saves a second time nor posts the
				// notification.
				Constant.skipTarget = 3;
			} 
			else if (v.getId() == imgv5.getId()) {
				// At the first question the index stays 0. Otherwise it steps back by one, and
				// recount keeps the new index.
				if (Constant.count <= 0) {
					Constant.count = 0;
				} else {
					Constant.count--;
					Constant.recount = Constant.count;
				}
			} 
			else if (v.getId() == imgv6.getId()) {
				if (Constant.count > 38) {
					Constant.count = 0;
				}
				// At count 38 this gives 39, which is out of range. changeQuestion then redraws
				// nothing, and the next tap goes to the else branch below.
				Constant.count++;
			} 
			else if (v.getId() == imgbtn1.getId()) {
				// The pattern is the same for all eight answer buttons. The letter is stored at
				// the current index first, so the scan below sees this question as answered. With
				// nothing left unanswered, the answer dialog is shown. At the last question (count
				// 38) with questions unanswered, count jumps to the first one's index minus one. In every case
				// the count++ below then advances one place. Both calls to locationNextQues return
				// the same result, since ans does not change between them.
				Constant.ans[Constant.count] = 'A';
				// Example: count 38 and ans[5] still 0. locationNextQues sets toNextTarget to 4,
				// count becomes 4, and count++ lands on 5, the first unanswered question.
				if (!locationNextQues()) {
					AlertDialog dialog = new Answer(this).showAlert();
					dialog.show();
				} else if (locationNextQues() && Constant.count >= 38) {
					Constant.count = Constant.toNextTarget;// 定位题号
				}
				// When every question is answered, the dialog opens and count still advances, for
				// example from 38 to 39.
				Constant.count++;
			} else if (v.getId() == imgbtn2.getId()) {
				Constant.ans[Constant.count] = 'B';
				if (!locationNextQues()) {
					AlertDialog dialog = new Answer(this).showAlert();
					dialog.show();
				} else if (locationNextQues() && Constant.count >= 38) {
					Constant.count = Constant.toNextTarget;
				}
				Constant.count++;
			} else if (v.getId() == imgbtn3.getId()) {
				Constant.ans[Constant.count] = 'C';
				if (!locationNextQues()) {
					AlertDialog dialog = new Answer(this).showAlert();
					dialog.show();
				} else if (locationNextQues() && Constant.count >= 38) {
					Constant.count = Constant.toNextTarget;
				}
				Constant.count++;
			} else if (v.getId() == imgbtn4.getId()) {
				Constant.ans[Constant.count] = 'D';
				if (!locationNextQues()) {
					AlertDialog dialog = new Answer(this).showAlert();
					dialog.show();
				} else if (locationNextQues() && Constant.count >= 38) {
					Constant.count = Constant.toNextTarget;
				}
				Constant.count++;
			} else if (v.getId() == imgbtn5.getId()) {
				Constant.ans[Constant.count] = 'E';
				if (!locationNextQues()) {
					AlertDialog dialog = new Answer(this).showAlert();
					dialog.show();
				} else if (locationNextQues() && Constant.count >= 38) {
					Constant.count = Constant.toNextTarget;
				}
				Constant.count++;
			} else if (v.getId() == imgbtn6.getId()) {
				Constant.ans[Constant.count] = 'F';
				if (!locationNextQues()) {
					AlertDialog dialog = new Answer(this).showAlert();
					dialog.show();
				} else if (locationNextQues() && Constant.count >= 38) {
					Constant.count = Constant.toNextTarget;
				}
				Constant.count++;
			} else if (v.getId() == imgbtn7.getId()) {
				Constant.ans[Constant.count] = 'G';
				if (!locationNextQues()) {
					AlertDialog dialog = new Answer(this).showAlert();
					dialog.show();
				} else if (locationNextQues() && Constant.count >= 38) {
					Constant.count = Constant.toNextTarget;
				}
				Constant.count++;
			} else if (v.getId() == imgbtn8.getId()) {
				Constant.ans[Constant.count] = 'H';
				if (!locationNextQues()) {
					AlertDialog dialog = new Answer(this).showAlert();
					dialog.show();
				} else if (locationNextQues() && Constant.count >= 38) {
					Constant.count = Constant.toNextTarget;
				}
				Constant.count++;
			} 
		}else {
			// Reached only with count above 38. Example: ans[12] is the first 0, so toNextTarget
			// is 11 and count becomes 12.
			if (locationNextQues()) {
				// toNextTarget is the unanswered question's index minus one; no count++ follows here.
				Constant.count = Constant.toNextTarget + 1;// 定位题号
			}else {
				// With nothing unanswered, count returns to the last question, index 38. An answer
				// tap there shows the dialog again and moves to 39.
				Constant.count = 38;
			}
		}
	}
	
	
	/**
	 * Maps the zero-based index to its one-based case. Each case sets the label, the question
	 * image as imgv4's background, and the eight option images named by letter and number: index 0
	 * uses test1 and a1 to h1, and index 38 uses test39 and a39 to h39. Any index outside 0 to 38
	 * matches the default and leaves the screen as it was. changeBtnBg then marks the stored
	 * answer.
	 */
	public void changeQuestion(int count) {
		switch (count + 1) {
		case 1: {
			tv.setText("01/39");
			imgv4.setBackgroundResource(R.drawable.test1);
			imgbtn1.setImageResource(R.drawable.a1);
			imgbtn2.setImageResource(R.drawable.b1);
			imgbtn3.setImageResource(R.drawable.c1);
			imgbtn4.setImageResource(R.drawable.d1);
			imgbtn5.setImageResource(R.drawable.e1);
			imgbtn6.setImageResource(R.drawable.f1);
			imgbtn7.setImageResource(R.drawable.g1);
			imgbtn8.setImageResource(R.drawable.h1);
		}
			break;
		case 2: {
			tv.setText("02/39");
			imgv4.setBackgroundResource(R.drawable.test2);
			imgbtn1.setImageResource(R.drawable.a2);
			imgbtn2.setImageResource(R.drawable.b2);
			imgbtn3.setImageResource(R.drawable.c2);
			imgbtn4.setImageResource(R.drawable.d2);
			imgbtn5.setImageResource(R.drawable.e2);
			imgbtn6.setImageResource(R.drawable.f2);
			imgbtn7.setImageResource(R.drawable.g2);
			imgbtn8.setImageResource(R.drawable.h2);
		}
			break;
		case 3: {
			tv.setText("03/39");
			imgv4.setBackgroundResource(R.drawable.test3);
			imgbtn1.setImageResource(R.drawable.a3);
			imgbtn2.setImageResource(R.drawable.b3);
			imgbtn3.setImageResource(R.drawable.c3);
			imgbtn4.setImageResource(R.drawable.d3);
			imgbtn5.setImageResource(R.drawable.e3);
			imgbtn6.setImageResource(R.drawable.f3);
			imgbtn7.setImageResource(R.drawable.g3);
			imgbtn8.setImageResource(R.drawable.h3);
		}
			break;
		case 4: {
			tv.setText("04/39");
			imgv4.setBackgroundResource(R.drawable.test4);
			imgbtn1.setImageResource(R.drawable.a4);
			imgbtn2.setImageResource(R.drawable.b4);
			imgbtn3.setImageResource(R.drawable.c4);
			imgbtn4.setImageResource(R.drawable.d4);
			imgbtn5.setImageResource(R.drawable.e4);
			imgbtn6.setImageResource(R.drawable.f4);
			imgbtn7.setImageResource(R.drawable.g4);
			imgbtn8.setImageResource(R.drawable.h4);
		}
			break;
		case 5: {
			tv.setText("05/39");
			imgv4.setBackgroundResource(R.drawable.test5);
			imgbtn1.setImageResource(R.drawable.a5);
			imgbtn2.setImageResource(R.drawable.b5);
			imgbtn3.setImageResource(R.drawable.c5);
			imgbtn4.setImageResource(R.drawable.d5);
			imgbtn5.setImageResource(R.drawable.e5);
			imgbtn6.setImageResource(R.drawable.f5);
			imgbtn7.setImageResource(R.drawable.g5);
			imgbtn8.setImageResource(R.drawable.h5);
		}
			break;
		case 6: {
			tv.setText("06/39");
			imgv4.setBackgroundResource(R.drawable.test6);
			imgbtn1.setImageResource(R.drawable.a6);
			imgbtn2.setImageResource(R.drawable.b6);
			imgbtn3.setImageResource(R.drawable.c6);
			imgbtn4.setImageResource(R.drawable.d6);
			imgbtn5.setImageResource(R.drawable.e6);
			imgbtn6.setImageResource(R.drawable.f6);
			imgbtn7.setImageResource(R.drawable.g6);
			imgbtn8.setImageResource(R.drawable.h6);
		}
			break;
		case 7: {
			tv.setText("07/39");
			imgv4.setBackgroundResource(R.drawable.test7);
			imgbtn1.setImageResource(R.drawable.a7);
			imgbtn2.setImageResource(R.drawable.b7);
			imgbtn3.setImageResource(R.drawable.c7);
			imgbtn4.setImageResource(R.drawable.d7);
			imgbtn5.setImageResource(R.drawable.e7);
			imgbtn6.setImageResource(R.drawable.f7);
			imgbtn7.setImageResource(R.drawable.g7);
			imgbtn8.setImageResource(R.drawable.h7);
		}
			break;
		case 8: {
			tv.setText("08/39");
			imgv4.setBackgroundResource(R.drawable.test8);
			imgbtn1.setImageResource(R.drawable.a8);
			imgbtn2.setImageResource(R.drawable.b8);
			imgbtn3.setImageResource(R.drawable.c8);
			imgbtn4.setImageResource(R.drawable.d8);
			imgbtn5.setImageResource(R.drawable.e8);
			imgbtn6.setImageResource(R.drawable.f8);
			imgbtn7.setImageResource(R.drawable.g8);
			imgbtn8.setImageResource(R.drawable.h8);
		}
			break;
		case 9: {
			tv.setText("09/39");
			imgv4.setBackgroundResource(R.drawable.test9);
			imgbtn1.setImageResource(R.drawable.a9);
			imgbtn2.setImageResource(R.drawable.b9);
			imgbtn3.setImageResource(R.drawable.c9);
			imgbtn4.setImageResource(R.drawable.d9);
			imgbtn5.setImageResource(R.drawable.e9);
			imgbtn6.setImageResource(R.drawable.f9);
			imgbtn7.setImageResource(R.drawable.g9);
			imgbtn8.setImageResource(R.drawable.h9);
		}
			break;
		case 10: {
			tv.setText("10/39");
			imgv4.setBackgroundResource(R.drawable.test10);
			imgbtn1.setImageResource(R.drawable.a10);
			imgbtn2.setImageResource(R.drawable.b10);
			imgbtn3.setImageResource(R.drawable.c10);
			imgbtn4.setImageResource(R.drawable.d10);
			imgbtn5.setImageResource(R.drawable.e10);
			imgbtn6.setImageResource(R.drawable.f10);
			imgbtn7.setImageResource(R.drawable.g10);
			imgbtn8.setImageResource(R.drawable.h10);
		}
			break;
		case 11: {
			tv.setText("11/39");
			imgv4.setBackgroundResource(R.drawable.test11);
			imgbtn1.setImageResource(R.drawable.a11);
			imgbtn2.setImageResource(R.drawable.b11);
			imgbtn3.setImageResource(R.drawable.c11);
			imgbtn4.setImageResource(R.drawable.d11);
			imgbtn5.setImageResource(R.drawable.e11);
			imgbtn6.setImageResource(R.drawable.f11);
			imgbtn7.setImageResource(R.drawable.g11);
			imgbtn8.setImageResource(R.drawable.h11);
		}
			break;
		case 12: {
			tv.setText("12/39");
			imgv4.setBackgroundResource(R.drawable.test12);
			imgbtn1.setImageResource(R.drawable.a12);
			imgbtn2.setImageResource(R.drawable.b12);
			imgbtn3.setImageResource(R.drawable.c12);
			imgbtn4.setImageResource(R.drawable.d12);
			imgbtn5.setImageResource(R.drawable.e12);
			imgbtn6.setImageResource(R.drawable.f12);
			imgbtn7.setImageResource(R.drawable.g12);
			imgbtn8.setImageResource(R.drawable.h12);
		}
			break;
		case 13: {
			tv.setText("13/39");
			imgv4.setBackgroundResource(R.drawable.test13);
			imgbtn1.setImageResource(R.drawable.a13);
			imgbtn2.setImageResource(R.drawable.b13);
			imgbtn3.setImageResource(R.drawable.c13);
			imgbtn4.setImageResource(R.drawable.d13);
			imgbtn5.setImageResource(R.drawable.e13);
			imgbtn6.setImageResource(R.drawable.f13);
			imgbtn7.setImageResource(R.drawable.g13);
			imgbtn8.setImageResource(R.drawable.h13);
		}
			break;
		case 14: {
			tv.setText("14/39");
			imgv4.setBackgroundResource(R.drawable.test14);
			imgbtn1.setImageResource(R.drawable.a14);
			imgbtn2.setImageResource(R.drawable.b14);
			imgbtn3.setImageResource(R.drawable.c14);
			imgbtn4.setImageResource(R.drawable.d14);
			imgbtn5.setImageResource(R.drawable.e14);
			imgbtn6.setImageResource(R.drawable.f14);
			imgbtn7.setImageResource(R.drawable.g14);
			imgbtn8.setImageResource(R.drawable.h14);
		}
			break;
		case 15: {
			tv.setText("15/39");
			imgv4.setBackgroundResource(R.drawable.test15);
			imgbtn1.setImageResource(R.drawable.a15);
			imgbtn2.setImageResource(R.drawable.b15);
			imgbtn3.setImageResource(R.drawable.c15);
			imgbtn4.setImageResource(R.drawable.d15);
			imgbtn5.setImageResource(R.drawable.e15);
			imgbtn6.setImageResource(R.drawable.f15);
			imgbtn7.setImageResource(R.drawable.g15);
			imgbtn8.setImageResource(R.drawable.h15);
		}
			break;
		case 16: {
			tv.setText("16/39");
			imgv4.setBackgroundResource(R.drawable.test16);
			imgbtn1.setImageResource(R.drawable.a16);
			imgbtn2.setImageResource(R.drawable.b16);
			imgbtn3.setImageResource(R.drawable.c16);
			imgbtn4.setImageResource(R.drawable.d16);
			imgbtn5.setImageResource(R.drawable.e16);
			imgbtn6.setImageResource(R.drawable.f16);
			imgbtn7.setImageResource(R.drawable.g16);
			imgbtn8.setImageResource(R.drawable.h16);
		}
			break;
		case 17: {
			tv.setText("17/39");
			imgv4.setBackgroundResource(R.drawable.test17);
			imgbtn1.setImageResource(R.drawable.a17);
			imgbtn2.setImageResource(R.drawable.b17);
			imgbtn3.setImageResource(R.drawable.c17);
			imgbtn4.setImageResource(R.drawable.d17);
			imgbtn5.setImageResource(R.drawable.e17);
			imgbtn6.setImageResource(R.drawable.f17);
			imgbtn7.setImageResource(R.drawable.g17);
			imgbtn8.setImageResource(R.drawable.h17);
		}
			break;
		case 18: {
			tv.setText("18/39");
			imgv4.setBackgroundResource(R.drawable.test18);
			imgbtn1.setImageResource(R.drawable.a18);
			imgbtn2.setImageResource(R.drawable.b18);
			imgbtn3.setImageResource(R.drawable.c18);
			imgbtn4.setImageResource(R.drawable.d18);
			imgbtn5.setImageResource(R.drawable.e18);
			imgbtn6.setImageResource(R.drawable.f18);
			imgbtn7.setImageResource(R.drawable.g18);
			imgbtn8.setImageResource(R.drawable.h18);
		}
			break;
		case 19: {
			tv.setText("19/39");
			imgv4.setBackgroundResource(R.drawable.test19);
			imgbtn1.setImageResource(R.drawable.a19);
			imgbtn2.setImageResource(R.drawable.b19);
			imgbtn3.setImageResource(R.drawable.c19);
			imgbtn4.setImageResource(R.drawable.d19);
			imgbtn5.setImageResource(R.drawable.e19);
			imgbtn6.setImageResource(R.drawable.f19);
			imgbtn7.setImageResource(R.drawable.g19);
			imgbtn8.setImageResource(R.drawable.h19);
		}
			break;
		case 20: {
			tv.setText("20/39");
			imgv4.setBackgroundResource(R.drawable.test20);
			imgbtn1.setImageResource(R.drawable.a20);
			imgbtn2.setImageResource(R.drawable.b20);
			imgbtn3.setImageResource(R.drawable.c20);
			imgbtn4.setImageResource(R.drawable.d20);
			imgbtn5.setImageResource(R.drawable.e20);
			imgbtn6.setImageResource(R.drawable.f20);
			imgbtn7.setImageResource(R.drawable.g20);
			imgbtn8.setImageResource(R.drawable.h20);
		}
			break;
		case 21: {
			tv.setText("21/39");
			imgv4.setBackgroundResource(R.drawable.test21);
			imgbtn1.setImageResource(R.drawable.a21);
			imgbtn2.setImageResource(R.drawable.b21);
			imgbtn3.setImageResource(R.drawable.c21);
			imgbtn4.setImageResource(R.drawable.d21);
			imgbtn5.setImageResource(R.drawable.e21);
			imgbtn6.setImageResource(R.drawable.f21);
			imgbtn7.setImageResource(R.drawable.g21);
			imgbtn8.setImageResource(R.drawable.h21);
		}
			break;
		case 22: {
			tv.setText("22/39");
			imgv4.setBackgroundResource(R.drawable.test22);
			imgbtn1.setImageResource(R.drawable.a22);
			imgbtn2.setImageResource(R.drawable.b22);
			imgbtn3.setImageResource(R.drawable.c22);
			imgbtn4.setImageResource(R.drawable.d22);
			imgbtn5.setImageResource(R.drawable.e22);
			imgbtn6.setImageResource(R.drawable.f22);
			imgbtn7.setImageResource(R.drawable.g22);
			imgbtn8.setImageResource(R.drawable.h22);
		}
			break;
		case 23: {
			tv.setText("23/39");
			imgv4.setBackgroundResource(R.drawable.test23);
			imgbtn1.setImageResource(R.drawable.a23);
			imgbtn2.setImageResource(R.drawable.b23);
			imgbtn3.setImageResource(R.drawable.c23);
			imgbtn4.setImageResource(R.drawable.d23);
			imgbtn5.setImageResource(R.drawable.e23);
			imgbtn6.setImageResource(R.drawable.f23);
			imgbtn7.setImageResource(R.drawable.g23);
			imgbtn8.setImageResource(R.drawable.h23);
		}
			break;
		case 24: {
			tv.setText("24/39");
			imgv4.setBackgroundResource(R.drawable.test24);
			imgbtn1.setImageResource(R.drawable.a24);
			imgbtn2.setImageResource(R.drawable.b24);
			imgbtn3.setImageResource(R.drawable.c24);
			imgbtn4.setImageResource(R.drawable.d24);
			imgbtn5.setImageResource(R.drawable.e24);
			imgbtn6.setImageResource(R.drawable.f24);
			imgbtn7.setImageResource(R.drawable.g24);
			imgbtn8.setImageResource(R.drawable.h24);
		}
			break;
		case 25: {
			tv.setText("25/39");
			imgv4.setBackgroundResource(R.drawable.test25);
			imgbtn1.setImageResource(R.drawable.a25);
			imgbtn2.setImageResource(R.drawable.b25);
			imgbtn3.setImageResource(R.drawable.c25);
			imgbtn4.setImageResource(R.drawable.d25);
			imgbtn5.setImageResource(R.drawable.e25);
			imgbtn6.setImageResource(R.drawable.f25);
			imgbtn7.setImageResource(R.drawable.g25);
			imgbtn8.setImageResource(R.drawable.h25);
		}
			break;
		case 26: {
			tv.setText("26/39");
			imgv4.setBackgroundResource(R.drawable.test26);
			imgbtn1.setImageResource(R.drawable.a26);
			imgbtn2.setImageResource(R.drawable.b26);
			imgbtn3.setImageResource(R.drawable.c26);
			imgbtn4.setImageResource(R.drawable.d26);
			imgbtn5.setImageResource(R.drawable.e26);
			imgbtn6.setImageResource(R.drawable.f26);
			imgbtn7.setImageResource(R.drawable.g26);
			imgbtn8.setImageResource(R.drawable.h26);
		}
			break;
		case 27: {
			tv.setText("27/39");
			imgv4.setBackgroundResource(R.drawable.test27);
			imgbtn1.setImageResource(R.drawable.a27);
			imgbtn2.setImageResource(R.drawable.b27);
			imgbtn3.setImageResource(R.drawable.c27);
			imgbtn4.setImageResource(R.drawable.d27);
			imgbtn5.setImageResource(R.drawable.e27);
			imgbtn6.setImageResource(R.drawable.f27);
			imgbtn7.setImageResource(R.drawable.g27);
			imgbtn8.setImageResource(R.drawable.h27);
		}
			break;
		case 28: {
			tv.setText("28/39");
			imgv4.setBackgroundResource(R.drawable.test28);
			imgbtn1.setImageResource(R.drawable.a28);
			imgbtn2.setImageResource(R.drawable.b28);
			imgbtn3.setImageResource(R.drawable.c28);
			imgbtn4.setImageResource(R.drawable.d28);
			imgbtn5.setImageResource(R.drawable.e28);
			imgbtn6.setImageResource(R.drawable.f28);
			imgbtn7.setImageResource(R.drawable.g28);
			imgbtn8.setImageResource(R.drawable.h28);
		}
			break;
		case 29: {
			tv.setText("29/39");
			imgv4.setBackgroundResource(R.drawable.test29);
			imgbtn1.setImageResource(R.drawable.a29);
			imgbtn2.setImageResource(R.drawable.b29);
			imgbtn3.setImageResource(R.drawable.c29);
			imgbtn4.setImageResource(R.drawable.d29);
			imgbtn5.setImageResource(R.drawable.e29);
			imgbtn6.setImageResource(R.drawable.f29);
			imgbtn7.setImageResource(R.drawable.g29);
			imgbtn8.setImageResource(R.drawable.h29);
		}
			break;
		case 30: {
			tv.setText("30/39");
			imgv4.setBackgroundResource(R.drawable.test30);
			imgbtn1.setImageResource(R.drawable.a30);
			imgbtn2.setImageResource(R.drawable.b30);
			imgbtn3.setImageResource(R.drawable.c30);
			imgbtn4.setImageResource(R.drawable.d30);
			imgbtn5.setImageResource(R.drawable.e30);
			imgbtn6.setImageResource(R.drawable.f30);
			imgbtn7.setImageResource(R.drawable.g30);
			imgbtn8.setImageResource(R.drawable.h30);
		}
			break;
		case 31: {
			tv.setText("31/39");
			imgv4.setBackgroundResource(R.drawable.test31);
			imgbtn1.setImageResource(R.drawable.a31);
			imgbtn2.setImageResource(R.drawable.b31);
			imgbtn3.setImageResource(R.drawable.c31);
			imgbtn4.setImageResource(R.drawable.d31);
			imgbtn5.setImageResource(R.drawable.e31);
			imgbtn6.setImageResource(R.drawable.f31);
			imgbtn7.setImageResource(R.drawable.g31);
			imgbtn8.setImageResource(R.drawable.h31);
		}
			break;
		case 32: {
			tv.setText("32/39");
			imgv4.setBackgroundResource(R.drawable.test32);
			imgbtn1.setImageResource(R.drawable.a32);
			imgbtn2.setImageResource(R.drawable.b32);
			imgbtn3.setImageResource(R.drawable.c32);
			imgbtn4.setImageResource(R.drawable.d32);
			imgbtn5.setImageResource(R.drawable.e32);
			imgbtn6.setImageResource(R.drawable.f32);
			imgbtn7.setImageResource(R.drawable.g32);
			imgbtn8.setImageResource(R.drawable.h32);
		}
			break;
		case 33: {
			tv.setText("33/39");
			imgv4.setBackgroundResource(R.drawable.test33);
			imgbtn1.setImageResource(R.drawable.a33);
			imgbtn2.setImageResource(R.drawable.b33);
			imgbtn3.setImageResource(R.drawable.c33);
			imgbtn4.setImageResource(R.drawable.d33);
			imgbtn5.setImageResource(R.drawable.e33);
			imgbtn6.setImageResource(R.drawable.f33);
			imgbtn7.setImageResource(R.drawable.g33);
			imgbtn8.setImageResource(R.drawable.h33);
		}
			break;
		case 34: {
			tv.setText("34/39");
			imgv4.setBackgroundResource(R.drawable.test34);
			imgbtn1.setImageResource(R.drawable.a34);
			imgbtn2.setImageResource(R.drawable.b34);
			imgbtn3.setImageResource(R.drawable.c34);
			imgbtn4.setImageResource(R.drawable.d34);
			imgbtn5.setImageResource(R.drawable.e34);
			imgbtn6.setImageResource(R.drawable.f34);
			imgbtn7.setImageResource(R.drawable.g34);
			imgbtn8.setImageResource(R.drawable.h34);
		}
			break;
		case 35: {
			tv.setText("35/39");
			imgv4.setBackgroundResource(R.drawable.test35);
			imgbtn1.setImageResource(R.drawable.a35);
			imgbtn2.setImageResource(R.drawable.b35);
			imgbtn3.setImageResource(R.drawable.c35);
			imgbtn4.setImageResource(R.drawable.d35);
			imgbtn5.setImageResource(R.drawable.e35);
			imgbtn6.setImageResource(R.drawable.f35);
			imgbtn7.setImageResource(R.drawable.g35);
			imgbtn8.setImageResource(R.drawable.h35);
		}
			break;
		case 36: {
			tv.setText("36/39");
			imgv4.setBackgroundResource(R.drawable.test36);
			imgbtn1.setImageResource(R.drawable.a36);
			imgbtn2.setImageResource(R.drawable.b36);
			imgbtn3.setImageResource(R.drawable.c36);
			imgbtn4.setImageResource(R.drawable.d36);
			imgbtn5.setImageResource(R.drawable.e36);
			imgbtn6.setImageResource(R.drawable.f36);
			imgbtn7.setImageResource(R.drawable.g36);
			imgbtn8.setImageResource(R.drawable.h36);
		}
			break;
		case 37: {
			tv.setText("37/39");
			imgv4.setBackgroundResource(R.drawable.test37);
			imgbtn1.setImageResource(R.drawable.a37);
			imgbtn2.setImageResource(R.drawable.b37);
			imgbtn3.setImageResource(R.drawable.c37);
			imgbtn4.setImageResource(R.drawable.d37);
			imgbtn5.setImageResource(R.drawable.e37);
			imgbtn6.setImageResource(R.drawable.f37);
			imgbtn7.setImageResource(R.drawable.g37);
			imgbtn8.setImageResource(R.drawable.h37);
		}
			break;
		case 38: {
			tv.setText("38/39");
			imgv4.setBackgroundResource(R.drawable.test38);
			imgbtn1.setImageResource(R.drawable.a38);
			imgbtn2.setImageResource(R.drawable.b38);
			imgbtn3.setImageResource(R.drawable.c38);
			imgbtn4.setImageResource(R.drawable.d38);
			imgbtn5.setImageResource(R.drawable.e38);
			imgbtn6.setImageResource(R.drawable.f38);
			imgbtn7.setImageResource(R.drawable.g38);
			imgbtn8.setImageResource(R.drawable.h38);
		}
			break;
		case 39: {
			tv.setText("39/39");
			imgv4.setBackgroundResource(R.drawable.test39);
			imgbtn1.setImageResource(R.drawable.a39);
			imgbtn2.setImageResource(R.drawable.b39);
			imgbtn3.setImageResource(R.drawable.c39);
			imgbtn4.setImageResource(R.drawable.d39);
			imgbtn5.setImageResource(R.drawable.e39);
			imgbtn6.setImageResource(R.drawable.f39);
			imgbtn7.setImageResource(R.drawable.g39);
			imgbtn8.setImageResource(R.drawable.h39);
		}
			break;
		default:
			break;
		}
		changeBtnBg(count);
	}

	/**
	 * Resets all eight buttons to iconbg, then gives iconbg2 to the button of the letter stored at
	 * ans[count]. The reset must come first, or the previous question's highlight would stay. An
	 * unanswered 0, or any other value outside 'A' to 'H', highlights nothing. Count 39 and above
	 * skips the whole method, so the array is never read past the last question.
	 */
	private void changeBtnBg(int count) {

		if (count < 39) {
			imgbtn1.setBackgroundResource(R.drawable.iconbg);
			imgbtn2.setBackgroundResource(R.drawable.iconbg);
			imgbtn3.setBackgroundResource(R.drawable.iconbg);
			imgbtn4.setBackgroundResource(R.drawable.iconbg);
			imgbtn5.setBackgroundResource(R.drawable.iconbg);
			imgbtn6.setBackgroundResource(R.drawable.iconbg);
			imgbtn7.setBackgroundResource(R.drawable.iconbg);
			imgbtn8.setBackgroundResource(R.drawable.iconbg);
			switch (Constant.ans[count]) {
			case 'A':
				imgbtn1.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'B':
				imgbtn2.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'C':
				imgbtn3.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'D':
				imgbtn4.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'E':
				imgbtn5.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'F':
				imgbtn6.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'G':
				imgbtn7.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'H':
				imgbtn8.setBackgroundResource(R.drawable.iconbg2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 定位到下一道未回答的题目
	 */
	private boolean locationNextQues() {
		// Scans from index 0, not from count, so it finds the lowest unanswered index anywhere. At
		// the first 0 at index i, toNextTarget becomes i - 1, because callers add one afterwards,
		// and next becomes true. If every entry holds a letter, each pass sets next false and
		// toNextTarget keeps its old value. With an empty array the loop never runs and the
		// previous next is returned.
		for (int i = 0; i < Constant.ans.length; i++) {
			if (Constant.ans[i] == 0) {
				Constant.toNextTarget = i - 1;
				Constant.next = true;
				break;
			} else {
				Constant.next = false;
			}
		}
		return Constant.next;
	}

	/**
	 * 实现返回键事件的拦截
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: the AlertUtil dialog is shown instead of the default close. Every
		// other key keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertUtil.getAlert(this).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Clearing flag ends the polling loop after its current sleep.
		Constant.flag = false;
		super.onDestroy();
		if (adLayout != null) {
			adLayout.onDestroy();
		}
		// Counts every destruction of this screen, including the one during re-creation.
		Constant.screenHome++;
		System.out.println("onDestroy()");
		Log.i("IQTest", "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.start_menu, menu);
		// Activity's default returns true, so the inflated menu is shown.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only these two ids are acted on; any other item goes straight to the default handling.
		switch (item.getItemId()) {
		case R.id.menu_select_more1:
			fam.getOurApps();
			break;

		case R.id.menu_unselect_fb1:
			fam.feedback();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a return from outside, the timer flags are re-enabled before PauseActivity opens. The
		// user resumes from there rather than straight into the running test, and this screen
		// closes, as the pause button does, so Back from the pause page does not come back here.
		if (!Constant.toPhOrMarket) {
			Constant.timeFlag = true;
			Constant.timeFlag2 = true;
			Intent intent = new Intent();
			intent.setClass(CopyOfIQTest.this, PauseActivity.class);
			startActivity(intent);
			finish();
		}
		// Set on every resume, including the redirect case, where this screen is already
		// finishing.
		Constant.timedow = true;
		// Paired with the call in onPause, so the analytics library can measure time spent on this
		// screen.
		MobclickAgent.onResume(this);
		Log.i("IQTest", "onResume");
	}

	@Override
	protected void onPause() {
		// Runs on every exit from the foreground, including the exits through pause, timeout and
		// re-creation. It clears the three time flags and sets toPhOrMarket false, which makes the
		// next onResume of this same instance redirect to PauseActivity.
		super.onPause();
		Constant.timedow = false;
		Constant.timeFlag2 = false;
		Constant.timeFlag = false;
		Constant.toPhOrMarket = false;
		MobclickAgent.onPause(this);
		Log.i("IQTest", "onPause");
		// Only skipTarget 1 saves the exam and posts the notification. The pause and timeout exits
		// set 3 and 2 before this runs, because they have already saved or handed the bean to the
		// next screen.
		if (Constant.skipTarget == 1) {
			PreferenceUtil.setSave(this, examBean(this));
			startNotification();
		}
	}

	/**
	 * Tapping the notification opens NotificationActivity in a new task and clears any activities
	 * above an existing instance of it. The fixed notification id 1 makes a later post replace
	 * this one instead of stacking.
	 */
	private void startNotification() {
		Intent intent = new Intent(this, NotificationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT refreshes the pending intent kept under the request code
		// R.string.app_name. FLAG_IMMUTABLE is set because recent Android versions require a
		// mutability flag on every PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle("IQTest Waiting")
				.setContentText("continue IQTest!")
				.setContentIntent(contentIntent).build();
		mNotificationManager.notify(1, notification);
	}

	/**
	 * The current pause and result screens read an ExamBean: the answers as options 0-7 (-1
	 * unanswered) scored against the IQ pack (style 0), as many as it holds, the question and the
	 * time left of the 40 minutes.
	 */
	public static ExamBean examBean(Activity activity) {
		// Seconds left: 12 minutes 30 seconds give 750. The limit is 40 * 60 = 2400.
		return examBean(activity, Constant.ans, Constant.count, Constant.minutes * 60 + Constant.seconds, 40 * 60);
	}

	/** The same from given letters ('A'-'H', 0 unanswered), question, seconds left and limit in seconds (IQTest's quiz too). */
	public static ExamBean examBean(Activity activity, char[] letters, int index, int secondsLeft, int totalSeconds) {
		// Loads the question pack on every call; the pack's question count caps the answer array.
		LoaddateUtil.init(activity, "iqtest1.pgz");
		// Only positions present both in the letters and in the pack are converted: 39 letters
		// against a pack of 39 give 39 entries, and a longer letter array is cut to the pack's
		// size.
		int[] answer = new int[Math.min(letters.length, LoaddateUtil.getPgzinfo().getmQuestionCount())];
		for (int i = 0; i < answer.length; i++) {
			// Subtracting 'A' turns 'A' into 0 and 'H' into 7: the letters 'C', 0, 'A' give 2, -1,
			// 0.
			answer[i] = letters[i] == 0 ? -1 : letters[i] - 'A';
		}
		ExamBean bean = new ExamBean();
		bean.setAnswer(answer);
		// Keeps the index inside the array: count 39 after the last answer becomes 38 when there
		// are 39 answers.
		bean.setIndex(Math.min(index, answer.length - 1));
		bean.setTotaltime(totalSeconds);
		// A negative remainder, as when the clock has run past zero, is stored as 0.
		bean.setAvailabletime(Math.max(0, secondsLeft));
		return bean;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}
}
