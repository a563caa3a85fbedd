package cn.brirovia.puzzlebox.sdk.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class TacotyBoxAPI {
	
	public static final String TAG = "TacotyBox";

    /**
     * The receiver only builds its accepted action from the app's own package name; this content
     * URI is the one place that reads state from the installed Puzzlebox app.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://cn.brirovia.puzzlebox.sdk/userInfo");
    public static final int LAUNCH_FAILED_NOT_INSTALLED = -1;
    
    /**
     * Only one listener per operation is kept. A second call before the result arrives replaces
     * the first, so the earlier listener is never called back. These fields are never cleared
     * after a callback.
     */
    static TacotyBoxListener submitScoreListener;
    static TacotyBoxListener submitAwardListener;
    static TacotyBoxListener launchListener;
	
	/**
	 * Launch Puzzlebox by intent.
	 * Puzzlebox will reset to start page item. 
	 * 
	 * @param context
	 * @param highestScore game's highest score, if <= 0, will ignore
	 * @param awardList award list, if null or empty, will ignore
	 * @param listener
	 */
	public static final void launchTacotyBox(Context context, int highestScore, 
			ArrayList<String> awardList, TacotyBoxListener listener) {

		// Start item 0 is the start page and is sent without any login check.
		launchTacotyBox(context, 0, highestScore, awardList, listener);
	}
	
	/**
	 * Launch Puzzlebox by intent.
	 * 
	 * @param context
	 * @param listener
	 */
	public static final void launchTacotyBox(Context context, TacotyBoxListener listener) {
		
		// A score of -1 and a null list send neither extra to the service.
		launchTacotyBox(context, 0, -1, null, listener);
	}
	
	/**
	 * Launch Puzzlebox's profile page by intent.
	 * If user not logged in, the start page item is shown instead.
	 * 
	 * @param context
	 * @param listener
	 */
	public static final void launchTacotyBoxProfilePage(Context context, TacotyBoxListener listener) {
		
		// Item 1 needs a login, so this triggers a content provider query before the intent is
		// sent.
		launchTacotyBox(context, 1, -1, null, listener);
	}
	
	/**
	 * If the client didn't contain this SDK,
	 * call the function to open market.
	 * 
	 * @param context
	 */
	private static void openTacotyBoxMarketURL(Context context) {
		// If no market app handles the URI, this only logs; the caller tells its listener.
		try {
			Uri marketUri = Uri.parse("market://details?id=cn.brirovia.puzzlebox.sdk");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			context.startActivity(marketIntent);
			
		} catch (ActivityNotFoundException anfe) {
			Log.e(TAG, anfe.toString());
		}
		
	}
	
	/**
	 * Submit award list.
	 * 
	 * @param context
	 * @param awardList if null or empty, will ignore
	 * @param listener
	 */
	public static final void submitAward(Context context, 
			ArrayList<String> awardList, TacotyBoxListener listener) {
		
		if (context == null) {
			Log.e(TAG, "Context must be not null.");
			return;
		}
		
		if (awardList == null || awardList.size() == 0) {
			Log.e(TAG, "Award list must be not null.");
			return;
		}
		
		if (listener == null) {
			Log.e(TAG, "TacotyBoxListener must be not null.");
			return;
		}
		
		// When Puzzlebox is missing, the listener is not stored; it hears the not-installed code.
		if (!checkApkExist(context, "cn.brirovia.puzzlebox.sdk")) {
			// 跳转下载页
			openTacotyBoxMarketURL(context);
			listener.launchFailed(LAUNCH_FAILED_NOT_INSTALLED);
			
		} else {
			submitAwardListener = listener;
			// The result comes back on "<packageName>.action.STATE_RECEIVE", which
			// TacotyBoxApiReceiver matches against this app's own package name.
			String packageName = context.getPackageName();
			
			Intent intent = new Intent("cn.brirovia.puzzlebox.action.SAVE_AWARD");
			// The explicit component is what routes the intent to the service in the other
			// package.
			intent.setClassName("cn.brirovia.puzzlebox.sdk",
					"cn.brirovia.puzzlebox.sdk.service.PuzzleboxForClientService");
			
			Bundle budle = new Bundle();
	        budle.putString("packageName", packageName);
	        budle.putStringArrayList("awardList", awardList);
	        intent.putExtras(budle);
	        
	        context.startService(intent);
		}
	}
	
	/**
	 * Submit hightest score.
	 * 
	 * @param context
	 * @param highestScore game's highest score, if <= 0, will ignore
	 * @param listener
	 */
	public static final void submitScore(Context context, int highestScore,
			TacotyBoxListener listener) {
		
		if (context == null) {
			Log.e(TAG, "Context must be not null.");
			return;
		}
		
		if (highestScore <= 0) {
			Log.e(TAG, "Highest score must be greater than 0.");
			return;
		}
		
		if (listener == null) {
			Log.e(TAG, "TacotyBoxListener must be not null.");
			return;
		}
		
		if (!checkApkExist(context, "cn.brirovia.puzzlebox.sdk")) {
			
			openTacotyBoxMarketURL(context);
			listener.launchFailed(LAUNCH_FAILED_NOT_INSTALLED);
			
		} else {
			submitScoreListener = listener;
			String packageName = context.getPackageName();
			
			Intent intent = new Intent("cn.brirovia.puzzlebox.action.SAVE_SCORE");
			intent.setClassName("cn.brirovia.puzzlebox.sdk",
					"cn.brirovia.puzzlebox.sdk.service.PuzzleboxForClientService");
			
			Bundle budle = new Bundle();
	        budle.putString("packageName", packageName);
	        budle.putInt("highestScore", highestScore);
	        intent.putExtras(budle);
	        
	        context.startService(intent);
		}
	}
	
	/**
	 * To check if an APK is already installed in the device. This method checks
	 * it by matching the package name.
	 * 
	 * @param context to communicate with OS
	 * @param packagename of application whose installation is to be checked
	 * @return true if application is installed on device, false otherwise
	 */
	private static boolean checkApkExist(Context context, String packagename) {
		// A null or empty name counts as not installed, with no package manager call.
		if (packagename == null || "".equals(packagename))
			return false;
		boolean flag = false;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packagename, 0);
			if (info != null) {
				flag = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;
	}
	
	public static final boolean isLogedIn(Context context) {
		// A null cursor, an empty result or a read error all yield false. Only the first row is
		// read.
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, UserInfoColumns.QUERY_COLUMNS, null, null, null);
		boolean result = false;
		try {
            if (cursor != null) {
                if(cursor.getCount() != 0) {
                	cursor.moveToFirst();
                	// Index 3 follows the column order of UserInfoColumns.QUERY_COLUMNS.
                	// Reordering that array changes what is checked here.
                	String fbUserId = cursor.getString(3);
                	
                	if (fbUserId != null) {
                		result = true;
                	} 
                }
                
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            // a failed read counts as not logged in
            result = false;
            
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
		
		return result;
	}
	
	/**
	 * Launch Puzzlebox by intent.
	 * Unknown start item ids fall back to the start page item.
	 * 
	 * @param context
	 * @param listener
	 */
	private static final void launchTacotyBox(Context context, int startItemId, int highestScore, 
			ArrayList<String> awardList, TacotyBoxListener listener) {
		
		if (context == null) {
			Log.e(TAG, "Context must be not null.");
			return;
		}
		
		if (listener == null) {
			Log.e(TAG, "TacotyBoxListener must be not null.");
			return;
		}
		
		// Only 0, 1, 2, 3 and 100 are passed through. For example, 5 becomes 0.
		if (startItemId != 0 
				&& startItemId != 1 
				&& startItemId != 2 
				&& startItemId != 3
				&& startItemId != 100) {
			startItemId = 0;
		}
		
		if (!checkApkExist(context, "cn.brirovia.puzzlebox.sdk")) {
			
			openTacotyBoxMarketURL(context);
			listener.launchFailed(LAUNCH_FAILED_NOT_INSTALLED);
			
		} else {
			launchListener = listener;
			Intent intent = new Intent("cn.brirovia.puzzlebox.action.START");
			intent.setClassName("cn.brirovia.puzzlebox.sdk",
					"cn.brirovia.puzzlebox.sdk.service.PuzzleboxForClientService");
			
			String packageName = context.getPackageName();
			Bundle budle = new Bundle();
			
			if (startItemId == 0) {
				budle.putInt("startItemId", startItemId);
				
			} else if (isLogedIn(context)) {
				budle.putInt("startItemId", startItemId);
				
			} else {
				budle.putInt("startItemId", 0);
			}
			
	        budle.putString("packageName", packageName);
	        
	        // Values that would be ignored are left out of the bundle entirely rather than sent as
	        // 0 or empty.
	        if (highestScore > 0) {
	        	budle.putInt("highestScore", highestScore);
	        }
	        
	        if (awardList != null && awardList.size() > 0) {
	        	budle.putStringArrayList("awardList", awardList);
	        }
	        
	        intent.putExtras(budle);
	        
	        context.startService(intent);
		}
		
	}
	
}
