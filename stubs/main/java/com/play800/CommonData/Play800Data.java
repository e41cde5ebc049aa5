/*
 * Stand-in for the channel's data-reporting SDK (not rebuilt here): it keeps the activation
 * settings and logs each report it is given; the data key is kept, never logged.
 */
package com.play800.CommonData;

import android.app.Activity;
import android.util.Log;

public class Play800Data {
	public static final String TAG = "Play800Data";
	private static final Play800Data instance = new Play800Data();
	private InitDataInfo initDataInfo;

	public static Play800Data getInstance() {
		return instance;
	}

	public InitDataInfo getInitDataInfo() {
		return initDataInfo;
	}

	public void ActivateSDK(Activity activity, InitDataInfo info) {
		initDataInfo = info;
		Log.d(TAG, "ActivateSDK aid=" + info.getAid() + " site=" + info.getDataSite());
	}

	public void LoginSDK(LoginInfo info) {
		Log.d(TAG, "LoginSDK " + info);
	}

	public void PaySDK(PayInfo info) {
		Log.d(TAG, "PaySDK " + info);
	}

	public void PayHandle(String extra, String arg1, String arg2, String arg3) {
		Log.d(TAG, "PayHandle " + extra);
	}
}
