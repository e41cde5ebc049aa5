/*
 * Ties the host activity to the analytics, platform and payment SDKs and gathers device details.
 * The constructor stores the activity in the static mActivity, which every static helper and
 * device getter reads, so an instance must be built before any of them is called. init configures
 * the MBI service and creates and initialises the Play800Baidu payment. The lifecycle methods
 * forward activity events to some or all of WXCommPlatform, MobclickAgent and the MBI service.
 * getDeviceJsonInfo combines the device getters into one JSON string.
 */
package com.zenlanor.mrd.xkx;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import com.changyou.mgp.sdk.mbi.mbi.callback.MBICallBack;
import com.changyou.mgp.sdk.mbi.mbi.manager.MBIServiceManager;
import com.zenlanor.mrd.xkx.Play800Baidu.PaymentPlay800Baidu;
import com.zenlanor.mrd.xkx.baidu.R;
import com.umeng.analytics.MobclickAgent;
import com.wx.platform.WXCommPlatform;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class XKXActionManager{
	public static String TAG="XKXActionManager";
	/**
	 * Static so the static helpers can reach it; each new instance overwrites the activity stored
	 * by the previous one.
	 */
	public static Activity mActivity = null;

	private Payment payment = null;
	
	public XKXActionManager(Activity activity) {
		mActivity = activity;
	}
	/**
	 * The MBI settings (activity, log directory, debug flag, SDK version) are applied before
	 * onCreate, and its finish callback only logs.
	 */
	public void init() {
		
		//MBI初始化
		MBIServiceManager.getInstance().setActivity(mActivity);
		MBIServiceManager.getInstance().setLogDirName("xkxbilog");
		MBIServiceManager.getInstance().setDebug(false);
		MBIServiceManager.getInstance().setSdkVersion("1.5.0");
		MBIServiceManager.getInstance().onCreate();
		MBIServiceManager.getInstance().setMBICallBack(new MBICallBack() {
			@Override
			public void onFinished() {
				Log.d(TAG, "----CMBI init onFinished");
				
			}
		});
		
		// The payment must be initialised with the activity before it can dispatch calls, because
		// its dispatcher posts to that activity's UI thread.
		payment = new PaymentPlay800Baidu();
		payment.init(mActivity);
		
		//把session的时间设置为5分钟
		MobclickAgent.setSessionContinueMillis(1000*60*5);

	}
	
	/**
	 * Resume and pause reach all three SDKs; restart reaches only WXCommPlatform, while stop and
	 * destroy also reach the MBI service but not MobclickAgent.
	 */
	public void onResume() {
		WXCommPlatform.getInstance().onResume(mActivity);
		MobclickAgent.onResume(mActivity);
		MBIServiceManager.getInstance().onResume();
	}
	public void onPause(){
		WXCommPlatform.getInstance().onPause(mActivity);
		MobclickAgent.onPause(mActivity);
		MBIServiceManager.getInstance().onPause();
	}
	public void onRestart() {
		WXCommPlatform.getInstance().onRestart(mActivity);
	}
	public void onStop() {
		WXCommPlatform.getInstance().onStop(mActivity);
		MBIServiceManager.getInstance().onStop();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WXCommPlatform.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
	}
	public void onDestroy() {
		WXCommPlatform.getInstance().onDestroy(mActivity);
		MBIServiceManager.getInstance().onDestroy();
	}
	
	
	
    public static String getVersionName() {
    	String versionName = null;
    	try {
    		PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
    		versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	// A lookup failure or a missing versionName yields an empty string instead of null.
    	if (versionName == null) versionName = "";
    	
        return versionName;
    }
    
	static public boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		// Only the single topmost task is inspected: the app counts as foreground when that task's
		// top activity belongs to this package, and an empty list gives false.
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
		if (!list.isEmpty()) {
			ComponentName topActivity = list.get(0).topActivity;
			Log.d(TAG, "----topActivity.packageName="+topActivity.getPackageName());
			if (topActivity.getPackageName().equals(packageName) ) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean getDebugModel() {
		boolean isDebug = false;
		try {
			PackageManager pm = mActivity.getPackageManager();
			pm.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);  

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return isDebug;
	}
	
	public static String getChannelName() { 
		String channelName = "";
		try {
			ApplicationInfo appInfo = mActivity.getPackageManager()
					.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			// If the package lookup fails the result stays empty; if the key is absent,
			// Bundle.getString gives null.
			channelName = appInfo.metaData.getString("UMENG_CHANNEL"); 
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace(); 
		} 
		return channelName;
	}
	
    public static String getCMBIChannelId() {
    	return mActivity.getString(R.string.cmbi_channel_id);
    }

    /**
     * Reads app_key from the common.properties asset; any exception, such as a missing asset,
     * leaves the empty default, while a missing key returns null from getProperty.
     */
    public static String getBillingAppKey() {
		String appKey = "";
		Properties properties = new Properties();
		try {
			properties.load(mActivity.getAssets().open("common.properties"));
			appKey = properties.getProperty("app_key");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appKey;
    }

    
    public String getDeviceJsonInfo() {
    	// A getter that returns null leaves its key out, since JSONObject.put with a null value
    	// removes the key; a JSONException stops the filling and returns the keys added so far.
    	JSONObject json_dev = new JSONObject();
    	try {
			json_dev.put("MBIDeviceID",MBIServiceManager.getInstance().getDeviceId(mActivity));
			json_dev.put("MacAddress", getDeviceMacAddr());
			json_dev.put("IMEI", getDeviceIMEI());
			json_dev.put("PackageName", mActivity.getPackageName());
			json_dev.put("VersionName", getVersionName());
			json_dev.put("SystemSDKVersion", getSystemSDKVersion());
			json_dev.put("DeviceName", getDeviceName());
			json_dev.put("ScreenResolution", getScreenResolution());
			json_dev.put("AvailableMemory", getAvailableMemory());
			json_dev.put("TotalMemory", getTotalMemory());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

        return json_dev.toString();
    }

    // 获取 mac 地址
    public  String getDeviceMacAddr() {
    	WifiManager wm = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();  
    	String macAddr = info.getMacAddress();
    	Log.d(TAG, "----macAdd=="+macAddr);
    	// When the WiFi API gives no address, the first line of the wlan0 sysfs file, trimmed, is
    	// used instead; an empty file or an IOException leaves the result null.
    	if (macAddr == null) {
        	try {  
             java.lang.Process p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");   
             InputStreamReader ir = new InputStreamReader(p.getInputStream());   
             LineNumberReader input = new LineNumberReader(ir);   
               
             String str = "";  
             for (; null != str;) {   
                     str = input.readLine();  
                     if (str != null) {  
                         macAddr = str.trim();// 去空格  
                         break;  
                     }  
             }  
             input.close();
             p.destroy();
         }catch (IOException ex) {    
             ex.printStackTrace();   
         }
         Log.d(TAG, "----macAdd=="+macAddr);
    	}
    	
    	return macAddr;
    }

    public String getDeviceIMEI() {
    	TelephonyManager mTelephonyManager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
    	String deviceId = mTelephonyManager.getDeviceId();
    	// Falls back to ANDROID_ID when the telephony service gives no device id, and to an empty
    	// string if that is null too, so the result is never null.
    	if (deviceId == null) {
    		deviceId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    		if(deviceId == null) deviceId = "";
    	}

    	return deviceId;
    }
    
    public  String getSystemSDKVersion() {
    	String systemVersion = Build.VERSION.RELEASE;
    	if(systemVersion == null) systemVersion = "";
    	return systemVersion;
    }
    
    public String getDeviceName() { 
        return Build.BRAND + " " + Build.MODEL;
    }    
    
    public  String getScreenResolution(){   
    	DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    	mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics); 
    	
        int W = mDisplayMetrics.widthPixels;
        int H = mDisplayMetrics.heightPixels;
        // Gives width then height in pixels; a width of 1080 and a height of 1920 give
        // "1080*1920".
        return W + "*" + H;
    }

    /*获取可用内存*/
    public  String getAvailableMemory() {
    	ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
    	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    	am.getMemoryInfo(mi);
    	// Available RAM in bytes is turned into a human-readable size string for the activity's
    	// context.
    	return Formatter.formatFileSize(mActivity.getBaseContext(), mi.availMem);
    }
    
    /*获取总内存大小*/
    public  String getTotalMemory() {
	    String path = "/proc/meminfo";
	    FileReader fr = null;
	    long total_memory = 0;
	    try {
	        fr = new FileReader(path);
	        BufferedReader localBufferedReader = new  BufferedReader(fr, 8192);
	        // The first line of /proc/meminfo, such as "MemTotal: 4000000 kB", splits on
	        // whitespace into the label, the number and the unit, so str[1] is the size in kB.
	        String line = localBufferedReader.readLine();
	        String[] str = line.split("\\s+");
	        for (String num : str) {
	            Log.i(line, num + "\t");
	        }
	        // Multiplying by the long 1024L widens the product to long: 4000000 kB gives
	        // 4096000000 bytes, beyond int range. An IOException leaves 0, which is formatted as a
	        // zero size.
	        total_memory = Integer.parseInt(str[1]) * 1024L;
	        localBufferedReader.close(); 
	    } catch (IOException e) {
	    }
		return Formatter.formatFileSize(mActivity.getBaseContext(), total_memory);
    }
  
    
}
