package com.umeng.a;

import android.content.Context;

import com.umeng.common.a_2;

/**
 * tracker onResume, onPause
 * 
 */
public final class a {

    private final static d a = new d();

    /**
     * Pause path. A null context is only logged, and any exception is caught and logged, so the
     * caller never sees one.
     */
    public static void a(Context context) {
        d delegate = a;
        try {
            if (context == null) {
                a_2.b("MobclickAgent", "unexpected null context in onPause");
            } else {
                // This path passes 0, while b passes 1 on resume.
                new e(delegate, context, 0).start();
            }
        } catch (Exception exception) {
            a_2.b("MobclickAgent", "Exception occurred in Mobclick.onRause(). ", exception);
        }
    }

    public static void b(Context context) {
        d delegate = a;
        try {
            if (context == null) {
                a_2.b("MobclickAgent", "unexpected null context in onResume");
            } else {
                new e(delegate, context, 1).start();
            }
        } catch (Exception exception) {
            a_2.b("MobclickAgent", "Exception occurred in Mobclick.onResume(). ", exception);
        }
    }
}
