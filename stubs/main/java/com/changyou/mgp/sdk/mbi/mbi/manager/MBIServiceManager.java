/*
 * Stand-in for the BI log SDK's service (not rebuilt here): keeps its settings, logs the
 * lifecycle, tells a callback set after onCreate that set-up has finished, and gives a device id
 * that stays the same for the app.
 */
package com.changyou.mgp.sdk.mbi.mbi.manager;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.changyou.mgp.sdk.mbi.mbi.callback.MBICallBack;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MBIServiceManager {
	public static final String TAG = "MBIServiceManager";
	private static final MBIServiceManager instance = new MBIServiceManager();
	private Activity activity;
	private String logDirName;
	private boolean debug;
	private String sdkVersion;
	private boolean created;

	public static MBIServiceManager getInstance() {
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setLogDirName(String logDirName) {
		this.logDirName = logDirName;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setMBICallBack(MBICallBack callBack) {
		if (created) callBack.onFinished();
	}

	public void onCreate() {
		created = true;
		Log.d(TAG, "onCreate " + activity + " logDir=" + logDirName + " debug=" + debug + " sdk=" + sdkVersion);
	}

	public void onResume() {
		Log.d(TAG, "onResume");
	}

	public void onPause() {
		Log.d(TAG, "onPause");
	}

	public void onStop() {
		Log.d(TAG, "onStop");
	}

	public void onDestroy() {
		created = false;
		Log.d(TAG, "onDestroy");
	}

	public String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String seed = context.getPackageName() + "/" + androidId;
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
	}
}
