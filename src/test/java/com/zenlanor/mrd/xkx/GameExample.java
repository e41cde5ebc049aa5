/*
 * Plays the host and Unity through one session and prints what happens, with every stub log
 * streamed to standard output. It prints the device info, registers a daily push, asks for login,
 * answers as the player through the platform's listener, and buys 60 gold. It then prints the
 * UnitySendMessage lines the stub player logged. The stub charge page answers unpaid, and
 * PaymentTest shows that such an answer never reaches Unity, so only the login answer is expected
 * in that list.
 */
package com.zenlanor.mrd.xkx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.wx.platform.WXCommPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the host's and Unity's part. Run with
 * mvn -B test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void play() {
		// Set before the activity is built, so setup()'s own lifecycle logs are printed too.
		ShadowLog.stream = System.out;
		UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();

		System.out.println("device info: " + activity.getDeviceInfo());
		activity.registerNotification("{\"PUSH_ID\":\"1\",\"PUSH_TYPE\":\"2\",\"PUSH_Title\":\"Energy\",\"PUSH_Text\":\"Full again\","
				+ "\"PUSH_DateYear\":\"2030\",\"PUSH_DateMonth\":\"1\",\"PUSH_DateDay\":\"1\",\"PUSH_DateHour\":\"12\","
				+ "\"PUSH_DateMin\":\"0\",\"PUSH_RepeatType\":\"1\"}");

		Payment.jniCall("doLogin", "true");
		// Runs the work queued on the main thread before the player's answer. PaymentTest's call
		// helper idles the same way after every jniCall.
		shadowOf(Looper.getMainLooper()).idle();
		// The player signs in on the platform's screen.
		WXCommPlatform.getInstance().getCallBackListener().OnLoginListener(7, "login",
				"{\"uid\":\"u1\",\"data\":\"{\\\"channel\\\":\\\"baidu\\\"}\"}", "", "", "");

		Payment.jniCall("doPay", "{\"USER_ID\":\"u1\",\"ROLE_ID\":\"r1\",\"ROLE_NAME\":\"Hero\",\"ROLE_LV\":\"10\","
				+ "\"SERVER_ID\":\"s1\",\"SERVER_NAME\":\"One\",\"GOODS_REGISTER_ID\":\"g1\",\"GOODS_ID\":\"60\","
				+ "\"GOODS_NUMBER\":\"60\",\"GOODS_PRICE\":\"6\",\"GOODS_NAME\":\"Gold\",\"GOODS_DESC\":\"60 gold\","
				+ "\"ORDER_ID\":\"o1\"}");
		// Without this idle, the queued pay work would not have run when the log is read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("what reached Unity:");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			if (item.msg.startsWith("UnitySendMessage")) System.out.println("  " + item.msg);
		}
	}
}
