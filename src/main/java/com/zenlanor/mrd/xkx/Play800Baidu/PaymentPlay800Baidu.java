/*
 * Bridges string-named calls from the game side to a Play800BaiduAgent and relays the agent's
 * results back through unity3dCallback. init must run first: it keeps the activity, builds the
 * agent with this object as its listener and starts its SDK. onFuncCall then matches the function
 * name case-insensitively and runs the matching agent method on the UI thread. The four result
 * callbacks forward the result JSON only for the outcomes each of them accepts.
 */
package com.zenlanor.mrd.xkx.Play800Baidu;

import android.app.Activity;
import android.util.Log;

import com.zenlanor.mrd.xkx.Payment;
import com.zenlanor.mrd.xkx.Play800Baidu.Play800BaiduAgent.UCAgentListener;
import com.zenlanor.mrd.xkx.Play800Baidu.Play800BaiduAgent.UCGoodsListResult;
import com.zenlanor.mrd.xkx.Play800Baidu.Play800BaiduAgent.UCLoginResult;
import com.zenlanor.mrd.xkx.Play800Baidu.Play800BaiduAgent.UCLogoutResult;
import com.zenlanor.mrd.xkx.Play800Baidu.Play800BaiduAgent.UCPayResult;

public class PaymentPlay800Baidu extends Payment implements UCAgentListener {
	private final static String TAG = "Payment_Play800";
    private Play800BaiduAgent ucAgent;
    private Activity mactivity = null;

	@Override
	public void init(Activity activity) {
		super.init(activity);
		mactivity = activity;
    	ucAgent = new Play800BaiduAgent(activity,this);
    	ucAgent.initPlay800SDK(activity);
	}

	@Override
	public void onFuncCall(final String func, final String paramJson) {
		super.onFuncCall(func, paramJson);
		// The dispatch runs later on the activity's UI thread, so onFuncCall returns before the
		// agent method executes; an unknown name only logs an error.
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				Log.d(TAG, "----onFuncCall: func=" + func + "  -----paramJson:" + paramJson);
				if (func.equalsIgnoreCase("doLogin")) {
					ucAgent.doLogin(paramJson);
				} else if (func.equalsIgnoreCase("doLoginVerifySuccess")) {
					ucAgent.doLoginVerifySuccess(paramJson);
				} else if (func.equalsIgnoreCase("doRequestBillingGoodsList")) {
					ucAgent.doRequestBillingGoodsList(paramJson);
				} else if (func.equalsIgnoreCase("doPay")) {
					ucAgent.doPay(paramJson);
				} else if (func.equalsIgnoreCase("doLogout")) {
					ucAgent.doLogout(paramJson);
				} else if (func.equalsIgnoreCase("onRoleEnterGameSuccess")) {
					// Entering the game triggers two agent calls with the same JSON, in this
					// order.
					ucAgent.onRoleEnterGameSuccess(paramJson);
					ucAgent.doSubmitExtendData(paramJson);
				} else if (func.equalsIgnoreCase("doCustomerService")) {
					ucAgent.doCustomerService(paramJson);
				} else if (func.equalsIgnoreCase("onRoleQuitGame")) {
					ucAgent.onRoleQuitGame(paramJson);
				} else if (func.equalsIgnoreCase("doMBIUserActionEvent")) {
					ucAgent.doMBIUserActionEvent(paramJson);
				} else if (func.equalsIgnoreCase("showChargeRecorder")) {
					ucAgent.showChargeRecorder(paramJson);
				} else if (func.equalsIgnoreCase("showFloatWindow")) {
					ucAgent.showFloatWindow(paramJson);
				} else if (func.equalsIgnoreCase("doExitGame")) {
					ucAgent.doExitGame(paramJson);
				} else {
					Log.e(TAG, "error jni call: func=" + func);
				}
			}
		};
		
		mactivity.runOnUiThread(run);
	}

	@Override
	public void onLoginResult(UCLoginResult cyouLoginResult, String loginResultJson) {
		// A failed login sends nothing, so the game gets no onLogin event at all in that case.
		if (cyouLoginResult == UCLoginResult.UC_LOGIN_OK) {
			Log.d(TAG, "----call Unity onLogin -1----" + loginResultJson);
			unity3dCallback("onLogin", loginResultJson);
		}
	}

	@Override
	public void onPayResult(UCPayResult cyouPayResult, String payResultJson) {
		// A cancelled payment is forwarded as "onPay" just like a success, so the receiver must
		// tell them apart from the JSON; any other pay result is dropped without a callback.
		if (cyouPayResult == UCPayResult.UC_PAY_OK || cyouPayResult == UCPayResult.UC_PAY_CANCEL) {
			Log.d(TAG, "----call Unity onPay ----" + payResultJson);
			unity3dCallback("onPay", payResultJson);
		}
	}

	@Override
	public void onGoodListResult(UCGoodsListResult cyouGoodsListResult, String goodsListResultJson) {
		if (cyouGoodsListResult == UCGoodsListResult.UC_GOODSLIST_OK) {
			Log.d(TAG, "----call Unity onGoodsList----" + goodsListResultJson);
			unity3dCallback("onGoodsList", goodsListResultJson);
		}
	}

	@Override
	public void onLogoutResult(UCLogoutResult cyouLogoutResult, String logoutResultJson) {
		// Only UC_LOGOUT_OK reaches the game; other logout results produce no callback.
		if (cyouLogoutResult == UCLogoutResult.UC_LOGOUT_OK) {
			Log.d(TAG, "----call Unity onLogout");
			unity3dCallback("onLogout",logoutResultJson);
		}

	}

}
