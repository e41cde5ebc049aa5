/*
 * Stand-in for the BI log SDK (not rebuilt here): told when the SDK's set-up has finished.
 */
package com.changyou.mgp.sdk.mbi.mbi.callback;

public interface MBICallBack {
	void onFinished();
}
