/*
 * Hosts the Unity player in a NativeActivity and forwards lifecycle, configuration, focus and
 * input events to it and to XKXActionManager. Its public methods are entry points the game calls:
 * device info, package name, microphone state, and registering or clearing pushes. onCreate,
 * onResume and onRestart all call NotificationMgr.clearAllPushTask, while onStop does not. Pushes
 * the game registers therefore stay scheduled while it is in the background and are wiped when it
 * comes back.
 */
package com.zenlanor.mrd.xkx;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.wx.platform.WXCommPlatform;

public class UnityPlayerNativeActivity extends NativeActivity
{
	private final String TAG = "UnityPlayerNativeActivity";	
    protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code
    private XKXActionManager xkxActionManager;    
    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
    	// Window features must be requested before any content is set, so this runs before
    	// super.onCreate and setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
        
        // Passing null releases the window surface from NativeActivity's own native callbacks, so
        // the UnityPlayer view can draw into it.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGBX_8888);        

        mUnityPlayer = new UnityPlayer(this);
        // The status bar is hidden unless the player settings explicitly set hide_status_bar to
        // false; the default is true.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
            getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        
        // Created after the UnityPlayer exists, and init runs before the push tasks are cleared.
        xkxActionManager = new XKXActionManager(this);
        xkxActionManager.init();
        
        NotificationMgr.clearAllPushTask(this);//每次游戏启动设置推送之前，把上次游戏退出设置的推送都清空掉       
    }
    
    // Quit Unity
    @Override protected void onDestroy ()
    {
    	Log.d(TAG, "----UnityPlayerNativeActivity--onDestroy");
        // Unity is shut down first, then the action manager, then the framework's own teardown.
        mUnityPlayer.quit();      
        xkxActionManager.onDestroy();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        Log.d(TAG, "----UnityPlayerNativeActivity--onPause");
        // The player is paused after super.onPause and resumed after super.onResume, matching the
        // framework order.
        mUnityPlayer.pause();
        xkxActionManager.onPause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        Log.d(TAG, "----UnityPlayerNativeActivity--onResume");
        mUnityPlayer.resume();
        xkxActionManager.onResume();
        // Clearing here covers returns from the background that skip onCreate.
        NotificationMgr.clearAllPushTask(this);         
    }

    @Override protected void onRestart() 
    {
    	super.onRestart();
    	Log.d(TAG, "----UnityPlayerNativeActivity--onRestart");    
        // onRestart runs before onResume, so on a return from stopped the push tasks are cleared
        // twice.
        xkxActionManager.onRestart();
        NotificationMgr.clearAllPushTask(this);
    }    
/**
 * 当活动退到后台或被新的活动覆盖，活动就会进入Stopped状态，此时会调用onStop()方法。
 */
    @Override protected void onStop() 
    {
    	super.onStop();
    	Log.d(TAG, "----UnityPlayerNativeActivity--onStop");
        // Nothing is cleared here, so pushes registered by the game remain scheduled while it is
        // stopped.
        xkxActionManager.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "----UnityPlayerNativeActivity--onActivityResult");
        // Results from activities started through the action manager are handed back to it.
        xkxActionManager.onActivityResult(requestCode, resultCode, data);
    }

    // Pass any configuration change to the application
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Unity receives configuration changes such as rotation after the framework has applied
        // them.
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public void onWindowFocusChanged(boolean hasFocus) { super.onWindowFocusChanged(hasFocus);mUnityPlayer.windowFocusChanged(hasFocus); }
    /**
     * Only ACTION_MULTIPLE events go straight to Unity; all others take normal dispatch, which
     * reaches onKeyDown and onKeyUp.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) { if (event.getAction() == KeyEvent.ACTION_MULTIPLE) return mUnityPlayer.injectEvent(event); return super.dispatchKeyEvent(event); }
    /**
     * Key-up events skip the framework's default handling and go only to Unity.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	Log.d(TAG, "----onKeyDown=");
    	// The platform SDK gets the back key first for its exit handling, and the event is still
    	// passed on to Unity below.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    			Log.d(TAG, "----KeyEvent.KEYCODE_BACK=");
		        /**
		         * 退出
		         */
		        WXCommPlatform.getInstance().onKeyBack(this);
		        
		}
    	return mUnityPlayer.injectEvent(event); 
    }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    /*API 12 */ @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }


    
    /**
     * Returns null if the package lookup fails; otherwise it returns the app's own package name.
     */
    public String getPackageNameStr()
    {
    	String packageName = null;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
    	Log.d(TAG, "----packageName=" + packageName);
    	return packageName;
    }

    public String getDeviceInfo()
    {
    	// Returns the device JSON built by XKXActionManager.
    	return xkxActionManager.getDeviceJsonInfo();
    }
    
    public void registerNotification(String jsonStr)
    {
    	Log.d(TAG, "----UnityPlayerNativeActivity--registerNotification--jsonStr="+jsonStr);

		// Foreground and focus state are only logged; registration happens regardless of them.
		Log.d(TAG, "----isAppOnForeground=" + XKXActionManager.isAppOnForeground(this));
    	Log.d(TAG, "----mUnityPlayer.isFocused()=" + mUnityPlayer.isFocused());
			    		    
    	NotificationMgr.registerPushTask(this, jsonStr);    	

    }
    
    public void clearAllNotification()
    {
    	Log.d(TAG, "----UnityPlayerNativeActivity--clearAllNotification");
    	// Same full clear that runs on start, resume and restart.
    	NotificationMgr.clearAllPushTask(this);    	
    }

    public String askMicPermission(String jSonParam)
    {
		AudioManager adm=(AudioManager)getSystemService(Context.AUDIO_SERVICE); 
	    // The result is whether the system microphone is muted, returned as "true" or "false".
	    boolean micPermission=adm.isMicrophoneMute();
	    Log.e(TAG, "----micPermission"+micPermission);
		return String.valueOf(micPermission);
    }

    /**
     * Logs the JSON with an empty tag and sends nothing to Unity, unlike
     * Payment.unity3dSendMessage.
     */
    public static void unity3dSendMessage(String json){
		Log.d("", "----MemIncrLog=" + json);
	}

}
