/*
 * Starts the app the way the launcher does and checks the start-up wiring. The manifest's launch
 * intent must name UnityPlayerNativeActivity. Starting it must place a UnityPlayer as the content
 * view's first child, initialize the platform and activate the data SDK with the settings read
 * back here.
 */
package com.zenlanor.mrd.xkx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.play800.CommonData.InitDataInfo;
import com.play800.CommonData.Play800Data;
import com.unity3d.player.UnityPlayer;
import com.wx.platform.WXCommPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherActivityStartsThePlayerAndTheChannelSdks() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(UnityPlayerNativeActivity.class.getName(), launch.getComponent().getClassName());

		UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class, launch).setup().get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		// get(0) requires initialize to be the platform's first logged call. The stub logs the
		// appid, aid and site, but not the data key.
		assertEquals("initialize appid=p8demoapp aid=A1001A site=demo_site",
				ShadowLog.getLogsForTag(WXCommPlatform.TAG).get(0).msg);
		// The stub keeps the InitDataInfo passed to ActivateSDK, so these getters show exactly
		// what the activity passed, the data key included.
		InitDataInfo data = Play800Data.getInstance().getInitDataInfo();
		assertEquals("A1001A", data.getAid());
		assertEquals("demo_data_key", data.getDataKey());
		assertEquals("demo_data_site", data.getDataSite());
	}
}
