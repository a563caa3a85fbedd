/*
 * Abstract callbacks that a host implements for an ad slot, plus static device state shared across
 * the SDK: the application Context, screen and user-agent values, a periodically refreshed
 * location, the operator name and hashed device identifiers. The static helpers read s_Context, so
 * it must be set before getOperator, lauchBrowser, startGeolocation or the hashed-ID getters are
 * called. The operator name and the hashed IDs are computed on first use and cached for the life
 * of the process.
 */
package com.torroza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.torroza.android.interstitial.InterstitialLayout;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This abstraction is used to facilitate operations so they have access to the
 * Application {@link android.content.Context},
 * <p>
 * on the other hand, it allows applications to provide information about their
 * current section/content.
 */
public abstract class TorrozaContext
{
	public static int s_LandscapeWidth, s_LandscapeHeight;
	public static volatile String s_UserAgent;
	public static float s_Dip2Px;
    
    /**
     * In milliseconds: 20 × 60 × 1000 = 1,200,000.
     */
    private static final long LOCATION_REFRESH_INTERVAL = 20*60*1000; // 20 minutes
	static String s_LocationProvider = null;
    static Context s_Context;
	/**
	 * Written by the timer thread in startGeolocation and read by getCoordinates; null until the
	 * first refresh.
	 */
	static Location s_Location;
	private static Timer s_locationTimer;

	public static Location getCoordinates()
	{
	    return s_Location;
	}

	public abstract void SDKAdVisible(boolean visible);
	public abstract void failed();
    public abstract Activity getActivity();
    public Handler getHandler() { return null; }
	public abstract String getPosition();
	public abstract InterstitialLayout interstitialLayout();
	public abstract void nudgeAdFetcher();
	public abstract boolean readyForAdFetch();
	public abstract boolean showAd(Ad ad);
	public abstract boolean visible();
	public void clicked() { }

	/**
	 * By default the MM4RM lock is always granted; subclasses may override this to refuse it.
	 */
	boolean mm4rmLock(Ad ad)
	{
		return true;
	}

	public abstract boolean mm4rmExpanded(Ad ad);
	public abstract void mm4rmRestored(Ad ad);
	public abstract View getView();

	private static HashedIDs hashedIDs;

	/**
	 * Built on the first call; all six getters share this one instance, so identifiers are read
	 * from the device only once.
	 */
	private static HashedIDs getHashedIDs()
	{
		if (hashedIDs == null)
			hashedIDs = new HashedIDs();
		return hashedIDs;
	}

	public static String getMD5Uuid()
	{
		return getHashedIDs().md5Uuid;
	}

	public static String getMD5IMEI()
	{
		return getHashedIDs().md5imei;
	}

	public static String getMD5MAC()
	{
		return getHashedIDs().md5mac;
	}

	public static String getSHA1Uuid()
	{
		return getHashedIDs().sha1Uuid;
	}

	public static String getSHA1IMEI()
	{
		return getHashedIDs().sha1imei;
	}

	public static String getSHA1MAC()
	{
		return getHashedIDs().sha1mac;
	}

	private static String s_Operator;

	/**
	 * Cached after the first lookup, so a later change of network is not seen.
	 */
	public static String getOperator()
	{
		if (s_Operator == null)
		{
			TelephonyManager tm = (TelephonyManager) s_Context
					.getSystemService(Context.TELEPHONY_SERVICE);
			s_Operator = tm.getNetworkOperatorName();
		}

		return s_Operator;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because s_Context need not be an Activity. Failures such
	 * as no app handling the URL are logged under the caller's position tag instead of thrown, and
	 * a null URL is ignored.
	 */
	public static void lauchBrowser(String url, String where)
	{
		if (url != null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try
			{
                s_Context.startActivity(intent);
			}
			catch (Exception ex)
			{
				TorrozaLog.w(where, "Launch browser: " + ex.getMessage() + ":"
						+ ex.toString());
			}
		}
	}

	/**
	 * Returns the digest as hex, appending one byteToHex result per byte, or null for null or
	 * empty input; the string is encoded with the platform default charset.
	 */
	static String md5(String s)
	{
		try
		{
			if (s != null && s.length() > 0)
			{
	            MessageDigest md = MessageDigest.getInstance("MD5");
	            md.update(s.getBytes());
				byte[] digest = md.digest();
				StringBuffer result = new StringBuffer();

				char[] nibbles = new char[2];
				// Masking with 255 turns the signed byte into 0..255, so byte -1 becomes 255.
				for (int i = 0; i < digest.length; i += 1)
					result.append(OrmmaAd.byteToHex(digest[i] & 255, nibbles));

				return result.toString();
			}
		}
		catch (NoSuchAlgorithmException ex)
		{
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Works like md5 but uses SHA-1.
	 */
	static String sha1(String s)
	{
		try
		{
			if (s != null && s.length() > 0)
			{
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				md.update(s.getBytes());
				byte[] digest = md.digest();
				StringBuffer result = new StringBuffer();

				char[] nibbles = new char[2];
				for (int i = 0; i  < digest.length; i += 1)
					result.append(OrmmaAd.byteToHex(digest[i] & 255, nibbles));

				return result.toString();
			}
		}
		catch (NoSuchAlgorithmException ex)
		{
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Starts one timer for the process, and later calls do nothing. The first refresh runs after
	 * 100 ms and then every LOCATION_REFRESH_INTERVAL, reading the last known fix from
	 * s_LocationProvider without requesting new updates.
	 */
	public static void startGeolocation()
	{
		if (s_locationTimer == null)
        {
            s_locationTimer = new Timer();
            // Periodically refreshes the last known location
            s_locationTimer.scheduleAtFixedRate(new TimerTask() 
            {
                @Override
                public final void run() 
                {
                    s_Location = ((LocationManager) s_Context.getSystemService(Context.LOCATION_SERVICE))
                                .getLastKnownLocation(s_LocationProvider);
                }
            }, 100, LOCATION_REFRESH_INTERVAL);
        }
	}

	/**
	 * Holds MD5 and SHA-1 hashes of ANDROID_ID, the device ID and the Wi-Fi MAC address, all
	 * gathered once in the constructor.
	 */
	static class HashedIDs
	{
		String md5Uuid, sha1Uuid, md5imei, sha1imei, md5mac, sha1mac;

		HashedIDs()
		{
			String androidID = Settings.Secure.getString(
	                TorrozaContext.s_Context.getContentResolver(), 
					Settings.Secure.ANDROID_ID);

			// Without an ANDROID_ID, both hashes are set to the literal "emulator".
			if (androidID == null)
				md5Uuid = sha1Uuid = "emulator";
			else
			{
				md5Uuid = TorrozaContext.md5(androidID);
				sha1Uuid = TorrozaContext.sha1(androidID);
			}
			TorrozaLog.v("MD5 hashed ANDROID_ID=" + md5Uuid);
			TorrozaLog.v("SHA-1 hashed ANDROID_ID=" + sha1Uuid);

			TelephonyManager tm = (TelephonyManager) TorrozaContext.s_Context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Failures reading the device ID, such as a missing permission, are swallowed; the
			// hashes stay null and the warning below is logged.
			try
			{
				String imei = tm.getDeviceId();
				if (imei != null)
				{
					md5imei = TorrozaContext.md5(imei).toLowerCase();
					sha1imei = TorrozaContext.sha1(imei).toLowerCase();
					TorrozaLog.v("MD5 hashed IMEI=" + md5imei);
					TorrozaLog.v("SHA-1 hashed IMEI=" + sha1imei);
				}
			}
			catch (Exception ex)
			{
			}

			if (md5imei == null)
			{
				TorrozaLog.w("Unable to get IMEI: No 'android.permission.READ_PHONE_STATE' permission?");
			}

			// The MAC is read only when ACCESS_WIFI_STATE is granted; otherwise both MAC hashes
			// are set to empty strings.
			boolean wifi = (TorrozaContext.s_Context
					.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED);
			TorrozaLog.v("ACCESS_WIFI_STATE permission "
					+ (wifi ? "granted" : "denied"));

			if (wifi)
			{
				WifiManager wm = (WifiManager) TorrozaContext.s_Context
						.getSystemService(Context.WIFI_SERVICE);
				String mac = wm.getConnectionInfo().getMacAddress();
				TorrozaLog.v("MAC address " + mac);

				md5mac = TorrozaContext.md5(mac);
				sha1mac = TorrozaContext.sha1(mac);
			}
			else
				md5mac = sha1mac = "";

			TorrozaLog.v("MD5 hashed MAC=" + md5mac);
			TorrozaLog.v("SHA-1 hashed MAC=" + sha1mac);
		}

	}
}
