/*
 * Shows a real-time-bidding ad as an HTML page in a WebView that is reloaded on a timer while the
 * view is attached to a window. Attaching starts a background thread. Each round, that thread
 * builds the page from RTBConst's template with the app symbol, the ad space number and an
 * AES-encrypted device ID, then posts the load to the UI thread through the shared Handler. The
 * page's script reports back through setAdStatus, which adds the WebView on success and tells the
 * RTBListener of success or failure. Detaching ends the thread.
 */
package com.bribefen.adstir.rtb;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bribefen.adstir.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RTBView extends LinearLayout {
	static String TAG = "RTBView";
	
	WebView webView;
	private Context context;
	/**
	 * The loop thread. The rotate loop compares it with the current thread, so clearing or
	 * replacing it ends an older loop.
	 */
	private volatile Thread thread;
	RTBListener rtbListener;
	RTBView rtbView;

	String ad_space_no = null;
    String application_symbol = null;
    String uidAes = null;
	volatile boolean isRunning = false;
	/**
	 * The last status the page reported, 0 until the first report. setAdStatus is its only writer,
	 * and 1 and -1 are the values it acts on.
	 */
	Integer adStatus = 0;
	/**
	 * Counts rounds that ended while adStatus was still 0. It is reset only after it passes
	 * RTBConst.adStatusStayMax.
	 */
	Integer adStatusStayCnt = 0;
	/**
	 * HTML for the latest round, written on the loop thread and read by the load posted to the UI
	 * thread.
	 */
	String loadContent;

	private ConnectivityManager connectivityManager;
    Handler handler;
    
    /**
     * makeKey hashes this with SHA-256 to get a 32-byte AES key.
     */
    private static final String ENCRYPTION_KEY  = "Nar6FWee";
    private static final String ENCRYPTION_IV   = "5GUNjveGqIy7x5JW";


	public RTBView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init(context);
	}

	public RTBView(Context context) {
        super(context);
        _init(context);
    }
	
	/**
	 * Both constructors end here, so webView, handler and rtbView are set before any attach calls
	 * startView.
	 */
	private void _init(Context context){
		connectivityManager = (ConnectivityManager)
        		(getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
		handler = new Handler();
		
		this.context = context;

		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));


        setBackgroundColor(Color.TRANSPARENT);

		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().removeExpiredCookie();

        String androidId = null;
        try {
            androidId = Settings.Secure.getString(this.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        if (androidId != null) {
            try {
                // uidAes ends up empty when no ID could be read, but null when encryption fails,
                // because encodeAES returns null on any exception.
                uidAes = encodeAES(androidId.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            uidAes = "";
        }

		// The WebView gets the application context rather than the one passed in.
		webView = new WebView(context.getApplicationContext());
		webView.setWebViewClient(new RTBViewClient(this.context));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setPluginsEnabled(true);

        // The page's script reports the ad's status, and may call nothing else
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void setAdStatus(String result) {
                RTBView.this.setAdStatus(result);
            }
        }, "adstir_rtb_android");
		// A self-reference used by the inner runnables and by setParams and setAdListener.
		rtbView = this;

	}

    /**
     * Encrypts with AES in CBC mode and PKCS5 padding, then returns the result as Base64 text.
     * Example: a 16-byte input becomes 32 bytes of ciphertext, because PKCS5 always adds at least
     * one byte of padding.
     */
    private String encodeAES(byte[] data) {
        String ret = null;
        try {
            Cipher encrypter;
            encrypter = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encrypter.init(Cipher.ENCRYPT_MODE, makeKey(), makeIv());
            byte[] res = encrypter.doFinal(data);
            ret =  Base64.encodeBytes(res, 16);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The same IV is used on every call, so the same device ID always encrypts to the same text.
     */
    private AlgorithmParameterSpec makeIv() {
        IvParameterSpec spec = null;
        try {
            spec = new IvParameterSpec(ENCRYPTION_IV.getBytes("UTF-8"));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return spec;
    }

    /**
     * A SHA-256 digest is 32 bytes long, so the key is AES-256.
     */
    private Key makeKey() {
        SecretKeySpec spec = null;
        try {
            final MessageDigest digest;
            digest = MessageDigest.getInstance("SHA-256");
            final byte[] key = digest.digest(ENCRYPTION_KEY.getBytes("UTF-8"));
            spec = new SecretKeySpec(key, "AES");
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return spec;
    }

    private void hideView(){
		webView.setVisibility(GONE);
		rtbView.setVisibility(GONE);
	}

	private void showView(){
		rtbView.setVisibility(VISIBLE);
		webView.setVisibility(VISIBLE);
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
        startView();
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
        stopView();
	}

	/**
	 * Returns the active network's connected state. With no manager or no active network it gives
	 * false.
	 */
	final boolean isConnected() {
        // Treated as connected when the check itself fails
        boolean ret = true;
        try {
        	if(connectivityManager != null){
        		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        		if(activeNetwork != null){
        			return activeNetwork.isConnected();
        		}
        	}
        	// Reached only when there is no manager or no active network.
        	ret = false;
        } catch (Exception e) {}

        return ret;
	}

	/**
	 * The script calls this through the JavaScript bridge, off the UI thread, so the view change
	 * is posted to handler. onFailed, by contrast, runs on the calling thread. A result that is
	 * not a number makes Integer.valueOf throw.
	 */
	public void setAdStatus(String result){
		adStatus = Integer.valueOf(result);
		if(adStatus == 1){
			handler.post(new Runnable(){
				public void run() {
					// The WebView is added only once, and later successes reuse it.
					if (rtbView.getChildCount() == 0)
						rtbView.addView(webView);
	                if (rtbListener != null) rtbListener.onReceived();
				}});
		}else if(adStatus == -1){
            if (rtbListener != null) rtbListener.onFailed();
        }
	}

	/**
	 * application_symbol keeps the first non-null value it is given and is never replaced.
	 * ad_space_no is overwritten on every call, null included. Both take effect in the loop's next
	 * round.
	 */
	public void setParams(String application_symbol, String ad_space_no){
		if((rtbView.application_symbol == null) && (application_symbol != null)){
			this.application_symbol = application_symbol;
		}
		this.ad_space_no = ad_space_no;
	}

	private Runnable rotate = new Runnable() {
		public void run() {
			// A thread that a reattach has replaced ends
			while (isRunning && thread == Thread.currentThread()) {
				if(isConnected()){
					// Fills the template with "app", the symbol, the space number and the
					// encrypted ID, in that order.
					loadContent = String.format(RTBConst.rtbViewString(), "app",
                            rtbView.application_symbol, rtbView.ad_space_no, rtbView.uidAes);
                    handler.post(new Runnable() {
                        public void run() {
                            webView.loadDataWithBaseURL("http://rtb.ad-stir.com",
                                    loadContent, "text/html", "UTF8", "");
                        }
                    });
				}
                // The wait between loads holds offline too
                for(int i = 0; (i < RTBConst.adInterval) && (isRunning == true) && thread == Thread.currentThread(); i++){
                    try { Thread.sleep(1000);
                    } catch (Exception e) {};
                }

                // Counts only while no report has come in, since adStatus returns to 0 only if the
                // page sends 0. Example: with adStatusStayMax at 3, the fourth silent round calls
                // onFailed and the count starts again.
                if (adStatus == 0) adStatusStayCnt++;
                if (adStatusStayCnt > RTBConst.adStatusStayMax) {
                    Log.e(TAG, "There is no answer from the server for a long time.");
                    adStatusStayCnt = 0;
                    // This runs on the loop thread, not the UI thread.
                    if (rtbListener != null) rtbListener.onFailed();
                }
			}
		}
	};

	public void setAdListener(RTBListener listener){
		rtbView.rtbListener = listener;
	}
	
	/**
	 * The existing thread is reused while thread is set; after stopView clears it, a new one is
	 * created here.
	 */
	public void startView(){
		Log.i(TAG,"adstirRTB is start.");
		showView();
		isRunning = true;
		if(thread == null) thread = new Thread(rotate);
		if(!thread.isAlive()){
			thread.start();
		}

	}
	
	/**
	 * Clearing isRunning and thread lets the loop exit at its next check. The loop is neither
	 * interrupted nor waited for.
	 */
	public void stopView(){
		if (thread != null){
			Log.i(TAG,"adstirRTB is stop.");
			hideView();
			isRunning = false;
			thread = null;
		}
	}
}
