/*
 * Moves calls that reach jniCall onto the thread that ran init, and sends results back to Unity.
 * init stores the instance in mThis and creates mHandler, so it must run before any jniCall.
 * jniCall passes the function name and JSON through doCall as a Message. handleMessage unpacks it
 * and calls onFuncCall, which subclasses override. Replies go out through unity3dCallback to the
 * "AllManager" object's OnCallResult.
 */
package com.zenlanor.mrd.xkx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class Payment {	
	public static final int MSG_FUNC_CALL  = 301;
	public static final String FunctionName = "FunctionName";	
	public static final String ParamJson = "paramJson";
	protected static final String TAG = "Payment";
	
	protected static Payment mThis = null;
	protected static Activity mActivity = null;
	protected String mMac = null;
	protected Handler mHandler = null;
	/**
	 * The base version only logs; a subclass must override it to act on calls.
	 */
	public void onFuncCall(String func, String paramJson){
		Log.d(TAG, "onFuncCall not implement!!!");
	}

	public void init(Activity act){
		mActivity = act;
		mThis = this;
		
		// The no-argument Handler binds to the Looper of the thread calling init, so onFuncCall
		// runs on that thread.
		mHandler = new Handler() 
		{            
	        @Override            
	        public void handleMessage(Message msg) 
	        {                
	        	try{
	                // 根据msg.what对消息进行分类 
	                switch(msg.what) 
	                {                       
	                    case MSG_FUNC_CALL:                           	 
	                    {   
	                    	Bundle b = msg.getData();
	                    	String func = b.getString(Payment.FunctionName);
	                    	String paramJson = b.getString(Payment.ParamJson);
	                    	onFuncCall(func, paramJson);
	                    	break;
	                    }                       
	                } 
	            } catch (Throwable e) { 
	            	e.printStackTrace(); 
	        	} 
	        } 
	    };
	}

/*
{"func":"", "json":""}
*/
	public static void unity3dSendMessage(String json){
		Log.d(TAG, "----send message to Unity3D, message data="+json.toString());
		UnityPlayer.UnitySendMessage("AllManager","OnCallResult", json);
	}

	public static void unity3dCallback(String func, String json){
		try{
			// Wraps the function name and its result JSON string as {"func": ..., "json": ...},
			// the shape OnCallResult receives.
			JSONObject jobj = new JSONObject();
			jobj.put("func", func);
			jobj.put("json", json);
			unity3dSendMessage(jobj.toString());
		}catch(Throwable t){
			 t.printStackTrace();
			 Log.e(TAG, t.getMessage(), t);		
		}
	}

	private void doCall(String func, String jsonIn){
	 	Message msg = new Message();
	 	msg.what = Payment.MSG_FUNC_CALL;
	 	Bundle b = new Bundle();
	 	b.putString(Payment.ParamJson, jsonIn);
	 	b.putString(Payment.FunctionName, func);		
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	/**
	 * Static entry point; it uses the instance recorded by the last init call.
	 */
	public static void jniCall(String func, String jsonIn){
		Log.d(TAG, "----jniCall:" + func);
		mThis.doCall(func, jsonIn);
	}	
}
