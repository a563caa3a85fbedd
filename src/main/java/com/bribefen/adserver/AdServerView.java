/*
 * Shows one banner ad inside a RelativeLayout. When the view is attached to a window, a background
 * thread requests an ad description over HTTP, parses its type, image_url, link_url and text
 * fields, and builds a bitmap from them. Type 1 uses the downloaded image as it is, and type 2
 * draws text and an optional icon over a shared background image. The finished bitmap goes to the
 * UI thread through a Handler, which swaps it into the hidden child of a two-image ViewFlipper and
 * tells the listener. Detaching clears isRunning so that late results are dropped, and a tap opens
 * the last link.
 */
package com.bribefen.adserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServerView extends RelativeLayout {

  private static final String LOG_TAG = "adserver";

  private static final String TEXT_BANNER_URL = "http://adserver.example/images/sdkimg/txt_bg_2.gif";
  /**
   * Filled with the URL-encoded device model and the SDK level. For example, model "Pixel 5" at
   * level 30 gives Android_app_Pixel+5_30.
   */
  private static final String JSON_UA = "Android_app_%s_%d";
  /**
   * The four %s slots are, in order, app id, uid, IP address and json_ua. The spot number is
   * appended separately, and only when it is set.
   */
  private static final String JSON_URL = "http://dist.adserver.example/ad?app_id=%s&uid=%s&ip=%s&enc=utf8&ua=%s";
  private ConnectivityManager cm;

  /**
   * Gates both debug() helpers. It can come from manifest meta-data or from setParam.
   */
  private boolean debug = false;
  /**
   * When true, the worker skips the network and alternates between fixed type-2 responses.
   */
  boolean testMode = false;

  /**
   * Applied to both ImageViews. _init replaces any value below 128 with 255.
   */
  private int alpha = 255;

  /**
   * These defaults stay in place if the meta-data or the uid lookup fails.
   */
  String mediaId = "test", uid = "test";
  /**
   * When null, no ad_spot_no parameter is sent.
   */
  Integer spotNo = null;

  /**
   * Written by the worker thread and read by onTouchEvent on the UI thread. It stays empty until
   * the first ad is shown.
   */
  String link_url = "";
  String ipAddress = "";
  /**
   * Index i holds the bitmap currently set on flipper child i, so the bitmap being replaced can be
   * recycled when a new one arrives.
   */
  Bitmap[] recycle = new Bitmap[2];
  String json_ua = "Android_app";

  AdServerListener adListener = null;

  /**
   * Background for text banners. getBackGround loads it once and it is then reused.
   */
  Bitmap bmp;
  Paint text;

  /**
   * Set by startTimers and cleared by stopTimers. The worker re-checks it after each slow step.
   */
  boolean isRunning = false;

  /**
   * Created in _init on the constructing thread. Every view change and listener call is posted
   * through it.
   */
  Handler mHandler;

  ViewFlipper adFlipper;

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Every attach starts a new worker thread.
    startTimers();
  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // This only clears the flag. A request already in flight keeps running, but its result is
    // discarded at the next isRunning check.
    stopTimers();
  }

  private Thread thread;

  /**
   * Runs a single fetch, build and show cycle, then ends without looping.
   */
  private Runnable rotateAdsTask = new Runnable() {
    public void run() {

      Bitmap ADViewBitmap = null;
      boolean isAdViewBitmap = false;

      if (isRunning) {
        if (isConnected()) {
          try {
            String image_url = "", linkUrl = "", fullText = "";
            int type = 0;
            try {
              StringBuilder sb = new StringBuilder(String.format(JSON_URL,
                  mediaId, uid, ipAddress, json_ua));
              if (spotNo != null)
                sb.append("&ad_spot_no=").append(spotNo);
              String requestURL = sb.toString();
              String json;
              if (testMode) {
                String[] tests = {
                    "{\"type\": 2, \"image_url\": \"\", \"link_url\": \"http://admin.adserver.example/\", \"text\": \"[TEST]\"}", 
                    "{\"type\": 2, \"image_url\": \"\", \"link_url\": \"http://admin.adserver.example/\", \"text\": \"[TEST]原稿です\"}",
                };
                // idx grows on every test run, so consecutive runs alternate between the two
                // responses.
                json = tests[(idx++) % tests.length];
              } else {
                Log.i("AdServer", "requestURL = "+requestURL);
                json = loadStringFromUrl(requestURL);
                // If the view was detached during the download, the task returns without calling
                // the listener.
                if (!isRunning) return;
              }
              
              debug(requestURL);
              debug(json);


              // Splits on comma, space, quote, which separates fields in the expected flat
              // response, into at most 10 pieces. For example, {"type": 2, "text": "a"} becomes
              // {"type": 2 and text": "a"}.
              String[] items = json.split(", \"", 10);
              for (String item : items) {
                // Strips braces and quotes, so {"type": 2 becomes type: 2. The value starts two
                // characters after the colon, giving "2".
                item = item.replaceAll("[{}\"]", "").trim();
                int pos = item.indexOf(':');
                // value starts after the ": " separator
                String val = (pos + 2 < item.length()) ? item.substring(pos + 2) : "";
                debug(val);
                if (item.startsWith("type")) {
                  type = Integer.parseInt(val);
                } else if (item.startsWith("image_url")) {
                  image_url = val;
                } else if (item.startsWith("link_url")) {
                  linkUrl = val;
                } else if (item.startsWith("text")) {
                  fullText = jsonUnescape(val);
                } 
              }
              debug(String.format("type=[%d], image_url=[%s], link_url=[%s], fulltext=[%s]", 
                  type, image_url, linkUrl, fullText));
            } catch (Exception e) {
              debug("JSON parse error!!");
              debug(e);
            }

            // Types 3 and 4, and any unknown value, produce no bitmap, so the listener gets
            // onFailed.
            switch (type) {
              case 1:
                ADViewBitmap = loadImageFromUrl(image_url);
                if (ADViewBitmap != null) {
                  // Copying gives a separate mutable bitmap, so the instance held in imageCache is
                  // not the one later recycled by the flipper swap.
                  ADViewBitmap = ADViewBitmap.copy(Bitmap.Config.ARGB_8888, true);
                  isAdViewBitmap = (ADViewBitmap != null);
                }
                break;
              case 2:
                getBackGround();
                if(bmp != null ){
                  // Canvas needs a mutable bitmap. Copying also leaves the shared bmp untouched
                  // for the next text banner.
                  ADViewBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                  isAdViewBitmap  = (ADViewBitmap != null);
                }
                if (isAdViewBitmap) {
                  Bitmap img = null;
                  if (image_url != null && image_url.compareTo("") != 0) {
                    img = loadImageFromUrl(image_url);
                  }

                  Canvas canvas = new Canvas(ADViewBitmap);
                  if (img != null) {
                    canvas.drawBitmap(img, 4, 4, null);
                  }

                  // The newline characters come from jsonUnescape. Only the first two lines are
                  // drawn, starting at x = 48.
                  String[] texts = fullText.split("\n");
                  // A baseline of -ascent puts the top of the text at y = 0, and a lone line is
                  // moved 12 pixels lower. With an ascent of -14, a single line sits at baseline
                  // 26, while two lines sit at 14 and 31.
                  canvas.drawText(texts[0], 48, -text.getFontMetrics().ascent
                      + ((texts.length > 1) ? 0 : 12), text);
                  if (texts.length > 1) {
                    canvas.drawText(texts[1], 48,
                        17 - text.getFontMetrics().ascent, text);
                  }
                }
                break;
              case 3:
                break;
              case 4:
                break;
            }
            // Downloads above may take seconds, so the flag is checked again before touching the
            // view.
            if (!isRunning) return;

            if (isAdViewBitmap && ADViewBitmap != null) {
              link_url = linkUrl;
              final Bitmap adBitmap = ADViewBitmap;
              mHandler.post(new Runnable() {
                public void run() {
                  // Picks the child that is not displayed, 0 gives 1 and 1 gives 0. The new image
                  // loads off-screen before showNext fades it in.
                  int view = 1 - adFlipper.getDisplayedChild();
                  ((ImageView) adFlipper.getChildAt(view))
                      .setImageBitmap(adBitmap);
                  // Frees the bitmap this child showed before. The child now holds adBitmap
                  // instead.
                  recycle[view].recycle();
                  recycle[view] = adBitmap;
                  adFlipper.showNext();
                  adFlipper.setVisibility(VISIBLE);
                }
              });
            }
            Log.i("AdServerView","AdServerResult = "+isAdViewBitmap);
          } catch (OutOfMemoryError e) {
            isAdViewBitmap = false;
          }

        } else {
          debug("inactive network!!");
          isAdViewBitmap = false;
        }
        // Callbacks are posted to the handler's thread. The listener is checked for null again
        // there because setListener may change it in the meantime.
        if (isRunning && adListener != null) {
          Log.i("AdServerView","adListener = "+adListener);
          if (isAdViewBitmap) {
            mHandler.post(new Runnable() {
              public void run() {
                if(adListener != null){
                  adListener.onReceived();
                }
              }
            });
          } else {
            Log.i("AdServerView", "adListener Faile");
            mHandler.post(new Runnable() {
              public void run() {
                if(adListener != null){
                  Log.i("AdServerView","adListner = Failed");
                  adListener.onFailed();
                }
              }
            });
          }
        }
      }
    }
  };

  public AdServerView(Context context) {
    super(context);
    _init(context);
  }

  public AdServerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    _init(context);
  }

  public AdServerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    _init(context);
  }

  private void _init(Context context) {
    ApplicationInfo applicationInfo;
    try {
      // Uses the application context so the service reference is not tied to an Activity.
      cm = (ConnectivityManager)getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      applicationInfo = context.getPackageManager().getApplicationInfo(
          context.getPackageName(), PackageManager.GET_META_DATA);
      try {
        // The app id meta-data may be an integer or a string. If the Integer cast fails, the
        // string lookup is used. If the manifest has no meta-data at all, the fallback also throws
        // and the outer catch skips the remaining settings.
        mediaId = ((Integer) applicationInfo.metaData.get("ADSERVER_APP_ID")).toString();
      } catch (Exception e) {
        mediaId = applicationInfo.metaData.getString("ADSERVER_APP_ID");
      }
      if (mediaId == null) mediaId = "test";
      try {
        alpha = applicationInfo.metaData.getInt("ADSERVER_IMAGE_ALPHA", 255);
      } catch (Exception e) {
      }
      // For example, 100 becomes 255 and 200 stays 200.
      alpha = alpha < 128 ? 255 : alpha;
      try {
        debug = applicationInfo.metaData.getInt("ADSERVER_DEBUG_OUTPUT", 0) != 0;
      } catch (Exception e) {
      }
      try {
        testMode = applicationInfo.metaData.getInt("ADSERVER_TEST_MODE", 0) != 0;
      } catch (Exception e) {
      }
    } catch (Exception e) {
    }
    try {
      uid = Installation.id(context);
      json_ua = String.format(JSON_UA, URLEncoder.encode(Build.MODEL, "UTF-8"), Build.VERSION.SDK_INT);
      // Read once at construction. The value is later sent as the ip parameter.
      ipAddress = getIPAddress();
    } catch (Exception e) {
    }
    final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    // Uses the shorter screen side, so the height does not depend on orientation.
    final int viewWidth = Math.min(display.getWidth(), display.getHeight());
    // Scales 50 px per 320 px of width. For example, 720 gives 36000 / 320 = 112 after integer
    // division.
    final int minHeight = 50 * viewWidth / 320;

    mHandler = new Handler();
    adFlipper = new ViewFlipper(context);
    addView(adFlipper, 0, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    adFlipper.setInAnimation(context, android.R.anim.fade_in);
    adFlipper.setOutAnimation(context, android.R.anim.fade_out);
    {
      // A 1x1 placeholder keeps the recycle entries non-null, so the first swap has something to
      // recycle.
      Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
      ImageView view = new ImageView(context);
      view.setImageBitmap(bitmap);
      view.setScaleType(ScaleType.FIT_CENTER);
      view.setAlpha(alpha);
      view.setMinimumHeight(minHeight);
      adFlipper.addView(view, 0, new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.FILL_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      recycle[0] = bitmap;
    }
    {
      Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
      ImageView view = new ImageView(context);
      view.setImageBitmap(bitmap);
      view.setScaleType(ScaleType.FIT_CENTER);
      view.setAlpha(alpha);
      view.setMinimumHeight(minHeight);
      adFlipper.addView(view, 1, new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.FILL_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      recycle[1] = bitmap;
    }

    text = new Paint();
    text.setColor(Color.WHITE);
    text.setAntiAlias(true);
    text.setTextSize(15);
  }

  private void debug(String msg) {
    if (debug && msg != null) Log.d(LOG_TAG, msg);
  }

  private void debug(Throwable e) {
    if (debug && e != null) e.printStackTrace();
  }


  /**
   * Loads lazily. On failure bmp stays null and the load is retried on the next text banner.
   */
  final void getBackGround(){
    if(bmp == null){
      bmp = loadImageFromUrl(TEXT_BANNER_URL);
    }
  }

  private String getIPAddress() {
    try {
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
        NetworkInterface ni = en.nextElement();
        for (Enumeration<InetAddress> enAddr = ni.getInetAddresses(); enAddr.hasMoreElements();) {
          InetAddress inetAddr = enAddr.nextElement();
          String address = inetAddr.getHostAddress();
          Matcher matcher = Pattern.compile(
              "^(((\\d)|([1-9]\\d)|(1\\d{1,2})|(2[0-4]\\d)|(25[0-5]))\\.){3}((\\d)|([1-9]\\d)|(1\\d{1,2})|(2[0-4]\\d)|(25[0-5]))"
              ).matcher(address);
          if (!"127.0.0.1".equals(address) && !"0.0.0.0".equals(address) && matcher.matches()) {
            return address;
          }
        }
      }
    } catch (Exception e) {
      debug(e);
      e.printStackTrace();
    }
    return "127.0.0.1";
  }

  /**
   * Returns false when there is no manager or no active network. It returns true only from
   * isConnected() or when reading the state throws.
   */
  final boolean isConnected() {
    try {
      if (cm != null) {
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
          return ni.isConnected() ;
        }
      }
      return false;
    } catch (Exception e) {
    }
    // assume connected when the network state can't be read
    return true;
  }

  /**
   * Handles only these escapes: \n becomes a newline, \" and \\ become their plain characters, and
   * \b, \f, \r and \t are dropped.
   */
  final String jsonUnescape(String str) {
    return str
      .replaceAll("\\\\b", "")
      .replaceAll("\\\\f", "")
      .replaceAll("\\\\n", "\n")
      .replaceAll("\\\\r", "")
      .replaceAll("\\\\t", "")
      .replaceAll("\\\\\"","\"")
      .replaceAll("\\\\\\\\","\\\\");
  }

  /**
   * The cache is keyed by the URL string. A null decode result is not cached, so failed images are
   * fetched again next time.
   */
  final Bitmap loadImageFromUrl(String url) {
    try {
      debug("loadImageFromUrl: " + url);
      if (imageCache.containsKey(url)) {
        debug("use cache:" + url);
        return imageCache.get(url);
      } else {
        URL imageUrl = new URL(url);
        URLConnection conn = imageUrl.openConnection();
        conn.setConnectTimeout(CONN_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        InputStream is = conn.getInputStream();
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        is.close();
        if (bitmap != null) {
          imageCache.put(url, bitmap);
          debug("set cache(" + imageCache.size() + "):" + url);
        }
        return bitmap;
      }
    } catch (Exception e) {
      debug(e);
      return null;
    }
  }

  /**
   * Returns the body with "\n" after every line, including the last. It returns null on any error,
   * and the reader is always closed.
   */
  final String loadStringFromUrl(String url) {
    BufferedReader reader = null;
    try {
      URL jsonUrl = new URL(url);
      URLConnection conn = jsonUrl.openConnection();
      conn.setConnectTimeout(CONN_TIMEOUT);
      conn.setReadTimeout(READ_TIMEOUT);

      reader = new BufferedReader(
          new InputStreamReader(conn.getInputStream(), "UTF-8"));
      String line;
      StringBuffer sb = new StringBuffer();
      while ((line = reader.readLine()) != null) {
        sb.append(line).append("\n");
      }
      return sb.toString();
    } catch (Exception e) {
      debug(e);
      return null;
    } finally {
      try {
        if (reader != null) reader.close();
      } catch (Exception e) {
      }
    }
  }

  private void startTimers() {
    isRunning = true;
    thread = new Thread(rotateAdsTask);
    thread.start();
  }

  /**
   * Acts only after a start. The thread reference is dropped without being joined or interrupted.
   */
  private void stopTimers() {
    if (thread != null) {
      isRunning = false;
      thread = null;
    }
  }

  public void init(Activity activity) {
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Consuming ACTION_DOWN is what lets this view receive the following ACTION_UP.
    if(event.getAction() == MotionEvent.ACTION_DOWN) {
      return true;
    }
    if (event.getAction() == MotionEvent.ACTION_UP) {
      try {
        String linkURL = String.format("%s?uid=%s", link_url, uid);
        debug("click:" + linkURL);
        Uri linkUri = Uri.parse(linkURL);
        if (isWebUri(linkUri)) {
          Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          getContext().startActivity(intent);
        }
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return super.onTouchEvent(event);
  }

  private static boolean isWebUri(Uri uri) {
    String scheme = uri.getScheme();
    // Only http and https links are passed to ACTION_VIEW.
    return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
  }

  public void setListener(AdServerListener listener) {
    this.adListener = listener;
  }

  /**
   * Overrides the manifest values. The new values take effect on the next request, which happens
   * at the next attach.
   */
  public void setParam(String mediaId, Integer spotNo, boolean debug) {
    this.mediaId = mediaId;
    this.spotNo = spotNo;
    this.debug = debug;
  }

  // access-ordered LRU cache of downloaded images
  static class ImageCacheHash extends LinkedHashMap<String, Bitmap> {
    /**
     * When a 21st entry is added, the least recently used one is evicted.
     */
    private static final int MAX_ENTRIES = 20;
    private static final long serialVersionUID = -5692689780981368986L;

    ImageCacheHash() {
      // Passing true for accessOrder makes each get move its entry to the end, so the eldest entry
      // is the least recently used.
      super(MAX_ENTRIES, 0.75f, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
      return (size() > MAX_ENTRIES);
    }
  }

  /**
   * Shared by every instance. It is wrapped as synchronized because several views' worker threads
   * may read and write it at once.
   */
  private static Map<String, Bitmap> imageCache = Collections.synchronizedMap(new ImageCacheHash());
  /**
   * Read timeout of 10 s and connect timeout of 7 s, in milliseconds, used by both loaders.
   */
  private static final int READ_TIMEOUT = 1000 * 10;
  private static final int CONN_TIMEOUT = 1000 * 7;
  /**
   * Used only in test mode to pick the next canned response.
   */
  int idx = 0;
}
