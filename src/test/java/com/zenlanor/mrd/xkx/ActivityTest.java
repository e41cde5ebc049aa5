/*
 * Drives UnityPlayerNativeActivity as Robolectric builds and starts it, one fresh activity per
 * test, and checks its public calls, pushes, lifecycle and input. Pushes are checked from two
 * sides: the shadow AlarmManager shows what registerNotification scheduled, and firing an alarm by
 * hand runs PushService, whose notifications the shadow NotificationManager shows. What was
 * recorded is read back through NotificationMgr.getPushInfo under the two key names below. The
 * stub SDKs log every call under their TAG, so lifecycle and input are checked as ordered
 * ShadowLog messages.
 */
package com.zenlanor.mrd.xkx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.changyou.mgp.sdk.mbi.mbi.manager.MBIServiceManager;
import com.unity3d.player.UnityPlayer;
import com.wx.platform.WXCommPlatform;
import com.zenlanor.mrd.xkx.baidu.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** The activity's own public methods, pushes, lifecycle and input, on the activity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	/**
	 * Record of scheduled alarm request codes, which are the PUSH_IDs joined by & in registration
	 * order: registering ids 1 and 3 reads back "1&3". A missing record reads back as "", not
	 * null.
	 */
	private static final String ALARM_IDS = "XKX_PUSH_KEY_ALARM_ID";
	/**
	 * Record of the PUSH_TYPEs that were shown. Appending PUSH_ID, "_" and PUSH_TYPE, as in
	 * NOTIFY_IDS + "1_2", gives the key of one shown push's 14-digit stamp.
	 */
	private static final String NOTIFY_IDS = "XKX_PUSH_KEY_NOTIFY_ID";
	private ActivityController<UnityPlayerNativeActivity> controller;
	private UnityPlayerNativeActivity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void start() {
		// setup() runs the activity through create, start and resume. Every test therefore starts
		// with the SDKs' create and resume already logged, and the UnityPlayer log already holds
		// one "resume".
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		activity = controller.get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Every value is a JSON string, numbers included, and the date is fixed at 2030-03-05 08:30
	 * local time. Month 3 means March here. Repeat 0 gives a one-shot alarm and 1 a daily one, as
	 * the register test asserts through the request codes.
	 */
	private static String push(int id, int type, int repeat) {
		return "{\"PUSH_ID\":\"" + id + "\",\"PUSH_TYPE\":\"" + type + "\",\"PUSH_Title\":\"Energy\",\"PUSH_Text\":\"Full again\","
				+ "\"PUSH_DateYear\":\"2030\",\"PUSH_DateMonth\":\"3\",\"PUSH_DateDay\":\"5\",\"PUSH_DateHour\":\"8\","
				+ "\"PUSH_DateMin\":\"30\",\"PUSH_RepeatType\":\"" + repeat + "\"}";
	}

	/** Starts PushService with the intent of the next scheduled alarm, as the alarm does. */
	private ServiceController<PushService> fireNextAlarm() {
		// The shadow only records alarms and never fires them, so the PendingIntent's saved intent
		// is taken from the earliest one.
		Intent intent = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1. The controller is
		// returned so a test can check that the service stopped itself.
		return Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Messages for one tag in logged order. ShadowLog is reset between tests, so the list begins
	 * with what setup() logged.
	 */
	private static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) msgs.add(item.msg);
		return msgs;
	}

	@Test
	public void packageNameAndDeviceInfo() throws Exception {
		assertEquals("com.zenlanor.mrd.xkx.baidu", activity.getPackageNameStr());

		JSONObject info = new JSONObject(activity.getDeviceInfo());
		// The stub device id is a name-based UUID of the package name and ANDROID_ID, so a second
		// call on the same app gives the same value.
		assertEquals(MBIServiceManager.getInstance().getDeviceId(activity), info.getString("MBIDeviceID"));
		assertTrue(info.has("MacAddress"));
		assertEquals("com.zenlanor.mrd.xkx.baidu", info.getString("PackageName"));
		assertEquals("1.0", info.getString("VersionName"));
		assertEquals(Build.VERSION.RELEASE, info.getString("SystemSDKVersion"));
		assertEquals(Build.BRAND + " " + Build.MODEL, info.getString("DeviceName"));
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Width and height in pixels joined by "*", for example "480*800".
		assertEquals(metrics.widthPixels + "*" + metrics.heightPixels, info.getString("ScreenResolution"));
		// Only the shape is checked, a number with an optional k, M, G or T unit and B, such as
		// "1.5 GB".
		assertTrue(info.getString("AvailableMemory").matches("[0-9.,]+ [kMGT]?B"));
		assertTrue(info.getString("TotalMemory").matches("[0-9.,]+ [kMGT]?B"));
	}

	@Test
	public void imeiFallsBackToAndroidIdThenEmpty() throws Exception {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A device id, when present, is used as the IMEI.
		shadowOf(telephony).setDeviceId("860000000000001");
		assertEquals("860000000000001", new JSONObject(activity.getDeviceInfo()).getString("IMEI"));

		// With no device id, the IMEI field falls back to ANDROID_ID.
		shadowOf(telephony).setDeviceId(null);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", new JSONObject(activity.getDeviceInfo()).getString("IMEI"));

		// With both missing, the field is still present as "". getString would throw JSONException
		// on an absent key, so this also shows the key is kept.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		assertEquals("", new JSONObject(activity.getDeviceInfo()).getString("IMEI"));
	}

	@Test
	public void micPermissionTellsWhetherTheMicIsMuted() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The answer is the AudioManager mute flag as the text "true" or "false". The "{}"
		// argument carries nothing the result depends on.
		audio.setMicrophoneMute(false);
		assertEquals("false", activity.askMicPermission("{}"));
		audio.setMicrophoneMute(true);
		assertEquals("true", activity.askMicPermission("{}"));
	}

	@Test
	public void registerSetsOneShotAndDailyAlarmsForTheLocalMinuteAndRecordsThem() {
		// Push id 1 with repeat 0 and push id 3 with repeat 1.
		activity.registerNotification(push(1, 2, 0));
		activity.registerNotification(push(3, 4, 1));

		Calendar minute = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the Calendar holds the start of 08:30 local
		// time. PUSH_DateMonth 3 must map to Calendar.MARCH, whose value is 2.
		minute.clear();
		minute.set(2030, Calendar.MARCH, 5, 8, 30);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			// The trigger must fall inside that minute, [start, start + 60000 ms), which allows
			// for any seconds the activity keeps.
			assertTrue(alarm.triggerAtTime >= minute.getTimeInMillis() && alarm.triggerAtTime < minute.getTimeInMillis() + 60_000);
			assertEquals(PushService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			// Request code 1 is push id 1 (repeat 0), which must have interval 0. Request code 3
			// (repeat 1) must repeat every AlarmManager.INTERVAL_DAY.
			long expectedInterval = shadowOf(alarm.operation).getRequestCode() == 1 ? 0 : AlarmManager.INTERVAL_DAY;
			assertEquals(expectedInterval, alarm.interval);
		}
		assertEquals("1&3", NotificationMgr.getPushInfo(ALARM_IDS));
	}

	@Test
	public void pushWithMissingKeySchedulesNothing() {
		// Renaming PUSH_Text removes a required key. Nothing is scheduled and the alarm record
		// stays "".
		activity.registerNotification(push(1, 2, 0).replace("\"PUSH_Text\"", "\"PUSH_Body\""));

		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals("", NotificationMgr.getPushInfo(ALARM_IDS));
	}

	@Test
	public void firedAlarmShowsThePushInTheBackgroundAndRecordsIt() {
		activity.registerNotification(push(1, 2, 0));
		ServiceController<PushService> service = fireNextAlarm();

		// The notification id is the PUSH_TYPE 2, not the PUSH_ID 1.
		Notification shown = notifications.getNotification(2);
		assertEquals("Energy", shadowOf(shown).getContentTitle());
		assertEquals("Full again", shadowOf(shown).getContentText());
		assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
		assertEquals(UnityPlayerNativeActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("2", NotificationMgr.getPushInfo(NOTIFY_IDS));
		assertTrue(NotificationMgr.getPushInfo(NOTIFY_IDS + "1_2").matches("\\d{14}"));
		// The service stops itself after showing, as it does in the foreground case too.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void firedAlarmShowsNothingWhileTheGameIsInTheForeground() {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		// A running task whose top activity is the game makes the fired alarm count as the game
		// being in front.
		top.topActivity = new ComponentName(activity, UnityPlayerNativeActivity.class);
		shadowOf((ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
		activity.registerNotification(push(1, 2, 0));
		ServiceController<PushService> service = fireNextAlarm();

		assertEquals(0, notifications.size());
		// Nothing is shown and no notification type is recorded, yet the service still stops
		// itself.
		assertEquals("", NotificationMgr.getPushInfo(NOTIFY_IDS));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void clearCancelsRecordedAlarmsAndNotificationsAndWipesTheRecords() {
		// Clearing with nothing recorded must not fail and leaves the record empty.
		activity.clearAllNotification();
		assertEquals("", NotificationMgr.getPushInfo(ALARM_IDS));

		activity.registerNotification(push(1, 2, 0));
		fireNextAlarm();
		// Firing shows notification 2 and registering again records an alarm, so clear has both a
		// notification and an alarm to cancel.
		activity.registerNotification(push(1, 2, 0));
		activity.clearAllNotification();

		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertNull(notifications.getNotification(2));
		assertEquals("", NotificationMgr.getPushInfo(ALARM_IDS));
		assertEquals("", NotificationMgr.getPushInfo(NOTIFY_IDS));
	}

	@Test
	public void lifecycleReachesThePlayerAndTheSdks() {
		activity.registerNotification(push(1, 2, 0));
		// Going through pause, stop and restart leaves no alarm scheduled, so one of these steps
		// cancels pushes registered while the game runs.
		controller.pause().stop().restart();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		controller.resume();
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW), 7);
		// receiveResult matches the intent started above and delivers request code 7 with
		// RESULT_OK. The platform therefore logs "onActivityResult 7 -1".
		shadowOf(activity).receiveResult(new Intent(Intent.ACTION_VIEW), UnityPlayerNativeActivity.RESULT_OK, null);
		// A copy of the current configuration, so only the orientation differs.
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape).windowFocusChanged(false);
		controller.pause().stop().destroy();

		// The player sees only resume, pause, configuration, focus and quit, with quit at destroy;
		// stop and restart never reach it. The first "resume" is from setup(), and .* absorbs the
		// configuration's toString.
		assertTrue(String.join(",", logs(UnityPlayer.TAG)).matches(
				"resume,pause,resume,configurationChanged .*,windowFocusChanged false,pause,quit"));
		assertEquals(List.of("onResume", "onPause", "onStop", "onRestart", "onResume", "onActivityResult 7 -1",
				"onPause", "onStop", "onDestroy"), logs(WXCommPlatform.TAG).subList(1, 10));
		assertEquals(List.of("onCreate", "onResume", "onPause", "onStop", "onResume", "onPause", "onStop", "onDestroy"),
				logs(MBIServiceManager.TAG).stream().map(m -> m.split(" ")[0]).toList());
	}

	@Test
	public void inputGoesToThePlayerAndBackGoesToThePlatformFirst() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
		// This constructor builds a multi-character text event carrying "abc", sent through
		// dispatchKeyEvent rather than onKeyDown.
		KeyEvent text = new KeyEvent(0, "abc", 0, 0);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		// Drops setup()'s logs so the list below holds only the input calls.
		ShadowLog.clear();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		activity.onKeyUp(KeyEvent.KEYCODE_A, up);
		activity.dispatchKeyEvent(text);
		activity.onTouchEvent(touch);
		// The same touch goes through onTouchEvent and onGenericMotionEvent, so the player must
		// log it twice.
		activity.onGenericMotionEvent(touch);

		List<String> sent = new ArrayList<>();
		// ShadowLog.getLogs() keeps order across tags, which shows that the platform's onKeyBack
		// comes before the player gets the back key.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals(UnityPlayer.TAG) || item.tag.equals(WXCommPlatform.TAG)) sent.add(item.msg);
		}
		assertEquals(List.of("onKeyBack", "injectEvent " + back, "injectEvent " + up, "injectEvent " + text,
				"injectEvent " + touch, "injectEvent " + touch), sent);
	}

	@Test
	public void staticUnity3dSendMessageOnlyLogs() {
		// Called statically, with no activity involved.
		UnityPlayerNativeActivity.unity3dSendMessage("{\"mem\":1}");

		// The JSON is logged under an empty tag after the prefix "----MemIncrLog=".
		assertEquals(List.of("----MemIncrLog={\"mem\":1}"), logs(""));
		// Only setup()'s "resume" is in the player log, so nothing was sent to Unity.
		assertEquals(List.of("resume"), logs(UnityPlayer.TAG));
	}
}
