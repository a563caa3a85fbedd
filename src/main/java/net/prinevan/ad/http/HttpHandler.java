/*
 * Sends one JSON body by POST and reads the whole answer into memory. post is synchronous and can
 * be called directly, as AdManager does from its own thread. run wraps it for a Thread: it logs IO
 * failures and, when a Handler was given, posts the bytes as a message with what 0 and the data in
 * obj.
 */
package net.prinevan.ad.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.prinevan.ad.util.AdLayoutLog;

/**
 * POSTs a JSON text to the ad server. Run on a thread, it hands the answer to the handler, if
 * one is given, as message 0.
 */
public class HttpHandler implements Runnable {

	private final String mUrl;
	private final String mJson;
	private final Handler mHandler;

	/**
	 * Without a handler, run still posts and logs failures, but the answer is dropped.
	 */
	public HttpHandler(String url, String json) {
		this(url, json, null);
	}

	public HttpHandler(String url, String json, Handler handler) {
		mUrl = url;
		mJson = json;
		mHandler = handler;
	}

	@Override
	public void run() {
		try {
			byte[] data = post();
			if (mHandler != null) {
				// The receiver gets raw bytes in msg.obj and must decode them itself. When the
				// request fails no message is sent, so a receiver waiting for one hears nothing.
				mHandler.obtainMessage(0, data).sendToTarget();
			}
		} catch (IOException e) {
			AdLayoutLog.e(mUrl + ": " + e);
		}
	}

	/**
	 * Returns the answer's body; an answer other than 200 throws.
	 */
	public byte[] post() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			// Both timeouts are 15 seconds, so an unreachable server fails after about 15 s to
			// connect, and each stalled read gets another 15 s.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(mJson.getBytes("UTF-8"));
			os.close();
			int code = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes and redirects that were not
			// followed, is turned into an IOException.
			if (code != 200) {
				throw new IOException("Response code " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// Disconnect runs on every path, including the non-200 throw.
			conn.disconnect();
		}
	}
}
