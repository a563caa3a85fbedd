/*
 * A RelativeLayout that, while attached to a window, runs a background thread which repeatedly
 * fetches an ad description (or a fixed test string), parses its key/value pairs by hand, builds a
 * bitmap for image or text ads, and posts it to the UI thread. The UI thread then fades between
 * two ImageViews. Settings come from manifest meta-data in _init and can be overridden by
 * setParam. Attaching starts the loop, and detaching clears isRunning and thread so the loop ends
 * at its next check. A tap opens the latest ad's link, and an optional AdListener hears each
 * round's result on the UI thread.
 */
package com.bribefen.adsta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

public class AdView extends RelativeLayout {

	// 広告表示状態管理
	boolean isRunning = false;		// 広告ループ表示

	/**
	 * Bound to the looper of the thread that built the view; the ad thread routes every view
	 * change and listener call through it.
	 */
	Handler mHandler;				// ハンドラ
	/**
	 * White, anti-aliased, 15 px paint used to draw ad text onto copies of the text background.
	 */
	Paint text;					// テキスト

	// Activity
	private Activity activity;

	// 広告スレッド
	private volatile Thread thread;

	// ネットワーク状態監視
	private ConnectivityManager cm;
	
	// デバッグ制御
	private boolean debug = false;

	// テストモード制御
	boolean	testMode = false;

	// アニメーション
	ViewFlipper adFlipper;

	// AdStaは常にテキスト広告用画像を1つだけ使う
	Bitmap bmp;

	// 画像の透過設定
	private int alpha = 255;

	// AdStaは15秒毎にUIを変更する
	int adInterval = 15;

	// AdStaの値
	String mediaId = "test";
	String slotId = "1";
	String uid = "test";
	String mccmnc = "test";
	String link_url = "";
	/**
	 * Written by the ad thread; each of these is read again when the request URL is built for the
	 * next round.
	 */
	String ipAddress = "";

	// 画像のキャッシュ
	private static Map<String, Bitmap> imageCache = Collections.synchronizedMap(new ImageCacheHash());

	// イメージリサイクル備品
	Bitmap[] recycle = new Bitmap[2];

	// AdStaの値
	private static final String JSON_URL
		= "http://ads.example/s/l/?id=%s&ua=%s&url=%s&ip=%s&enc=utf8&slot=%s&uid=%s";
	private static final String TEXT_BANNER_URL = "http://ads.example/htdocs/image/txt_bg.gif";
	private static final String JSON_UA = "Android_app_%s_%d";
	/**
	 * Holds this default until _init formats JSON_UA with the URL-encoded device model and SDK
	 * level.
	 */
	String json_ua = "Android_app";

	// TIMEOUT値
	private static final int CONN_TIMEOUT = 7000;
	/**
	 * Milliseconds, applied to both the JSON and the image connections.
	 */
	private static final int READ_TIMEOUT = 10000;

	// Callback
	AdListener adListener = null;

	// ログ出力用タグ
	private static final String LOG_TAG = "adsta";
	
	// デバッグログ出力
	private void debug(String str) {
		if (debug && str != null) {
			Log.d(LOG_TAG, str);
		}
	}
	private void debug(Throwable e) {
		if (debug && e != null) e.printStackTrace();
	}

	// テキスト広告の背景取得
	final void getBackGround() {
		// Fetched at most once and kept; if the download fails it stays null and is tried again by
		// the next text ad.
		if (bmp == null) {
			bmp = loadImageFromUrl(TEXT_BANNER_URL);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTimers();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopTimers();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN returns true without calling super so the view keeps receiving the rest of
		// the gesture.
		boolean handled = true;
		if(event.getAction() != MotionEvent.ACTION_DOWN)
		{
			if(event.getAction() == MotionEvent.ACTION_UP) {
				try {
					String clickUrl = String.format("%s?uid=%s", link_url, uid);
					debug("click:" + clickUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					getContext().startActivity(intent);
					// If starting the activity throws, the exception is swallowed and the event
					// falls through to super.
					return handled;
				} catch (Exception e) {}
			}
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	public AdView(Context context) {
		super(context);
		_init(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init(context);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_init(context);
	}

	/**
	 * Each meta-data read sits in its own try, so a missing bundle or a value of the wrong type
	 * leaves that field's default while the others still load.
	 */
	private void _init(Context context) {
		// AndroidManifestから情報を取得します。
		try {
			cm = (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			// AdStaの初期化
			try{
				mediaId = ai.metaData.getString("ADSTA_MEDIA_ID");
			} catch (Exception e) {}
			
			// getString returns null for an absent key, which would otherwise put "null" into the
			// request URL.
			if(mediaId == null) mediaId = "test";
	
			try{
				slotId = "" + ai.metaData.getInt("ADSTA_SLOT_ID", 1);
			} catch (Exception e) {}
			
			try{
				alpha = ai.metaData.getInt("ADSTA_IMAGE_ALPHA", 255);
			} catch (Exception e) {}
			// Values below 128 are replaced with fully opaque, so 100 becomes 255 while 200 is
			// kept.
			if(alpha< 128) alpha = 255;
	
			// パラメータ設定
			try{
				debug = ai.metaData.getInt("ADSTA_DEBUG_OUTPUT", 0)==0 ? false : true;
			} catch (Exception e) {}
	
			try{
				testMode = ai.metaData.getInt("ADSTA_TEST_MODE", 0)==0 ? false : true;
			} catch (Exception e) {}
						
			Configuration config = getContext().getResources().getConfiguration();
			// The MNC is padded to two digits, so MCC 440 with MNC 5 gives "44005".
			mccmnc = String.format("%03d%02d", config.mcc, config.mnc);
		} catch (Exception e) {}

           // 広告用識別ID、端末情報を取得
		try {	
			uid = Installation.id(context);
			// URLEncoder turns spaces into '+', so model "Pixel 5" on SDK 30 gives
			// Android_app_Pixel+5_30.
			json_ua = String.format(JSON_UA,
					URLEncoder.encode(Build.MODEL, "UTF-8"), Build.VERSION.SDK_INT);
	
			// IPアドレスを取得
			ipAddress = getIPAddress();
		} catch (Exception e) {}

		// 画面サイズを取得
		WindowManager w = (WindowManager)context.getSystemService(android.content.Context.WINDOW_SERVICE);
		// The shorter screen side scaled by 48/320 becomes each image's minimum height; a 720x1280
		// display gives 48*720/320 = 108 px.
		Display d = w.getDefaultDisplay();
		
		// 画面サイズを基準に固定比率での画像サイズとする
		int minHeight = (int) (48L * Math.min(d.getWidth(), d.getHeight()) / 320);
		
		// スレッド準備
		mHandler = new Handler();

		// アニメーション初期化
		adFlipper = new ViewFlipper(context);
		addView(adFlipper, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adFlipper.setInAnimation(context, android.R.anim.fade_in);
		adFlipper.setOutAnimation(context, android.R.anim.fade_out);

		// イメージリサイクル備品
		Bitmap b;
		ImageView img;
		// 1x1 placeholders give each child an image and give recycle[] something to release on the
		// first swap.
		b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
		img = new ImageView(context);
		img.setImageBitmap(b);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setAlpha(alpha);
		img.setMinimumHeight(minHeight);
		adFlipper.addView(img, 0, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		recycle[0] = b;

		b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
		img = new ImageView(context);
		img.setImageBitmap(b);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setAlpha(alpha);
		img.setMinimumHeight(minHeight);
		// Child indices 0 and 1 must match the recycle[] indices, because the UI swap picks the
		// slot as 1 - displayed child.
		adFlipper.addView(img, 1, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		recycle[1] = b;

		// テキスト準備
		text = new Paint();
		text.setColor(Color.WHITE);
		text.setAntiAlias(true);
		text.setTextSize(15);
	}

	private String getIPAddress() {
		try {
			for(Enumeration<NetworkInterface> enNis = NetworkInterface.getNetworkInterfaces(); enNis.hasMoreElements();){
				NetworkInterface ni = enNis.nextElement();
				for(Enumeration<InetAddress> enIa = ni.getInetAddresses(); enIa.hasMoreElements();){
					InetAddress ia = enIa.nextElement();
					if(ia instanceof Inet4Address && !"127.0.0.1".equals(ia.getHostAddress())
							&& !"0.0.0.0".equals(ia.getHostAddress())) {
						return ia.getHostAddress();
					}
				}
			}
		} catch (Exception e) { debug(e); }
		return "127.0.0.1";
	}

	// ネットワーク有効化を確認
	final boolean isConnected() {
		// Returns false without a manager or an active network; if the query throws, true is
		// returned so the loop still attempts a fetch.
		try {
			if(cm != null) {
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				return (netInfo != null) ? netInfo.isConnected() : false;
			}
			return false;
		} catch (Exception e) {}
		return true;
	}


	// JSONアンエスケープ
	final String jsonUnescape(String str) {
 		// Each pattern matches a literal backslash followed by a letter: \n becomes a newline, \b,
 		// \f, \r and \t are removed, and \\ collapses to one backslash.
 		str = str.replaceAll("\\\\b", "");
 		str = str.replaceAll("\\\\f", "");
 		str = str.replaceAll("\\\\n", "\n");
 		str = str.replaceAll("\\\\r", "");
 		str = str.replaceAll("\\\\t", "");
 		str = str.replaceAll("\\\\\"", "\"");
 		str = str.replaceAll("\\\\\\\\", "\\\\");
		return str;
	}

	// URLから画像を取得し、イメージオブジェクトとして返す
	final Bitmap loadImageFromUrl(String linkUrl) {
	    try {
	    	Bitmap bmp;

	    	// A cache hit returns the shared bitmap itself, so callers copy it before drawing on
	    	// it or handing it to recycle[].
	    	if( imageCache.containsKey(linkUrl) ){
	    		debug("use cache:" + linkUrl);
	        	bmp = imageCache.get(linkUrl);
	    	} else {
	    	    InputStream is;
	    	    URL url = new URL(linkUrl);
	    	    URLConnection conn = url.openConnection();
	    	    conn.setConnectTimeout(CONN_TIMEOUT);
	    	    conn.setReadTimeout(READ_TIMEOUT);
	    	    is = conn.getInputStream();

	    	    bmp = BitmapFactory.decodeStream(is);
	    	    is.close();

	    	    // Failed decodes are not cached, so a later request for the same URL retries the
	    	    // download.
	    	    if(bmp != null){
		    		imageCache.put(linkUrl, bmp);
					debug("set cache(" + imageCache.size() + "):" + linkUrl);
	    	    }
	    	}

			return bmp;
	    } catch (Exception ex) {
	    	debug(ex);
	        return null;
	    }
	}

	// JSON取得
	final String loadStringFromUrl(String url) {
	    // Returns the body with a "\n" after every line, or null on any failure; the reader is
	    // closed in finally either way.
	    BufferedReader reader = null;
	    try {
	        URLConnection con;
	        con = new URL(url).openConnection();
	    	con.setConnectTimeout(CONN_TIMEOUT);
	    	con.setReadTimeout(READ_TIMEOUT);
	        reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));

	        StringBuffer buffer = new StringBuffer();
	        String line;

	        while ((line = reader.readLine()) != null) {
	            buffer.append(line).append("\n");
	        }
	        return buffer.toString();

	    } catch (Exception e) {
	    	debug(e);
	        return null;
	    } finally {
	    	try {
	    		if (reader != null) reader.close();
	    	} catch (Exception e) {}
	    }
	}

	// 広告タイマー
	private Runnable rotateAdsTask = new Runnable() {
		public void run() {
			// The identity check makes an older thread exit after a detach and re-attach has
			// replaced thread with a new one.
			while(isRunning && thread == Thread.currentThread()) {
				boolean isLoad = false;

				if(isConnected()) {
					try {
						// 最新Json取得
						int type = 0;
						String image_url = "";
						String link_url = "";
						String fulltext = "";
			
						// 汎用広告用パラメータ
						int extype = 0;
						String exid = "";

						try {
							// 広告取得URL
							String requestUrl = String.format(JSON_URL, mediaId, json_ua, mccmnc, ipAddress, slotId, uid);

							String json;

							// AdStaテスト時のみ使う
							if(testMode) {
								String[] testJson = new String[] {
										"{\"type\": 2, \"image_url\": \"\", \"link_url\": \"http://admin.ads.example/\", \"text\": \"[TEST]ここに広告が表示されます\"}",
										"{\"type\": 2, \"image_url\": \"\", \"link_url\": \"http://admin.ads.example/\", \"text\": \"[TEST]クリックするとブラウザーが\n開きます\"}"
								};
								// idx alternates between the two test entries: 0, 1, 0, 1 and so
								// on.
								json = testJson[idx++ % testJson.length];
							} else {
								// A null result makes json.split throw; the inner catch keeps type
								// 0, no ad is shown and the listener gets onFailed.
								json = loadStringFromUrl(requestUrl);
								
								// The network wait can be long, so the view may have been detached
								// during it.
								if(!isRunning) {
									return;
								}
							}

							debug(requestUrl);
							debug(json);

							// `{"type": 2, "image_url": "", ...}` splits into `{"type": 2` and
							// `image_url": ""` and so on; stripping braces and quotes leaves
							// `type: 2`, so valuePos is 5+1 = 6 and the value is "2". For
							// `image_url:`, valuePos 11 is past the end and the value becomes "".
							String[] keyAndValue = json.split(", \"", 10);
							for (String kv : keyAndValue) {
								kv = kv.replaceAll("[{}\"]","").trim();
		
								int valuePos = kv.indexOf(':') + 1;
								valuePos++; // for ' '
								String value = (valuePos < kv.length())
								? kv.substring(valuePos): "";

								debug(value);

								if (kv.startsWith("type")) {
									type = Integer.parseInt(value);
								} else if (kv.startsWith("image_url")) {
									image_url = value;
								} else if (kv.startsWith("link_url")) {
									link_url = value;
								} else if (kv.startsWith("text")) {
									fulltext = jsonUnescape(value);
								} else if (kv.startsWith("adex_type")) {
									extype = Integer.parseInt(value);
								} else if (kv.startsWith("adex_id")) {
									exid = value;
								}
							}

							// 解析結果
							debug(String.format("type=[%d], image_url=[%s], link_url=[%s], fulltext=[%s], extype=[%d], exid=[%s]",
								type, image_url, link_url, fulltext, extype, exid));

						} catch (Exception e) {
							// JSONが不正な場合は広告を更新しない
							Log.w("ADSTA", "invalid JSON error.");
							debug("JSON parse error!!");
							debug(e);
						}
		
						Bitmap bmp = null;
						// Type 1 is an image, 5 is an icon plus text, 2 is text only; 6 and any
						// other type produce no bitmap.
						switch (type) {
						// 画像広告
						case 1:
							Bitmap adImg = loadImageFromUrl(image_url);
	
							if (adImg != null) {
								// The copy keeps the cached bitmap out of recycle[], where it
								// would later be recycled while still in the cache.
								bmp = adImg.copy(Bitmap.Config.ARGB_8888, true);
							}
							break;
	
						case 5:
							// アイコン+テキスト
							// （テキスト背景画像の取得）
							getBackGround();
	
							if (AdView.this.bmp != null) {
								Bitmap canvasImg = AdView.this.bmp.copy(Bitmap.Config.ARGB_8888, true);
	
								Bitmap img = loadImageFromUrl(image_url);
	
								if (img != null && canvasImg != null) {
									Canvas canvas = new Canvas(canvasImg);
									// The icon is drawn at (4,4) and the text starts at x=48;
									// text-only ads start at x=24.
									canvas.drawBitmap(img, 4, 4, null);
	
									int pos = 12;
									String[] lines = fulltext.split("\n");

									// A baseline of -ascent puts the top of the text at y=0. With
									// an ascent of -14, a single line sits at 26; two lines sit at
									// 14 and 31.
									canvas.drawText(lines[0], 48, -text.getFontMetrics().ascent + (lines.length > 1 ? 0 : pos), text);
	
									// 2行目対応
									if (lines.length > 1) {
										canvas.drawText(lines[1], 48, -text.getFontMetrics().ascent + pos + 5, text);
									}
	
									bmp = canvasImg;
								}
							}
	
							break;
	
						// 通常テキスト
						case 2:
							// アイコンなし
							// （テキスト背景画像の取得）
							getBackGround();
	
							if (AdView.this.bmp != null) {
								Bitmap canvasImg = AdView.this.bmp.copy(Bitmap.Config.ARGB_8888, true);
	
								if (canvasImg != null) {
									Canvas canvas = new Canvas(canvasImg);
	
									int pos = 12;
									String[] lines = fulltext.split("\n");
	
									canvas.drawText(lines[0], 24, -text.getFontMetrics().ascent + (lines.length > 1 ? 0 : pos), text);
	
									// 2行目対応
									if (lines.length > 1) {
										canvas.drawText(lines[1], 24, -text.getFontMetrics().ascent + pos + 5, text);
									}
	
									bmp = canvasImg;
								}
							}
	
							break;
	
						case 6:
							// 非対応
							bmp = null;
							break;
	
						default:
							// 不正のタイプ
							bmp = null;
						}
		
						if(!isRunning) {
							return;
						}
						
						if (type != 6 && bmp != null) {
							// Set before the post, so the tap target always follows the newest ad.
							AdView.this.link_url = link_url;
							final Bitmap adBitmap = bmp;
							mHandler.post(new Runnable() {
								public void run() {
									// With child 0 showing, the new image goes into child 1, and
									// the bitmap child 1 held before is recycled after the swap.
									int next = 1 - adFlipper.getDisplayedChild();
									ImageView img = (ImageView)adFlipper.getChildAt(next);
									img.setImageBitmap(adBitmap);
									
									recycle[next].recycle();
									recycle[next] = adBitmap;
									
									adFlipper.showNext();
									adFlipper.setVisibility(View.VISIBLE);
								}
							});
							// An OutOfMemoryError while copying or drawing leaves isLoad false, so
							// the listener hears onFailed.
							isLoad = true;
						}
					} catch (OutOfMemoryError e) {
						// 画像合成がメモリーオーバーになった場合の対策。
						isLoad = false;
					}
				} else {
					debug("inactive network!!");
				}
				
				if(!isRunning) {
					return;
				}
				
				// コールバック
				if(adListener != null) {
					if(isLoad) {
						mHandler.post(new Runnable() {
							public void run() {
								// Checked again on the UI thread because setListener may have
								// cleared the listener after the post.
								if(adListener != null) {
									adListener.onReceived();
								}
							}
						});
					} else {
						mHandler.post(new Runnable() {
							public void run() {
								if(adListener != null) {
									adListener.onFailed();
								}
							}
						});
					}
				}

				// adInterval秒待つ
				for(int i = 0; i < adInterval && isRunning; i++) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {}
				}
			}
		}
	};

	/**
	 * Read and advanced only in test mode, to choose the test entry.
	 */
	int idx = 0;

	private void startTimers() {

		isRunning = true;
		// Each attach starts a fresh thread; a thread left over from an earlier attach exits
		// because it no longer matches thread.
		thread = new Thread(rotateAdsTask);
		thread.start();
	}

	private void stopTimers() {
		if(thread != null) {
			// The thread is not interrupted, so a fetch already in progress runs to completion
			// before the loop sees the flag.
			isRunning = false;
			thread = null;
		}
	}

	public void init(Activity activity) {
		// Activityを保持
		this.activity = activity;
	}

	public void setListener(AdListener adListener) {
		// 広告情報通知
		this.adListener = adListener;
	}
	
	/**
	 * Takes effect on the next round, because the request URL is rebuilt each time.
	 */
	public void setParam(String mediaId, String slotId, boolean debugLog ) {
		// 広告パラメータ設定
		this.mediaId = mediaId;
		this.slotId = slotId;
		this.debug = debugLog;
	}
}
