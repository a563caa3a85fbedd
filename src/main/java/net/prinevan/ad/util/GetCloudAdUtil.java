/*
 * Fetches a cloud ad by POSTing a JSON body on a background thread, decodes the reply with
 * HouseAdDecoder, then loads the ad's icon image and reports the outcome through a
 * GetCloudAdInterface callback. getAdLayoutCloudAd stores the callback in a field that
 * decodeCloudAd reads later on the worker thread. Every connection is built by
 * createHttpURLConnection, which rewrites the URL when AdManager.NEED_HOST is set. Icon bytes are
 * looked up in the memory cache, then the SD-card cache, then the network.
 */
package net.prinevan.ad.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.prinevan.ad.bean.AdLayoutBean;
import net.prinevan.ad.decode.HouseAdDecoder;
import net.prinevan.ad.manager.AdManager;

public class GetCloudAdUtil{
	
	/**
	 * Set once in the constructor from the WRITE_EXTERNAL_STORAGE permission check; it gates both
	 * reading and writing the SD-card cache.
	 */
	private boolean canWriteSDCard = false;
	/**
	 * Assigned by getAdLayoutCloudAd and read on the worker thread; while it is null, results and
	 * failures are silently dropped.
	 */
	private GetCloudAdInterface getCloudAdInterface;

	public GetCloudAdUtil(Context context) {
		super();
		canWriteSDCard = CheckPermission.checkPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE");
	}

	final HttpURLConnection createHttpURLConnection(String url)
			throws IOException {
		String xOnlineHost = null;
		String realUrl;
		if (AdManager.NEED_HOST) {
			// Route through the gateway proxy and pass the original host in the X-Online-Host header
			if (url.toLowerCase().startsWith("http://")) {
				url = url.substring(7);
			}
			int pathIndex = url.indexOf('/');
			String path;
			if (pathIndex > 0) {
				path = url.substring(pathIndex);
				url = url.substring(0, pathIndex);
			} else {
				path = null;
			}

			String host = null;
			String port = null;
			int portIndex = url.indexOf(":");
			// The port is kept as text and copied onto the rewritten URL, so the original port is
			// preserved.
			if (portIndex >= 0) {
				port = url.substring(portIndex + 1);
				host = url.substring(0, portIndex);
			} else {
				host = url;
			}

			xOnlineHost = host;
			StringBuffer buf = new StringBuffer();
			buf.append("http://10.0.0.172");
			if (null != port) {
				buf.append(":").append(port);
			}
			if (null != path) {
				buf.append(path);
			}
			realUrl = buf.toString();
		} else {
			realUrl = url;
		}

		URL requrl = new URL(realUrl);
		HttpURLConnection conn = (HttpURLConnection) requrl.openConnection();
		if (AdManager.NEED_HOST && null != xOnlineHost) {
			conn.setRequestProperty("X-Online-Host", xOnlineHost);
		}
		return conn;
	}

	/**
	 * Null or empty data returns without any callback. A decoded ad is still reported if the icon
	 * fetch fails, just without image data. Only a null icon URL is treated as a failure.
	 */
	final void decodeCloudAd(byte[] data) {
		if (null != data && data.length > 0) {
			HouseAdDecoder houseAdDecoder = new HouseAdDecoder();
			boolean isSuccess = houseAdDecoder.decodeData(data);
			if (!isSuccess) {
				if(null!=getCloudAdInterface)
				{
					getCloudAdInterface
							.onFailedToReceiveAd(new Exception("Decode ad data failed"));
				}
			} else {
				AdLayoutBean menueAd = houseAdDecoder.getMenueAd();
				String iconUrl = menueAd.getIconUrl();
				if (null != iconUrl) {
					byte[] imgData = getCloudAdImage(iconUrl);
					if (null != imgData) {
						menueAd.setImageData(imgData);
						// Bytes found in the SD-card cache also land here, so the next lookup hits
						// memory first.
						AdManager.addImageCache(iconUrl, imgData);
						if (null != getCloudAdInterface) {
							getCloudAdInterface.onReceiveMenueAd(menueAd);
						}
					} else {
						if (null != getCloudAdInterface) {
							getCloudAdInterface.onReceiveMenueAd(menueAd);
						}
					}
				} else {
					if (null != getCloudAdInterface) {
						getCloudAdInterface
								.onFailedToReceiveAd(new Exception(
										"Cloud ad icon url is null."));
					}
				}
			}
		}
	}

	/**
	 * Lookup order is the memory cache, then the SD-card cache when writable, then the network.
	 * Only network results are written to the SD-card cache, and any exception yields null.
	 */
	private byte[] getCloudAdImage(String url) {
		byte[] data = null;
		try {
			data = AdManager.getImageCache(url);
			if (null != data) {
				return data;
			}
			if (canWriteSDCard) {
				data = CacheUtil.getFileDataByName(url);
				if (null != data) {
					return data;
				}
			}
			// Reached only after both caches miss.
			HttpURLConnection conn = createHttpURLConnection(url);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Content-Type", "text/html");

			conn.connect();

			int code = conn.getResponseCode();
			if (code == 200) {
				InputStream inStream = conn.getInputStream();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];
				int len = 0;
				// Reads until read returns -1; zero-length reads are skipped rather than written.
				do {
					len = inStream.read(buffer);
					if (len > 0) {
						outStream.write(buffer, 0, len);
					}
				} while (len != -1);
				data = outStream.toByteArray();
				outStream.close();
				inStream.close();
				conn.disconnect();
			} else {
				conn.disconnect();
				data = null;
			}
		} catch (Exception e) {
			data = null;
		}
		if (canWriteSDCard && null != data && null != url) {
			CacheUtil.addCache(url, data);
		}
		return data;
	}

	/**
	 * Returns at once; the network work and every callback run on the new thread, not the
	 * caller's. A second call replaces the callback field, including for a request that is still
	 * running.
	 */
	public void getAdLayoutCloudAd(final GetCloudAdInterface getCloudAdInterface,
			final String httpUrl, final String json) {
		this.getCloudAdInterface = getCloudAdInterface;
		new Thread(){

			@Override
			public void run() {
				try {
					HttpURLConnection conn = createHttpURLConnection(httpUrl);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setRequestProperty("Accept", "*/*");
					conn.setRequestProperty("Content-Type", "text/html");
					conn.connect();
					
					// An empty json string sends no body. A null json throws inside the try and is
					// reported as a failure.
					byte[] pushContent = json.getBytes("UTF-8");
					if (pushContent != null && pushContent.length > 0) {
						OutputStream os = conn.getOutputStream();
						os.write(pushContent, 0, pushContent.length);
						os.close();
					}
					// A non-200 code is reported with the code in the message. Any exception from
					// connecting, streaming or decoding reaches onFailedToReceiveAd.
					int code = conn.getResponseCode();
					if(code==200)
					{
						InputStream inStream = conn.getInputStream();
						ByteArrayOutputStream outStream = new ByteArrayOutputStream();
						byte[] buffer = new byte[512];
						int len = 0;
						do{
							len = inStream.read(buffer);
							if(len>0)
							{
								outStream.write(buffer, 0, len);
							}
						}while(len!=-1);
						byte[] data = outStream.toByteArray();
						// The decode runs, including its blocking icon fetch, before these streams
						// are closed.
						decodeCloudAd(data);
						outStream.close();
						inStream.close();
						conn.disconnect();
					}
					else
					{
						conn.disconnect();
						if (null != getCloudAdInterface) {
							getCloudAdInterface
							.onFailedToReceiveAd(new Exception("Get cloud ad exception. ResponseCode :"+code));
						}
					}
				} catch (Exception e) {
					if (null != getCloudAdInterface) {
						getCloudAdInterface.onFailedToReceiveAd(e);
					}
				}
				
			}}.start();
	}

}
