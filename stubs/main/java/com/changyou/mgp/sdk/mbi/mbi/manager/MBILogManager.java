/*
 * Stand-in for the BI log SDK's log writer (not rebuilt here): each record goes to logcat, with
 * the account's user and realm.
 */
package com.changyou.mgp.sdk.mbi.mbi.manager;

import android.content.Context;
import android.util.Log;

public class MBILogManager {
	public static final String TAG = "MBILogManager";
	public static final Account mAccount = new Account();

	public static void printLoginLog(Context context) {
		Log.i(TAG, "login user=" + mAccount.userid + " realm=" + mAccount.gamerealm);
	}

	public static void printGameEventLog(Context context, String eventId) {
		Log.i(TAG, "event id=" + eventId + " user=" + mAccount.userid + " realm=" + mAccount.gamerealm);
	}

	public static class Account {
		private String userid;
		private String gamerealm;

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public void setGamerealm(String gamerealm) {
			this.gamerealm = gamerealm;
		}
	}
}
