/*
 * Stand-in for the channel's sign-in and billing platform (not rebuilt here): the callbacks
 * through which the platform answers the game.
 */
package com.wx.platform;

public interface WXCallBackListener {
	void OnLoginListener(int status, String msg, String extra, String arg3, String arg4, String arg5);

	void OnLogoutListener(int status, String msg);

	void OnPayProcessListener(int status, String msg, String extra, String arg3, String arg4, String arg5);

	void OnExitListener(int status, String msg);

	void OnInitializeListener(int status, String msg);

	void OnOnKeyBackListener(int status, String msg);

	void OnShowDashboardListener(int status, String msg);

	void OnSwitchingaccountListener(int status, String msg);

	void OnSubmitUserInfoListener(int status, String msg);
}
