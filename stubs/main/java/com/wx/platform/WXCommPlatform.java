/*
 * Stand-in for the channel's sign-in and billing platform (not rebuilt here). It keeps the
 * listener given at initialize and answers through it: sign-in has no screen, so the player's
 * answer comes from whoever plays the player (a test, the example) through getCallBackListener;
 * the charge page always answers unpaid (status 13).
 */
package com.wx.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.wx.platform.model.DGCSetting;
import com.wx.platform.model.WXPayInfo;

public class WXCommPlatform {
	public static final String TAG = "WXCommPlatform";
	private static final WXCommPlatform instance = new WXCommPlatform();
	private WXCallBackListener listener;

	public static WXCommPlatform getInstance() {
		return instance;
	}

	public WXCallBackListener getCallBackListener() {
		return listener;
	}

	public void initialize(Activity activity, DGCSetting setting, WXCallBackListener callBackListener) {
		listener = callBackListener;
		Log.d(TAG, "initialize appid=" + setting.getAppId() + " aid=" + setting.getP8aid() + " site=" + setting.getP8site());
		listener.OnInitializeListener(1, "init success");
	}

	public void showLoginView(Activity activity, String param) {
		Log.d(TAG, "showLoginView " + param);
	}

	public void showChargePage(Activity activity, WXPayInfo payInfo, int price) {
		Log.d(TAG, "showChargePage " + payInfo + " price=" + price);
		listener.OnPayProcessListener(13, "pay", "", "", "unpaid", "");
	}

	public void onLogout(Activity activity) {
		Log.d(TAG, "onLogout");
		listener.OnLogoutListener(10, "logout");
	}

	public void onExit(Activity activity) {
		Log.d(TAG, "onExit");
		listener.OnExitListener(0, "exit");
	}

	public void onKeyBack(Activity activity) {
		Log.d(TAG, "onKeyBack");
		listener.OnOnKeyBackListener(0, "back");
	}

	public void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
