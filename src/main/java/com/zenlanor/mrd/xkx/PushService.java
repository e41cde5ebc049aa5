/*
 * Runs each time an alarm from NotificationMgr.registerPushTask starts this service. If the app is
 * not in the foreground, it posts a notification built from the intent's extras and records it
 * through NotificationMgr. Either way, it stops itself right after handling the start.
 */
package com.zenlanor.mrd.xkx;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushService extends Service {
	
	private static final String TAG = "push_service";
	public Thread myThread = null;
	public static int notifyIndex = 0;
	
	public static int repeatType = 0;
	public static String notifyTime = "1200";
	public static String beginNotifyTime = "1000";
	public static String endNotifyTime = "2130";
	
	public static boolean isPushServiceRun = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}	
	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(TAG, "----push_service onCreate");	
		isPushServiceRun = true;

	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//return START_STICKY就是当onStart调用后，被系统杀死的service尝试重建（不保留进程）
		
		Log.d(TAG, "----push_service onStartCommand--startId="+startId);
		
		// The notification is posted only when the app is in the background; while the game is in
		// front, the alarm fires with no visible effect.
		boolean isAppOnForeground = XKXActionManager.isAppOnForeground(this);
		Log.d(TAG,"----push_service onStartCommand--isAppOnForeground="+isAppOnForeground);
		
		//每当调度的时候启动service推送通知，看一下如果在前台则不推送，否则推送
		if(intent != null && isAppOnForeground == false)
		{
			Bundle b = intent.getExtras();
			// push_Type, not push_ID, is used as the notification ID, so pushes of the same type
			// replace each other's notification.
			int paramId = b.getInt("push_Type");
			String paramTitle = b.getString("push_Title");
			String paramContent = b.getString("push_Text");
			
			Log.d(TAG,"----paramId="+paramId);
			Log.d(TAG,"----paramTitle="+paramTitle);
			Log.d(TAG,"----paramContent="+paramContent);
			
			Log.d(TAG,"----showNotification By Service");
			NotificationMgr.showNotification(this, paramId, paramTitle, paramContent);	
			NotificationMgr.saveNotifyInfo(this, b.getInt("push_ID"), b.getInt("push_Type"), getCurDateTime());		
		}	
		
		
		// Each alarm delivery is a one-off start: the service stops as soon as it has handled the
		// intent.
		this.stopSelf();
		return Service.START_STICKY; 	
	}
	@Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(TAG, "----push_service onLowMemory");
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "----push_service destroy");
	}
	
	/**
	 * Formats the current local time as 14 digits (year to second), the same layout as
	 * NotificationMgr.CalendarToDateStr.
	 */
	public static String getCurDateTime()
	{
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");    //具体的保存时间格式
		String dateTimeStr = formatter.format(currentTime);
		Log.d(TAG, "----pushTimeStr==" + dateTimeStr);
		return dateTimeStr;		
	}
	

}
