/*
 * Routes result broadcasts sent back to the host app to the listener that TacotyBoxAPI stored when
 * it sent the matching start, score or award request. onReceive accepts only the action built from
 * the host's own package name, reads a result code and an action type from extras, and picks one
 * of three handlers by that type. Each handler reads the shared static listener field when the
 * result arrives, so a later request of the same kind replaces the listener that hears earlier
 * results.
 */
package cn.brirovia.puzzlebox.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TacotyBoxApiReceiver extends BroadcastReceiver {
	
	public static final int UNKNOWN_ACTION_CODE = -1;

	@Override
    public void onReceive(Context context, Intent intent) {
		
		// The expected action comes from the receiving app's package: a host "com.example.game"
		// matches only "com.example.game.action.STATE_RECEIVE".
		String action_receive = context.getPackageName() + ".action.STATE_RECEIVE";
        if (intent.getAction().equals(action_receive)) {
        	
        	// A missing result code yields -1, which falls to each handler's default branch and is
        	// passed on to launchFailed.
        	int actionCode = intent.getIntExtra("puzzleBoxResultCode", UNKNOWN_ACTION_CODE);
        	
        	String actionType = intent.getStringExtra("actionType");
        	
        	// Action types matching none of the three are dropped without a log entry.
        	if (actionType.equals("cn.brirovia.puzzlebox.action.START")) {
        		handleStartActionCode(actionCode);
        		
        	} else if (actionType.equals("cn.brirovia.puzzlebox.action.SAVE_SCORE")) {
        		handleScoreActionCode(actionCode);
        		
        	} else if (actionType.equals("cn.brirovia.puzzlebox.action.SAVE_AWARD")) {
        		handleAwardActionCode(actionCode);
        	}
        	
        } else {
        	Log.e(TacotyBoxAPI.TAG, "Unknown action: " + intent.getAction());
        }
        
    }

	private void handleStartActionCode(int actionCode) {
		
		// Code 1 calls listenerSucceed; any other value, including 0, goes to launchFailed with
		// the code unchanged.
		switch (actionCode) {
		case 1: // RESULT_CODE_OK
			Log.i(TacotyBoxAPI.TAG, "StartAction RESULT_CODE_OK : " + actionCode);
			// The listener stays null until a launch request reached the installed app, since
			// TacotyBoxAPI stores it only in that branch.
			if (TacotyBoxAPI.launchListener != null) {
				TacotyBoxAPI.launchListener.listenerSucceed();
			}
			break;
			
		case 0: // RESULT_CODE_FAILED
			Log.i(TacotyBoxAPI.TAG, "StartAction RESULT_CODE_FAILED : " + actionCode);
			if (TacotyBoxAPI.launchListener != null) {
				TacotyBoxAPI.launchListener.launchFailed(actionCode);
			}
			
			break;

		default:
			Log.e(TacotyBoxAPI.TAG, "StartAction Unknown action code : " + actionCode);
			if (TacotyBoxAPI.launchListener != null) {
				TacotyBoxAPI.launchListener.launchFailed(actionCode);
			}
			
			break;
		}
	}

	/**
	 * Same code mapping as the start handler, delivered to the listener of the latest submitScore
	 * call.
	 */
	private void handleScoreActionCode(int actionCode) {
		
		switch (actionCode) {
		case 1: // RESULT_CODE_OK
			Log.i(TacotyBoxAPI.TAG, "AwardAction RESULT_CODE_OK : " + actionCode);
			if (TacotyBoxAPI.submitScoreListener != null) {
				TacotyBoxAPI.submitScoreListener.listenerSucceed();
			}
			break;
			
		case 0: // RESULT_CODE_FAILED
			Log.i(TacotyBoxAPI.TAG, "AwardAction RESULT_CODE_FAILED : " + actionCode);
			if (TacotyBoxAPI.submitScoreListener != null) {
				TacotyBoxAPI.submitScoreListener.launchFailed(actionCode);
			}
			
			break;

		default:
			Log.e(TacotyBoxAPI.TAG, "AwardAction Unknown action code : " + actionCode);
			if (TacotyBoxAPI.submitScoreListener != null) {
				TacotyBoxAPI.submitScoreListener.launchFailed(actionCode);
			}
			
			break;
		}
	
	}

	/**
	 * Same code mapping again, delivered to the listener of the latest submitAward call.
	 */
	private void handleAwardActionCode(int actionCode) {
		
		switch (actionCode) {
		case 1: // RESULT_CODE_OK
			Log.i(TacotyBoxAPI.TAG, "AwardAction RESULT_CODE_OK : " + actionCode);
			if (TacotyBoxAPI.submitAwardListener != null) {
				TacotyBoxAPI.submitAwardListener.listenerSucceed();
			}
			break;
			
		case 0: // RESULT_CODE_FAILED
			Log.i(TacotyBoxAPI.TAG, "AwardAction RESULT_CODE_FAILED : " + actionCode);
			if (TacotyBoxAPI.submitAwardListener != null) {
				TacotyBoxAPI.submitAwardListener.launchFailed(actionCode);
			}
			
			break;

		default:
			Log.e(TacotyBoxAPI.TAG, "AwardAction Unknown action code : " + actionCode);
			if (TacotyBoxAPI.submitAwardListener != null) {
				TacotyBoxAPI.submitAwardListener.launchFailed(actionCode);
			}
			
			break;
		}
		
	}

}
