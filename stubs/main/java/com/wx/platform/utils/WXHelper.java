/*
 * Stand-in for the channel platform's helper (not rebuilt here): reads the platform's settings
 * from the application's meta-data (play800_appid, play800_aid, play800_site).
 */
package com.wx.platform.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.wx.platform.model.DGCSetting;

public class WXHelper {
	public static DGCSetting getInitParam(Activity activity) {
		DGCSetting setting = new DGCSetting();
		try {
			Bundle metaData = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			setting.setAppId(metaData.getString("play800_appid"));
			setting.setP8aid(metaData.getString("play800_aid"));
			setting.setP8site(metaData.getString("play800_site"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return setting;
	}
}
