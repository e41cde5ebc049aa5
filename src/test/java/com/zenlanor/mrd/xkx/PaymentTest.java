/*
 * Plays Unity's side by calling Payment.jniCall with a function name and JSON, then idles the main
 * looper so queued work has run. Plays the player by calling the listener that the platform stub
 * kept at initialize. Answers to Unity are read back from the stub player's UnitySendMessage log
 * lines, each holding JSON with func and json. SDK reports are read from their tags' logs. Each
 * test starts from a freshly set-up activity.
 */
package com.zenlanor.mrd.xkx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;

import com.changyou.mgp.sdk.mbi.mbi.manager.MBILogManager;
import com.play800.CommonData.Play800Data;
import com.unity3d.player.UnityPlayer;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.WXCommPlatform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** Unity's calls through Payment.jniCall on the activity that Android started, and the answers back. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * The log shape of a UnitySendMessage call to the AllManager object's OnCallResult method. The
	 * rest of the line is the JSON message.
	 */
	private static final String UNITY_PREFIX = "UnitySendMessage AllManager.OnCallResult ";
	/**
	 * Left without ORDER_ID and without its closing brace. Tests append the order id and brace, or
	 * only the brace to leave a required key out.
	 */
	private static final String PAY = "{\"USER_ID\":\"u1\",\"ROLE_ID\":\"r1\",\"ROLE_NAME\":\"Hero\",\"ROLE_LV\":\"10\","
			+ "\"SERVER_ID\":\"s1\",\"SERVER_NAME\":\"One\",\"GOODS_REGISTER_ID\":\"g1\",\"GOODS_ID\":\"60\","
			+ "\"GOODS_NUMBER\":\"60\",\"GOODS_PRICE\":\"6\",\"GOODS_NAME\":\"Gold\",\"GOODS_DESC\":\"60 gold\"";

	@Before
	public void start() {
		// onCreate initializes the platform, which stores the listener that player() returns.
		Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
	}

	private static void call(String func, String json) {
		Payment.jniCall(func, json);
		// jniCall may only post work to the main thread. Idling runs it before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Calling this listener stands in for the player's answer on the platform's screen, which the
	 * stub does not have.
	 */
	private static WXCallBackListener player() {
		return WXCommPlatform.getInstance().getCallBackListener();
	}

	private static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) msgs.add(item.msg);
		return msgs;
	}

	private static List<JSONObject> unity() throws Exception {
		List<JSONObject> calls = new ArrayList<>();
		for (String msg : logs(UnityPlayer.TAG)) {
			// Other player log lines, such as lifecycle calls, are skipped. The JSON is whatever
			// follows the prefix.
			if (msg.startsWith(UNITY_PREFIX)) calls.add(new JSONObject(msg.substring(UNITY_PREFIX.length())));
		}
		return calls;
	}

	/** The json of the one call that reached Unity, which must be func. */
	private static String onlyUnityCall(String func) throws Exception {
		List<JSONObject> calls = unity();
		assertEquals(1, calls.size());
		assertEquals(func, calls.get(0).getString("func"));
		return calls.get(0).getString("json");
	}

	@Test
	public void loginAnswerReachesUnityWithChannelAidAndCmbiChannel() throws Exception {
		call("doLogin", "true");
		// The "true" argument reaches showLoginView unchanged.
		assertTrue(logs(WXCommPlatform.TAG).contains("showLoginView true"));

		// Status 7 is a successful login. The extra's data field is itself a JSON string, whose
		// channel comes back as channel_id. aid and CMBI_CHANNEL_ID are not in the answer, so the
		// activity adds them.
		player().OnLoginListener(7, "ok", "{\"uid\":\"u1\",\"data\":\"{\\\"channel\\\":\\\"baidu\\\"}\"}", "", "", "");

		JSONObject login = new JSONObject(onlyUnityCall("onLogin"));
		assertEquals("u1", login.getString("uid"));
		assertEquals("baidu", login.getString("channel_id"));
		assertEquals("1001", login.getString("aid"));
		assertEquals("4001", login.getString("CMBI_CHANNEL_ID"));
	}

	@Test
	public void loginAnswerWhoseDataIsNotJsonStillReachesUnity() throws Exception {
		// When data is not JSON, the login still reaches Unity, but without channel_id or aid.
		// Only CMBI_CHANNEL_ID is added in every case.
		player().OnLoginListener(7, "ok", "{\"uid\":\"u1\",\"data\":\"broken\"}", "", "", "");

		JSONObject login = new JSONObject(unity().get(0).getString("json"));
		assertEquals("u1", login.getString("uid"));
		assertFalse(login.has("channel_id"));
		assertFalse(login.has("aid"));
		assertEquals("4001", login.getString("CMBI_CHANNEL_ID"));
	}

	@Test
	public void loginCancelFailAndLogoutAreOnlyLoggedAndNoInitShowsMessage() throws Exception {
		player().OnLoginListener(5, "", "", "", "", "");
		player().OnLoginListener(6, "", "", "", "", "");
		player().OnLoginListener(8, "", "", "", "", "");
		// Statuses 5, 6 and 8 open no dialog and send nothing, so this check must come before
		// status 9.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		player().OnLoginListener(9, "", "", "", "", "");
		assertEquals("SDK Init Fail! please restart your game!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(unity().isEmpty());
	}

	@Test
	public void loginVerifyWritesBiLoginLogAndBadJsonKeepsTheCachedIds() {
		call("doLoginVerifySuccess", "{\"USER_ID\":\"u1\",\"SERVER_ID\":\"s1\",\"OID\":\"o1\"}");
		// Bad JSON must not throw. The login log is still written, with the user and realm cached
		// from the call before.
		call("doLoginVerifySuccess", "not json");

		List<String> bi = logs(MBILogManager.TAG);
		assertEquals(2, bi.size());
		assertEquals("login user=u1 realm=s1", bi.get(0));
		assertEquals("login user=u1 realm=s1", bi.get(1));
	}

	@Test
	public void payOpensChargePageAndOnlyThePaidAnswerReachesUnity() throws Exception {
		call("doPay", PAY + ",\"ORDER_ID\":\"o1\"}");

		assertTrue(logs(WXCommPlatform.TAG).contains(
				"showChargePage order=o1 role=r1/Hero server=s1 amount=60 count=60 ratio=10 desc=60 gold extra= notify= price=6"));
		// The data SDK gets the order id, the gold count and GOODS_REGISTER_ID as the product id.
		assertTrue(logs(Play800Data.TAG).contains("PaySDK order_id=o1 income_gold=60 income_pid=g1"));
		// The stub charge page answers status 13 (unpaid) at once, and that answer must not reach
		// Unity.
		assertTrue(unity().isEmpty());

		String paid = "{\"data\":\"{\\\"order_id\\\":\\\"o1\\\",\\\"price\\\":\\\"6\\\"}\"}";
		// Status 12 is a paid answer.
		player().OnPayProcessListener(12, "paid", paid, "", "", "");

		assertTrue(logs(Play800Data.TAG).contains("PayHandle " + paid));
		// PayHandle gets the whole extra, while Unity gets only the inner data JSON as onPay's
		// json.
		JSONObject order = new JSONObject(onlyUnityCall("onPay"));
		assertEquals("o1", order.getString("order_id"));
		assertEquals("6", order.getString("price"));
	}

	@Test
	public void payWithMissingKeyOpensNoChargePage() {
		// Without ORDER_ID, neither the charge page nor the data report may happen.
		call("doPay", PAY + "}");

		assertFalse(logs(WXCommPlatform.TAG).toString().contains("showChargePage"));
		assertFalse(logs(Play800Data.TAG).toString().contains("PaySDK"));
	}

	@Test
	public void logoutAnswerReachesUnity() throws Exception {
		// The stub's onLogout answers through OnLogoutListener with status 10, and that answer
		// must reach Unity with an empty json.
		call("doLogout", "");

		assertEquals("", onlyUnityCall("onLogout"));
	}

	@Test
	public void roleEnterReportsRoleLoginToDataSdkAndSubmitsExtendData() {
		call("doLoginVerifySuccess", "{\"USER_ID\":\"u1\",\"SERVER_ID\":\"s1\",\"OID\":\"o1\"}");
		String role = "{\"USER_ID\":\"u1\",\"OID\":\"o1\",\"ROLE_NAME\":\"Hero\",\"ROLE_ID\":\"r1\",\"ROLE_LV\":\"10\",\"SERVER_NAME\":\"One\"}";
		// The role JSON has no SERVER_ID, so sid=s1 in the report below must come from the login
		// verify above.
		call("onRoleEnterGameSuccess", role);

		assertTrue(logs(Play800Data.TAG).contains("LoginSDK uid=u1 roleid=r1 rolename=Hero sid=s1 level=10"));
		// The extend data is logged unchanged under the "Play800Agent" tag.
		assertTrue(logs("Play800Agent").contains("----doSubmitExtendData--paramJson==" + role));
	}

	@Test
	public void roleQuitAndCustomerServiceRefreshTheFieldsLaterCallsUse() {
		call("doLoginVerifySuccess", "{\"USER_ID\":\"u1\",\"SERVER_ID\":\"s1\",\"OID\":\"o1\"}");
		// ROLE_LV 12 is the level the later role report must show.
		call("onRoleQuitGame", "{\"USER_ID\":\"u1\",\"ROLE_NAME\":\"Hero\",\"ROLE_LV\":\"12\"}");
		// ROLE_ID r9 is the role id the later role report must show.
		call("doCustomerService", "{\"USER_ID\":\"u1\",\"ROLE_ID\":\"r9\",\"SERVER_NAME\":\"One\"}");
		call("showFloatWindow", "true");
		// A role entry with no ROLE_ID stops before the role id and level, which keep the refreshed values.
		call("onRoleEnterGameSuccess", "{\"USER_ID\":\"u2\",\"OID\":\"o2\",\"ROLE_NAME\":\"Hero2\"}");

		assertTrue(logs("Play800Agent").contains("----showFloatWindow--true"));
		// uid and rolename come from the entry itself, and sid s1 from the verify at the start.
		assertTrue(logs(Play800Data.TAG).contains("LoginSDK uid=u2 roleid=r9 rolename=Hero2 sid=s1 level=12"));
	}

	@Test
	public void userActionEventIsLoggedByBiSdk() {
		call("doMBIUserActionEvent", "2001");

		// The event id is passed as plain text, not JSON. The stub appends the cached user and
		// realm after it.
		assertTrue(logs(MBILogManager.TAG).get(0).startsWith("event id=2001 "));
	}

	@Test
	public void exitDialogCancelOnlyClosesAndConfirmEndsTheProcess() {
		call("doExitGame", "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel must only close the dialog, without telling the platform or killing the process.
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(logs(WXCommPlatform.TAG).contains("onExit"));

		call("doExitGame", "");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirm must both call the platform's onExit and kill this process, which the shadow
		// records.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(logs(WXCommPlatform.TAG).contains("onExit"));
	}

	@Test
	public void unknownNameIsLoggedAndNothingIsCalled() throws Exception {
		// The count is taken first because setup() already logged initialize and the lifecycle
		// calls.
		int platformCalls = logs(WXCommPlatform.TAG).size();
		call("doSomethingElse", "{}");

		// An unknown name is logged under the "Payment_Play800" tag.
		assertTrue(logs("Payment_Play800").contains("error jni call: func=doSomethingElse"));
		assertEquals(platformCalls, logs(WXCommPlatform.TAG).size());
		assertTrue(unity().isEmpty());
	}
}
