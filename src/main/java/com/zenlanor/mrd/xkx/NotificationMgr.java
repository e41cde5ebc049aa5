/*
 * Schedules local push notifications with AlarmManager and keeps the IDs it uses in a private
 * SharedPreferences file, so they can later be cancelled together. registerPushTask reads a JSON
 * description and sets an alarm that starts PushService with the push fields as extras. It then
 * appends the alarm ID to an "&"-joined list. When the alarm fires, PushService calls
 * showNotification and saveNotifyInfo, which appends the notification ID to a second list.
 * clearAllPushTask reads both lists back, cancels each alarm and notification, then wipes the
 * file. The static sharePref is opened lazily by openSharePref, and getPushInfo relies on that
 * having happened first.
 */
package com.zenlanor.mrd.xkx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.zenlanor.mrd.xkx.baidu.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class NotificationMgr {
	
	private static final String TAG = "NotificationMgr";
	private static final String XKX_PUSH_INFO = "XKX_PUSH_INFO";
	private static final String XKX_PUSH_KEY = "XKX_PUSH_KEY_";
	private static final String ALARM_ID = "ALARM_ID";
	private static final String NOTIFY_ID = "NOTIFY_ID";
	/**
	 * Shared by every static method; openSharePref sets it once, from whichever context reaches it
	 * first.
	 */
	private static SharedPreferences sharePref;
	

	public static void clearAllPushTask(Activity context){
		Log.d(TAG, "----clearAllPushTask");
		// Alarms and notifications are cancelled before the clear below, because both steps read
		// their ID lists from sharePref. Clearing first would leave nothing to cancel. These calls
		// also open sharePref, so it is non-null by the clear.
		unRegisterAllPushTask(context);
		cancelAllNotification(context);
		sharePref.edit().clear().commit();		
	}

	/**
	 * Every field is read as a string and converted with Integer.parseInt where a number is
	 * needed. A missing key or a non-numeric value throws, and the catch below swallows it, so no
	 * alarm is set and no ID is saved.
	 */
	public static void registerPushTask(Activity context, String jsonStr) {	
		
		try{
			JSONObject pushJson = new JSONObject(jsonStr);
			AlarmManager alarmManager=(AlarmManager)context.getSystemService(Activity.ALARM_SERVICE);
			
			//建立Intent和PendingIntent，来调用目标组件
			Intent intent=new Intent(context.getApplicationContext(), PushService.class);	
			Bundle b = new Bundle();
			// PUSH_ID becomes the PendingIntent request code. Registering the same PUSH_ID again
			// reuses that PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras.
			// unRegisterAllPushTask rebuilds it from the same ID and target service to cancel it.
			int AlarmID = Integer.parseInt(pushJson.getString("PUSH_ID"));
			b.putInt("push_ID", Integer.parseInt(pushJson.getString("PUSH_ID")));
			b.putInt("push_Type", Integer.parseInt(pushJson.getString("PUSH_TYPE")));
			b.putString("push_Title", pushJson.getString("PUSH_Title"));
			b.putString("push_Text", pushJson.getString("PUSH_Text"));
	    	intent.putExtras(b);								
			PendingIntent pIntent=PendingIntent.getService(context, AlarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);			   		
			
			// The calendar starts from the current time and only year to minute are overwritten,
			// so seconds and milliseconds keep their current values.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, Integer.parseInt(pushJson.getString("PUSH_DateYear")));
			// Input months are 1-based while Calendar months are 0-based, so "3" becomes 2, which
			// Calendar treats as March.
			calendar.set(Calendar.MONTH, Integer.parseInt(pushJson.getString("PUSH_DateMonth"))-1);
			calendar.set(Calendar.DATE, Integer.parseInt(pushJson.getString("PUSH_DateDay")));
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(pushJson.getString("PUSH_DateHour")));
			calendar.set(Calendar.MINUTE, Integer.parseInt(pushJson.getString("PUSH_DateMin")));
			long startTime = calendar.getTimeInMillis();	
			Log.d(TAG, "----startTime111="+CalendarToDateStr(calendar));		
			
			// 1 sets a daily repeating alarm and 0 a one-shot alarm. Any other value sets no
			// alarm, but the ID below is still saved.
			int repeat = Integer.parseInt(pushJson.getString("PUSH_RepeatType"));
			if(repeat == 1)
			{//-------------设置alarm每天重复执行-------------------
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, pIntent);
			}else if(repeat == 0)
			{//-------------设置alarm单次执行不重复-------------------
				alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pIntent);			
			}
			saveAlarmIDInfo(context, AlarmID);
			
		} catch (Exception e) {
	        e.printStackTrace();	       
	    }		
	}


	/**
	 * Formats the calendar's instant in the default time zone as 14 digits: year, month, day,
	 * hour, minute, second.
	 */
	public static String CalendarToDateStr(Calendar c)
	{
		Date currentTime = new Date(c.getTimeInMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");    //具体的保存时间格式
		String dateTimeStr = formatter.format(currentTime);
		Log.d(TAG, "----dateTimeStr==" + dateTimeStr);
		return dateTimeStr;		
	}
	
	public static void openSharePref(Context context){
		Log.d(TAG, "----openBy--" + context.getClass().getName());
		// Only the first call opens the file; later calls, whatever their context, keep the
		// existing instance.
		if(sharePref == null)
		{
			sharePref = context.getSharedPreferences(XKX_PUSH_INFO, Context.MODE_PRIVATE);	
		}
	}
	
	public static String getPushInfo(String key){
		// Returns "" when the key is absent; requires openSharePref to have run, since sharePref
		// is used as is.
		return sharePref.getString(key, "");
	}
	

	
	//取出的ID必须保存到一个地方，方便在需要的时候取消所有通知
	
	public static void saveAlarmIDInfo(Activity context, int AlarmID){	

		// Adds AlarmID to the list under XKX_PUSH_KEY_ALARM_ID unless it is already there. For
		// example, with "5&7" stored, 7 leaves "5&7" and 9 gives "5&7&9". commit writes
		// synchronously.
		openSharePref(context);				

		if(sharePref != null)
		{
    		String key = XKX_PUSH_KEY + ALARM_ID;    		
    		String value = String.valueOf(AlarmID);
			String savedInfo = sharePref.getString(key, "");
			if(savedInfo == null || savedInfo == "")
			{//之前没有存储
				savedInfo = value;								
			}else
			{//之前有存储，要确定不重复						
				// Splitting on "&" compares whole tokens, so 1 is not treated as present in "12".
				if(!Arrays.asList(savedInfo.split("&")).contains(value))
				{
					savedInfo = savedInfo+"&";
					savedInfo = savedInfo+value;					
				}
			}
			
			Log.d(TAG,"----saveAlarmInfo key="+ key +" valu1e="+ savedInfo);
			sharePref.edit().putString(key, savedInfo).commit();
		}else{
			Log.e(TAG,"----saveAlarmInfo sharePref=null");
		}
		
	}
	/**
	 * Records notifyID in the NOTIFY_ID list, then stores pushTime under the prefix, NOTIFY_ID,
	 * pushID, "_" and notifyID joined together, e.g. pushID 12 and notifyID 3 give
	 * "XKX_PUSH_KEY_NOTIFY_ID12_3".
	 */
	public static void saveNotifyInfo(Service context, int pushID, int notifyID, String pushTime){	

			
		//首先要保存这个NotifyID，推送服务是通过Indent携带的
		
		openSharePref(context);				

		// The notifyID passed from PushService is the push type, and it goes into the list under
		// XKX_PUSH_KEY_NOTIFY_ID, deduplicated the same way as alarm IDs.
		if(sharePref != null)
		{
    		String key = XKX_PUSH_KEY + NOTIFY_ID;    		
    		String value = String.valueOf(notifyID);
			String savedInfo = sharePref.getString(key, "");
			if(savedInfo == null || savedInfo == "")
			{//之前没有存储
				savedInfo = value;								
			}else
			{//之前有存储，要确定不重复						
				if(!Arrays.asList(savedInfo.split("&")).contains(value))
				{
					savedInfo = savedInfo+"&";
					savedInfo = savedInfo+value;					
				}
			}
			
			Log.d(TAG,"----saveAlarmInfo key="+ key +" valu1e="+ savedInfo);
			sharePref.edit().putString(key, savedInfo).commit();

			//然后保存ID对应的触发时间，key由pushID和notifyID组成
			String key1 = XKX_PUSH_KEY + NOTIFY_ID + pushID + "_" + notifyID;    		
			Log.d(TAG, "----saveNotifyInfo key1=" + key1 + " value1=" + pushTime);
			// Each fire time gets its own key; these keys are removed only by the clear() in
			// clearAllPushTask.
			sharePref.edit().putString(key1, pushTime).commit();			
		}else{
			Log.e(TAG,"----saveNotifyInfo sharePref=null");
		}
		
	}
	
	/**
	 * Rebuilds a PendingIntent for each saved alarm ID so AlarmManager can match and cancel it.
	 * Matching uses the target component and request code, not the extras, so a bare Intent is
	 * enough.
	 */
	public static void unRegisterAllPushTask(Activity context){
		Log.d(TAG, "----unRegisterPushTask");

		openSharePref(context);				
		int[] alarmIDarr = getAlarmIDArray(XKX_PUSH_KEY + ALARM_ID);
		
		if(alarmIDarr != null)
		{
			for(int i=0;i<alarmIDarr.length;i++)
			{
				
				//建立Intent和PendingIntent，来调用目标组件,必须和设置的那个一应模一样
				Intent intent = new Intent(context, PushService.class);	
				PendingIntent sender = PendingIntent.getService(context, alarmIDarr[i], intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager)context.getSystemService(Activity.ALARM_SERVICE);
				alarmManager.cancel(sender); //alarmManager中取消											
				
				Log.d(TAG, "----AlarmManager.cancel alarmID=" + alarmIDarr[i]);
			}
			
		}else
		{
			Log.d(TAG, "----nothing to cancel!!!");			
		}

	}
	
	/**
	 * Cancels every recorded notification ID. IDs whose notifications were already dismissed stay
	 * in the list, and cancelling them has no effect.
	 */
	public static void cancelAllNotification(Activity context){
		Log.d(TAG, "----cancelAllNotification");		

		openSharePref(context);				
		int[] notifyIDarr = getNotifyIDArray(XKX_PUSH_KEY + NOTIFY_ID);
		
		if(notifyIDarr != null)
		{
			for(int i=0;i<notifyIDarr.length;i++)
			{
		        NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		        mNM.cancel(notifyIDarr[i]);								
				
				Log.d(TAG, "----NotificationManager.cancel notifyID=" + notifyIDarr[i]);
			}
			
		}else
		{
			Log.d(TAG, "----nothing to cancel!!!");			
		}
		

		
	}
	

	/**
	 * Returns null when the key is absent or empty, otherwise the parsed IDs, so "5&7" gives {5,
	 * 7}. A non-numeric token throws NumberFormatException to the caller.
	 */
	public static int[] getAlarmIDArray(String key){

		String alarmIDStr = getPushInfo(key);
		Log.d(TAG,"----alarmIDStr="+ alarmIDStr);
		int[] alarmIDarr = null;
		if(alarmIDStr != null && alarmIDStr != "")
		{
	        String[] alarmIDStrArray = alarmIDStr.split("&");
	        
	        if(alarmIDStrArray!= null)
	        {
	            alarmIDarr = new int[alarmIDStrArray.length];
	            for(int i=0;i<alarmIDStrArray.length;i++)
	            {
	            	alarmIDarr[i] = Integer.parseInt(alarmIDStrArray[i]);
	            }   	
	        }		
		}

		return alarmIDarr;
	}	
	
	/**
	 * Same parsing as getAlarmIDArray, kept separate for the notification ID list.
	 */
	public static int[] getNotifyIDArray(String key){

		String NotifyIDStr = getPushInfo(key);
		Log.d(TAG,"----NotifyIDStr="+ NotifyIDStr);
		int[] NotifyIDarr = null;
		if(NotifyIDStr != null && NotifyIDStr != "")
		{
	        String[] NotifyIDStrArray = NotifyIDStr.split("&");
	        
	        if(NotifyIDStrArray!= null)
	        {
	        	NotifyIDarr = new int[NotifyIDStrArray.length];
	            for(int i=0;i<NotifyIDStrArray.length;i++)
	            {
	            	NotifyIDarr[i] = Integer.parseInt(NotifyIDStrArray[i]);
	            }   	
	        }		
		}

		return NotifyIDarr;
	}

		  
	/**
	 * Cancels any notification with the same id before posting, so pushes sharing an id replace
	 * each other. Every notification opens UnityPlayerNativeActivity through a PendingIntent with
	 * request code 0. setAutoCancel removes it on tap, and DEFAULT_ALL applies the default sound,
	 * vibration and lights.
	 */
	@SuppressLint("NewApi")
	public static void showNotification(Service context,int id,String title,String textStr)
	{
		
		 
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);
		
		long when = System.currentTimeMillis(); 
		Intent notifyIntent = new Intent(context, UnityPlayerNativeActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent,0);
		Notification notification = new Notification.Builder(context)
			.setContentIntent(contentIntent)
		    .setContentTitle(title)
		    .setTicker("侠客行")
		    .setContentText(textStr)
		    .setSmallIcon(R.drawable.app_icon)
		    .setAutoCancel(true)
		    .setDefaults(Notification.DEFAULT_ALL) 
		    .setWhen(when)
		    .build();
		    
		if(notification != null){
			Log.d(TAG, "----notifacation is ok");
			mNotificationManager.notify(id, notification);
		}		      
	}	
}
