// Stand-in for the Umeng analytics agent's worker thread (an analytics service, not rebuilt): logs a resume (1) or pause (0).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class SessionThread extends Thread {
	private final Context context;
	private final int resume;

	public SessionThread(AgentState agent, Context context, int resume) {
		this.context = context;
		this.resume = resume;
	}

	@Override
	public void run() {
		Log.i("MobclickAgent", (resume == 1 ? "onResume " : "onPause ") + context.getClass().getName());
	}
}
