// Stand-in for the AdStir servers (api.ad-stir.com and rtb.ad-stir.com on port 80): it answers
// the setting (initial/), the weights (weight/) and the RTB page's script (rtb/), and takes the
// result notices (report/), from data kept in memory that tests set. Its paths don't clash with
// the ad server stand-in's, which adds them to its own server: start that one (AdServer).
package com.bribefen.adstir.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves whatever JSON the setters last stored. on() seeds one entry: sdk_id 27, weight 100,
 * priority 1.
 */
public class AdStirServer implements HttpHandler {

	private String mInitial;
	private String mWeights;
	private final List<Map<String, String>> mReports = new ArrayList<Map<String, String>>();

	/**
	 * Adds the AdStir paths to a server that another stand-in runs.
	 */
	public static AdStirServer on(HttpServer server) {
		AdStirServer adStir = new AdStirServer();
		adStir.setInitial("{\"data\":[{\"sdk_id\":\"27\"}]}");
		adStir.setWeights("{\"data\":[{\"sdk_id\":\"27\",\"weight\":\"100\",\"priority\":\"1\"}]}");
		for (String path : new String[] { "/initial/", "/weight/", "/report/", "/rtb/" }) {
			server.createContext(path, adStir);
		}
		return adStir;
	}

	/**
	 * The one-line JSON answered to initial/: {"data":[{"sdk_id":..., unit id fields}]}.
	 */
	public synchronized void setInitial(String json) {
		mInitial = json;
	}

	/**
	 * The one-line JSON answered to weight/: {"data":[{"sdk_id","weight","priority"}]}.
	 */
	public synchronized void setWeights(String json) {
		mWeights = json;
	}

	/**
	 * The form fields of each result notice received, oldest first.
	 */
	public synchronized List<Map<String, String>> reports() {
		return new ArrayList<Map<String, String>>(mReports);
	}

	/**
	 * Any path not under initial/, weight/ or report/ gets the RTB script, and every request is
	 * answered 200.
	 */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		String answer;
		synchronized (this) {
			if (path.startsWith("/initial/")) {
				answer = mInitial;
			} else if (path.startsWith("/weight/")) {
				answer = mWeights;
			} else if (path.startsWith("/report/")) {
				mReports.add(form(body));
				answer = "{\"result\":\"ok\"}";
			} else {
				// A plain placeholder ad, then the status the view waits for: 1, an ad.
				answer = "document.write('<div style=\"background:#2E7D32;color:#FFFFFF;height:50px\">AdStir RTB</div>');"
						+ "adstir_rtb_android.setAdStatus('1');";
			}
		}
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * Pairs with nothing before '=' are dropped, and a repeated name keeps its last value.
	 */
	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}
}
