/*
 * Sends SDK messages to Logcat under one tag, optionally prefixed with a bracketed position.
 * Warnings and errors always log. Info logs only when s_LogOff is explicitly false, and debug and
 * verbose also need s_DebugLog; logPriv turns both on when a marker file exists.
 */
package com.torroza.android;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Utility class when logging to the LogCat
 * {@link android.util.Log android.util.Log}.
 * 
 */
public class TorrozaLog
{
	static final String  c_Tag = "TorrozaSDK";
	/**
	 * Null counts as off, so info, debug and verbose stay silent until something sets this to
	 * false.
	 */
	static Boolean s_LogOff;
	static boolean s_DebugLog = true; 

	public static void i( String m )
	{
		if( s_LogOff != null && !s_LogOff)
			Log.i( c_Tag, m );
	}

	public static void d( String m )
	{
		if( s_LogOff != null && !s_LogOff  && s_DebugLog)
		    Log.d( c_Tag, m );
	}

	public static void w( String m )
	{
		Log.w( c_Tag, m );
	}

	public static void e( String m )
	{
		Log.e( c_Tag, m );
	}

	public static void i( String p, String m )
	{
		if( s_LogOff != null && !s_LogOff )
			Log.i( c_Tag, "[" + p + "]: " + m );
	}

	public static void d( String p, String m )
	{

		if( s_LogOff != null && !s_LogOff  && s_DebugLog)
			Log.d( c_Tag, "[" + p + "]: " + m );
	}

	public static void w( String p, String  m )
	{
		Log.w( c_Tag, "[" + p + "]: " + m );
	}

	public static void e( String p, String  m )
	{
		Log.e( c_Tag, "[" + p + "]: " + m );
	}

	public static void w( String p, String m, Throwable tr)
	{
		Log.w( c_Tag, "[" + p + "]: " + m, tr );
	}

	public static void e( String p, String m, Throwable tr)
	{
		Log.e( c_Tag, "[" + p + "]: " + m, tr );
	}

	public static void v( String m )
	{
		if( s_LogOff != null && !s_LogOff  && s_DebugLog)
			Log.v( c_Tag, m );
	}

	public static void v(String p, String m )
	{
		if( s_LogOff != null && !s_LogOff  && s_DebugLog)
			Log.v( c_Tag, "[" + p + "]: " + m );
	}

    /**
     * Splits long text into chunks of about 2000 characters and logs them through d, so s_DebugLog
     * also applies here. When the first newline sits at index 1 to 999, each cut moves forward to
     * the next newline at or after it. For 4500 characters with no early newline, the chunks are
     * 0–2000, 2000–4000 and 4000–4500.
     */
    public static void vv(String p, String m )
    {
        if( s_LogOff != null && !s_LogOff )
        {
            int len = m.length();
            boolean nl = m.indexOf( '\n' ) > 0 && m.indexOf( '\n' ) < 1000;
            // Logs in chunks of about 2000 characters, split at line breaks when present
            for( int i, e, x = 0 ; x < len ; x = e )
            { 
                if( len - x > 2000 )
                    e = x + 2000;
                else
                    e = len;
                if( nl && (i = m.indexOf( '\n' , e ) ) > 0 )
                    e = i;
                TorrozaLog.d( p, m.substring( x, e ) );
            }
        }
    }
    
	/**
	 * Turns on info, debug and verbose logging if a file named TorrozaSDKLog exists at the
	 * external storage root; any error leaves the settings unchanged.
	 */
	static void logPriv()
	{
		try
		{
		    File logFile = new File(android.os.Environment.getExternalStorageDirectory(), "TorrozaSDKLog");
		    if (logFile.exists())
		    {
		        s_LogOff = false; 
		        s_DebugLog = true;
		    }
		}
		catch(Exception ex)
		{
		    // Catch silently
		}
	}
}
