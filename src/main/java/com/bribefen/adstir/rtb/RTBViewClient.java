/*
 * A WebViewClient that hands every navigation to an ACTION_VIEW intent, so the web view itself
 * stays on the ad page.
 */
package com.bribefen.adstir.rtb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens a link clicked in the RTB page in the browser instead of inside the banner.
 */
public class RTBViewClient extends WebViewClient {
	private final Context context;

	public RTBViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
		// Returning true tells the WebView that the load has been handled.
		return true;
	}
}
