/*
 * Opened by tapping the quiz reminder notification. It cancels notification 1, the id IQTest posts
 * with, opens PauseActivity in a new task and finishes at once.
 */
package cn.brirovia.iqtest;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

public class NotificationActivity extends Activity {	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pause_dialog);
        
		NotificationManager notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);		
		notificationMgr.cancel(1);
        
		Intent intent = new Intent(this,PauseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
    }    
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
