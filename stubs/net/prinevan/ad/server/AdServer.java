// Stand-in for the AdLayout ad server (ads.example, ads.adserver.example on port 80): it answers
// the ad config, the house ad and its images, and takes the request and click reports, from data
// kept in memory that tests set; the AdStir stand-in's paths (adStir) share its port. Start:
// AdServer.start(), or main() for a run.
package net.prinevan.ad.server;

import com.bribefen.adstir.server.AdStirServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class AdServer implements HttpHandler {

	public static final String HOST = "http://ads.adserver.example";
	static final String HEAD_FILE = "application_getHeadFile.action";
	static final String GET_AD = "application_getAdvertising.action";

	private final HttpServer mServer;
	public final AdStirServer adStir;
	private int mRefreshSeconds;
	private JsonArray mSdkList;
	private final Map<String, String> mHouseAds = new HashMap<String, String>();
	private final Map<String, byte[]> mImages = new HashMap<String, byte[]>();
	private final Set<String> mSessions = new HashSet<String>();
	private final Map<String, List<String>> mRequests = new HashMap<String, List<String>>();

	/**
	 * Serves on 127.0.0.1:80: the house ad alone, refreshed every 20 seconds, as an icon and text.
	 */
	public static AdServer start() throws IOException {
		return new AdServer();
	}

	private AdServer() throws IOException {
		setConfig(20, new int[] { 1, 1, 0 });
		putImage("/images/icon.png", png(48, 48, new Color(0xF08C00), true));
		putImage("/images/banner.png", png(320, 50, new Color(0x1565C0), false));
		setHouseAd("banner", "{\"adType\":\"1\",\"adId\":\"1\",\"planId\":\"1\",\"text\":\"Puzzle games\","
				+ "\"href\":\"http://ads.adserver.example/go/1\",\"iconUrl\":\"" + HOST + "/images/icon.png\"}");
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		mServer.createContext("/", this);
		adStir = AdStirServer.on(mServer);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	/**
	 * The networks of the config, each {sdkCode, weight, failover code}, and the refresh seconds.
	 */
	public synchronized void setConfig(int refreshSeconds, int[]... sdks) {
		mRefreshSeconds = refreshSeconds;
		mSdkList = new JsonArray();
		for (int[] sdk : sdks) {
			JsonObject item = new JsonObject();
			item.addProperty("sdkCode", sdk[0]);
			item.addProperty("weight", sdk[1]);
			item.addProperty("failover", sdk[2]);
			mSdkList.add(item);
		}
	}

	/**
	 * The house-ad JSON answered for the ad size; null answers 404.
	 */
	public synchronized void setHouseAd(String adSize, String json) {
		mHouseAds.put(adSize, json);
	}

	/**
	 * An image served at the path (GET).
	 */
	public synchronized void putImage(String path, byte[] data) {
		mImages.put(path, data);
	}

	/**
	 * The JSON bodies received at an action (the URL's last part), oldest first.
	 */
	public synchronized List<String> requests(String action) {
		List<String> list = mRequests.get(action);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		int code;
		byte[] answer;
		synchronized (this) {
			if ("GET".equals(exchange.getRequestMethod())) {
				answer = mImages.get(path);
				code = answer == null ? 404 : 200;
			} else {
				String action = path.substring(path.lastIndexOf('/') + 1);
				String text = answer(action, body);
				code = text == null ? 404 : text.startsWith("{") ? 200 : 403;
				answer = text == null ? new byte[0] : text.getBytes("UTF-8");
			}
		}
		exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	/**
	 * The answer's JSON, null for none, or a refusal text when the session is unknown.
	 */
	private String answer(String action, String body) {
		JsonObject request;
		try {
			request = JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			return "bad request";
		}
		if (action.equals(HEAD_FILE)) {
			String session = "session-" + (mSessions.size() + 1);
			mSessions.add(session);
			record(action, body);
			JsonObject head = new JsonObject();
			head.addProperty("sessionId", session);
			head.addProperty("flushTime", mRefreshSeconds);
			head.add("sdkList", mSdkList);
			return head.toString();
		}
		if (!request.has("sessionId") || !mSessions.contains(request.get("sessionId").getAsString())) {
			return "unknown session";
		}
		record(action, body);
		if (action.equals(GET_AD)) {
			return mHouseAds.get(request.has("adSize") ? request.get("adSize").getAsString() : "banner");
		}
		return action.endsWith(".action") ? "{\"result\":\"ok\"}" : null;
	}

	private void record(String action, String body) {
		List<String> list = mRequests.get(action);
		if (list == null) {
			list = new ArrayList<String>();
			mRequests.put(action, list);
		}
		list.add(body);
	}

	/**
	 * A plain placeholder: one solid circle or rectangle.
	 */
	private static byte[] png(int width, int height, Color color, boolean circle) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		if (circle) {
			g.fillOval(0, 0, width, height);
		} else {
			g.fillRect(0, 0, width, height);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Ad server stand-in on 127.0.0.1:80 (ads.example, ads.adserver.example, AdStir)");
	}
}
