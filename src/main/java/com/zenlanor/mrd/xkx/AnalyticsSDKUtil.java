/*
 * Holds the analytics SDK app key as one shared public constant.
 */
package com.zenlanor.mrd.xkx;

public class AnalyticsSDKUtil {
	
	public static final String Umeng_APPkey = "YOUR_UMENG_APPKEY";

}
