/*
 * Holds state and helpers shared across the app: handler message codes, mutable static flags read
 * and written by other classes, storage paths, and the twenty achievement ids that Awards returns.
 * It also provides network checks, an mm:ss formatter and calls into TacotyBoxAPI. Award ids pass
 * from the unsent list kept by PreferenceUtil to startpuzzlebox or sendawards. Those turn each id
 * into a package-prefixed key and clear the stored list once the SDK reports success.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.brirovia.puzzlebox.sdk.api.TacotyBoxAPI;
import cn.brirovia.puzzlebox.sdk.api.TacotyBoxListener;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.UnSendBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Constans {

	// 开始计时线程
	public static final int STARTTIMETHREAD = 1000;
	// 更新时间
	public static final int UPDATETIME = 1001;
	// 超时
	public static final int TIMEOUT = 1002;
	
	public static final int UPDATEDOWNLOADPROGRESS = 1003;

	// 是否为继续答题（上一次为中途退出）
	public static boolean isresttart = false;
	
	//初始宝盒的历史成绩
	public static int lastscore = 0;
	
	// 是否继续回答
	public static boolean go_pause = true;
	// 是否跳转到结果页面
	public static boolean go_result = false;
	// 是否回到宝盒主页
	public static boolean go_home = false;

	// 目录
	public static final File PGZDIR = new File(Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator + "pgz");
	// 宝盒包名
	public static String PUZZLEPACKAGE = "cn.brirovia.iqtest";
	// 截屏目录
	public static final File SCREENSHOTDIR = new File(Environment
			.getExternalStorageDirectory().getPath(), "iqtestimg");

	// 20题路径
	public static final File MATH20 = new File(PGZDIR, "iqtest3.pgz");
	// 40题路径
	public static final File MATH40 = new File(PGZDIR, "iqtest4.pgz");

	// 下载路径
	public static final String MATH20DOWNLOADURI = "http://downloads.example:81/pgz/iqtest3.pgz";
	public static final String MATH40DOWNLOADURI = "http://downloads.example:81/pgz/iqtest4.pgz";

	/**
	 * Ids 1 to 20 also form the suffix of the key sent to the SDK, package name plus "_" plus id,
	 * so renumbering one changes the key submitted for it.
	 */
	public static final int GOODLUCK = 1;
	public static final int LOGIN = 2;
	public static final int COMEON = 3;
	public static final int FEN = 4;
	public static final int FIVE = 5;
	public static final int FIVEDAYS = 6;
	public static final int SHARE = 7;
	public static final int AWARDS = 8;
	public static final int FIFTEEN = 9;
	public static final int ONE = 10;
	public static final int OVER = 11;
	public static final int NOONE = 12;
	public static final int ALLRIGHT = 13;
	public static final int NOSTOP = 14;
	public static final int RATE = 15;
	public static final int DILIGENT = 16;
	public static final int COPPER = 17;
	public static final int SILVER = 18;
	public static final int GOLD = 19;
	public static final int FIVERATE = 20;

	// 总共的类别
	public static final int totalstyles = 4;

	/**
	 * 判断是否有网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		// Returns true as soon as any reported network is CONNECTED; an empty array falls through
		// to false.
		for (NetworkInfo anInfo : info) {
			if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断当前是否使用的是 WIFI网络
	 */
	public static boolean isWifinetopen(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo returns null when the device lacks that network type, and that case
		// counts as not connected.
		return (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED);
	}

	/**
	 * 判断当前是否使用的是移动网络
	 */
	public static boolean isMobilenetopen(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Same null handling as the wifi check, applied to the mobile network type.
		return (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED);
	}

	/**
	 * 秒转minute
	 * 
	 * @param seconds
	 * @return
	 */
	public static String format(int seconds) {
		StringBuilder sb = new StringBuilder();
		// Pads minutes and seconds to two digits but never caps minutes at 59: 9 gives 00:09, 75
		// gives 01:15, 605 gives 10:05 and 3700 gives 61:40.
		if (seconds / 60 > 0) {
			if (seconds / 60 >= 10) {
				sb.append((seconds / 60) + ":");
				// seconds - (seconds / 60) * 60 is the remainder after whole minutes, the same as
				// seconds % 60.
				if (seconds - (seconds / 60) * 60 >= 10) {
					sb.append((seconds - (seconds / 60) * 60) + "");
				} else {
					sb.append("0" + (seconds - (seconds / 60) * 60));
				}
			} else {
				sb.append("0" + (seconds / 60) + ":");
				if (seconds - (seconds / 60) * 60 >= 10) {
					sb.append((seconds - (seconds / 60) * 60) + "");
				} else {
					sb.append("0" + (seconds - (seconds / 60) * 60));
				}
			}
		} else {
			if (seconds >= 10) {
				sb.append("00:" + seconds);
			} else {
				sb.append("00:0" + seconds);
			}
		}
		return sb.toString();
	}

	/**
	 * 是否已经登陆宝盒
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getLogin(Context context) {
		// Login state comes from the SDK on every call, and nothing is cached here.
		return TacotyBoxAPI.isLogedIn(context);

	}

	/**
	 * 该app是否已安装
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isexistbox(Context context) {
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> paklist = pManager
				.getInstalledPackages(0);
		// Linear scan of every installed package for PUZZLEPACKAGE, a non-final static that other
		// code can reassign.
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			if (pak.packageName.equals(PUZZLEPACKAGE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 启动pb
	 * 
	 * @param context
	 * @param islog
	 *            是否已登陆
	 */
	public static void startpuzzlebox(final Context context,
			boolean islog) {
		// Only a logged-in call that finds a stored unsent bean passes the history score and award
		// keys. Every other case launches with the listener alone.
		if (islog) {
			UnSendBean unSendBean = PreferenceUtil.getsendbean(context);
			if (unSendBean != null) {
				List<Integer> sendlist = unSendBean.getList();
				ArrayList<String> keys = new ArrayList<String>();
				for (int award : sendlist) {
					// Each key is the running app's package name, an underscore, then the numeric
					// award id.
					keys.add(context.getPackageName() + "_" + award);
					System.out.println("---------send awards+++++++++++:"
							+ context.getPackageName() + "_" + award);
				}
				TacotyBoxAPI.launchTacotyBox(
						context,
						PreferenceUtil.gethistoryscore(context),
						keys,
						new TacotyBoxListener() {

							// Re-reads the stored bean when the callback fires and saves it back
							// with an empty list. launchFailed leaves the list in place, so the
							// same ids are offered again on the next launch.
							@Override
							public void listenerSucceed() {
								// 清空未发送列表
								UnSendBean unSendBean = PreferenceUtil
										.getsendbean(context);
								if (unSendBean != null) {
									unSendBean.getList().clear();
									PreferenceUtil
											.setsendbean(context,unSendBean);
								}
							}

							@Override
							public void launchFailed(int errorCode) {

							}

						});
			} else {
				// With no unsent bean stored, the launch carries no score and no keys.
				TacotyBoxAPI.launchTacotyBox(context,
						new TacotyBoxListener() {
							@Override
							public void listenerSucceed() {
							}

							@Override
							public void launchFailed(int errorCode) {

							}

						});
			}
		} else {
			TacotyBoxAPI.launchTacotyBox(context, new TacotyBoxListener() {
				@Override
				public void listenerSucceed() {
				}

				@Override
				public void launchFailed(int errorCode) {

				}

			});
		}
	}

	/**
	 * 启动profile
	 * 
	 * @param context
	 */
	public static void startprofile(final Context context) {
		TacotyBoxAPI.launchTacotyBoxProfilePage(context,
				new TacotyBoxListener() {
					@Override
					public void listenerSucceed() {
					}

					@Override
					public void launchFailed(int errorCode) {

					}
				});
	}

	/**
	 * 发送成就
	 * 
	 * @param context
	 */
	public static void sendawards(final Context context,
			ArrayList<Integer> awards) {
		// An empty list makes no SDK call at all.
		if (awards.size() > 0) {
			ArrayList<String> keys = new ArrayList<String>();
			for (int award : awards) {
				keys.add(context.getPackageName() + "_" + award);
				System.out.println("-------send awad:" + context.getPackageName()
						+ "_" + award);
			}
			TacotyBoxAPI.submitAward(context, keys,
					new TacotyBoxListener() {
						@Override
						public void listenerSucceed() {
							// 清空未发送列表
							UnSendBean unSendBean = PreferenceUtil
									.getsendbean(context);
							// Success clears the whole stored unsent list, not only the ids in
							// this submission.
							if (unSendBean != null) {
								unSendBean.getList().clear();
								PreferenceUtil
										.setsendbean(context, unSendBean);
							}
						}

						@Override
						public void launchFailed(int errorCode) {

						}
					});
		}
	}
	
	
	/**
	 * 发送历史成绩
	 * 
	 * @param score
	 */
	public static void sendhistory(final Context context, int score) {
		// Both callbacks ignore the outcome, so nothing here retries a failed score submission.
		TacotyBoxAPI.submitScore(context, score, new TacotyBoxListener() {

			@Override
			public void listenerSucceed() {

			}

			@Override
			public void launchFailed(int errorCode) {

			}
		});
	}
	

}
