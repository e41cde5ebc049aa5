/*
 * Stand-in for the analytics SDK (not rebuilt here): keeps the session length and logs each
 * resume and pause.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static final String TAG = "MobclickAgent";
	private static long sessionContinueMillis;

	public static void setSessionContinueMillis(long millis) {
		sessionContinueMillis = millis;
	}

	/**
	 * Only logs here; Umeng's agent counts each resume toward its session statistics.
	 */
	public static void onResume(Context context) {
		Log.d(TAG, "onResume session=" + sessionContinueMillis + "ms");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}
}
