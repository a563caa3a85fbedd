/*
 * Static entry points that hand each pause or resume to a new SessionThread. All of them share one
 * AgentState, so the calling thread never waits on the work.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.common.Log;

/**
 * tracker onResume, onPause
 * 
 */
public final class MobclickAgent {

    /**
     * One state for the process, shared by every SessionThread this class starts.
     */
    private final static AgentState state = new AgentState();

    /**
     * Pause path. A null context is only logged, and any exception is caught and logged, so the
     * caller never sees one.
     */
    public static void onPause(Context context) {
        try {
            if (context == null) {
                Log.e("MobclickAgent", "unexpected null context in onPause");
            } else {
                // This path passes 0, while onResume passes 1.
                new SessionThread(state, context, 0).start();
            }
        } catch (Exception exception) {
            Log.e("MobclickAgent", "Exception occurred in Mobclick.onRause(). ", exception);
        }
    }

    /**
     * Handles null and exceptions the same way as onPause, logging instead of throwing.
     */
    public static void onResume(Context context) {
        try {
            if (context == null) {
                Log.e("MobclickAgent", "unexpected null context in onResume");
            } else {
                new SessionThread(state, context, 1).start();
            }
        } catch (Exception exception) {
            Log.e("MobclickAgent", "Exception occurred in Mobclick.onResume(). ", exception);
        }
    }
}
