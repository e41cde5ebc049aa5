/*
 * Bridges the game to two SDKs on Android. WXCommPlatform handles login, logout, charging and
 * exit; Play800Data receives activation, role login and payment reports; MBILogManager receives
 * account and event logs. initPlay800SDK must run first, because it registers the single
 * WXCallBackListener whose login, pay and logout callbacks reshape the SDK's JSON and hand it to
 * the UCAgentListener given to the constructor. The game drives everything else with JSON strings,
 * whose keys are copied into shared fields such as userID, serverID and roleID. A value set by one
 * call stays until another call overwrites it, and later calls read whatever was left.
 */
package com.zenlanor.mrd.xkx.Play800Baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.changyou.mgp.sdk.mbi.mbi.manager.MBILogManager;
import com.zenlanor.mrd.xkx.XKXActionManager;
import com.play800.CommonData.InitDataInfo;
import com.play800.CommonData.LoginInfo;
import com.play800.CommonData.PayInfo;
import com.play800.CommonData.Play800Data;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.model.DGCSetting;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.utils.WXHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Play800BaiduAgent{
	private static final String TAG = "Play800Agent";
	private final String projName = "侠客行";
	
	/**
	 * Every dialog, manifest lookup and SDK call in this agent uses this activity.
	 */
	private Activity mActivity;
	
	// 渠道
    private final String Channel = XKXActionManager.getChannelName();
    
    // 接口回调
    private UCAgentListener ucAgentListener;
    
    private ProgressDialog mDialog;
    
    /**
     * Player, role and server values cached from the game's JSON calls; each method overwrites
     * only the keys it reads, and reports such as onRoleEnterGameSuccess send whatever the last
     * call left here.
     */
    private String userID;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String mToken = "";
    private String mOID = "";
    private String serverName;
	private String goodsRegisterId;
	private String goodsId;
	private String goodsNumber;
	private String goodsPrice;
	private String goodsName;
	private String goodsDescribe;
    protected String uid;
    protected String token;
    
    /**
     * Set only by onPay from the SDK's pay result; doPay keeps its ORDER_ID in a local of the same
     * name.
     */
    protected String orderId;
    protected String price;
    
    /**
     * Stores the activity and the listener that receives every result; the progress dialog is
     * built here once with its message, but the constructor does not show it.
     */
    public Play800BaiduAgent(Activity activity, UCAgentListener cyouAgentListener) {
		mActivity = activity;
		ucAgentListener = cyouAgentListener;
    	mDialog = new ProgressDialog(mActivity);
    	mDialog.setMessage("登录验证中");
	}
    
    /**
     * Returns before touching either SDK if the package manager or this package's ApplicationInfo
     * is unavailable, since the data SDK settings below are read from that manifest meta-data.
     * Otherwise it initializes WXCommPlatform with settings from WXHelper, then activates
     * Play800Data.
     */
    public void initPlay800SDK(Activity activity) {
    	XKXActionManager.getDebugModel();
    	
        PackageManager package_manager = activity.getPackageManager();
        if (null == package_manager)
            return;
        ApplicationInfo app_info = null;
        try {
            app_info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        if (null == app_info)
            return;
        DGCSetting info = WXHelper.getInitParam(mActivity);
        Log.d(TAG, "----appid = " + info.getAppId());
        // Keys are masked in the log; only ids and sites are printed.
        Log.d(TAG, "----appkey = ***");
        Log.d(TAG, "----play800aid = " + info.getP8aid());
        Log.d(TAG, "----play800key = ***");
        Log.d(TAG, "----play800site = " + info.getP8site());
		WXCommPlatform.getInstance().initialize(activity, info, new WXCallBackListener() {
            @Override
            public void OnLoginListener(int status, String msg, String extra, String arg3, String arg4, String arg5) {
                // Status 7 is the branch logged as success and the only one that reaches onLogin;
                // cancel, fail and logout only log, and 9 also tells the player to restart.
                switch (status) {
                    case 7:
                        Log.d(TAG, "----login Success");
                        JSONObject jsobjRes = null;
                        try {
                            Log.d(TAG, "----login Success msg = " + msg);
                            Log.d(TAG, "----login Success extra = " + extra);
                            // extra must be JSON; its data value is itself a JSON string, so it is
                            // parsed a second time to pull out channel, which is copied up as
                            // channel_id next to the manifest aid.
                            jsobjRes = new JSONObject(extra);
                            if(jsobjRes.has("data")){
	                            JSONObject data_str_obj = new JSONObject((String) jsobjRes.get("data"));
	            				if(null != data_str_obj)
	            				{
	            					jsobjRes.put("channel_id", data_str_obj.get("channel"));
	            				}
	            				if(null != getAid())
	            				{
	            					jsobjRes.put("aid", getAid());
	            				}
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onLogin(jsobjRes);
                        break;
                    case 5:
                        Log.d(TAG, "----login Cancel");
                        break;
                    case 8:
                        Log.d(TAG, "----login fail");
                        break;
                    case 6:
                        Log.d(TAG, "----login logout");
                        break;
                    case 9:
                        Log.d(TAG, "----login no init");
                        MessageBox("Message", "SDK Init Fail! please restart your game!");
                        break;
                }
            }

            @Override
            public void OnLogoutListener(int status, String msg) {
                switch (status) {
                    // Only status 10 is forwarded, becoming UC_LOGOUT_OK with an empty payload.
                    case 10:

                        onLogout();
                        break;
                }
            }

            @Override
            public void OnPayProcessListener(int status, String msg, String extra, String arg3, String arg4, String arg5) {
                switch (status) {
                    // Status 12 is the completed payment; 13 only logs arg4.
                    case 12:
                        JSONObject jSObject = null;
                		try {
							// The callback's extra string holds the paid order: it is parsed for
							// onPay, as the login branch parses its own, and goes to the data SDK
							// with the remaining three arguments empty.
							jSObject = new JSONObject(extra);
							Play800Data.getInstance().PayHandle(extra,"","","");
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        // onPay expects this object to carry a data string that holds order_id and
                        // price.
                        onPay(jSObject);
                        break;
                    case 13:
                        Log.d(TAG, "----Pay Fail "+arg4);
                        break;
                }
            }

            @Override
            public void OnExitListener(int status, String msg) {
                Log.d(TAG, "----OnExitListener status = " + status + "msg = " + msg);
            }

            @Override
            public void OnInitializeListener(int status, String msg) {
                // Init results are only logged, and nothing waits on them, so initPlay800SDK goes
                // on to activate the data SDK whatever status arrives.
                switch (status) {
                    case 1:
                        Log.d(TAG, "----init success");
                        break;
                    case 2:
                        Log.d(TAG, "----init Failed");
                        break;
                    case 3:
                        Log.d(TAG, "----init force close");
                        break;
                    case 4:
                        Log.d(TAG, "----init not init");
                        break;
                    default:
                        Log.d(TAG, "----init default");
                        break;
                }
            }

            @Override
            public void OnOnKeyBackListener(int status, String msg) {
                Log.d(TAG, "----OnOnKeyBackListener status = " + status + "msg = " + msg);
            }

            @Override
            public void OnShowDashboardListener(int status, String msg) {
            }

            @Override
            public void OnSwitchingaccountListener(int status, String msg) {
            }

            // Reads play800_aid from the manifest meta-data and strips every uppercase A, so A12A
            // comes back as 12; returns an empty string when the ApplicationInfo lookup fails.
            private String getAid() {
                ApplicationInfo app_info = null;
                try {
                    app_info = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
                String aid = "";
                if (null != app_info) {
                    aid = app_info.metaData.getString("play800_aid");
                    if (aid.contains("A"))
                        aid = aid.replace("A", "");
                }
                return aid;
            }

            @Override
            public void OnSubmitUserInfoListener(int status, String msg) {
            }
        });
        
        Log.d(TAG, "----Play800 DataSdk Activate ");
    	Log.d(TAG, "----play800 data key = ***");
    	Log.d(TAG, "----play800 data site = "+ app_info.metaData.getString("play800_data_site"));
    	InitDataInfo initinfo = new InitDataInfo();
    	// The data SDK receives play800_aid exactly as stored, without the A removal that getAid
    	// applies for login results.
    	initinfo.setAid(app_info.metaData.getString("play800_aid"));
    	initinfo.setDataKey(app_info.metaData.getString("play800_data_key"));
    	initinfo.setDataSite(app_info.metaData.getString("play800_data_site"));
    	Play800Data.getInstance().ActivateSDK(mActivity,initinfo);
    	
		Log.d(TAG, "----init Play800 SDK--end");
        initTessar();
	}
    
    /**
     * 声纳
     */
    private void initTessar() {
    	Log.d("XKXActionManager", "----init sonnar SDK");
    }
    
	public void showFloatWindow(String paramJson) {
		Bundle b = new Bundle();
		if (paramJson.equalsIgnoreCase("true")) {
			Log.d(TAG, "----showFloatWindow--true");
		}else{
			Log.d(TAG, "----showFloatWindow--false");
		}
		// uin falls back to default while mOID is still empty, that is, before
		// doLoginVerifySuccess or onRoleEnterGameSuccess has set it.
		b.putString("uin", (TextUtils.isEmpty(mOID)) ? "default" : mOID);
		b.putString("game_id", XKXActionManager.getBillingAppKey());
		b.putString("player_id", userID);
		b.putString("server_id", serverID);
		b.putString("server_name", serverName);
		b.putString("role_id", roleID);
		b.putString("role_name", roleName);
	}
	
	/**
	 * The flag changes only the log line; showLoginView receives paramJson unchanged in both
	 * branches, and the result arrives later through the status 7 login callback.
	 */
	public void doLogin(String paramJson) {
		Log.d(TAG, "----Cyou-doLogin-start");
		if (paramJson.equalsIgnoreCase("false")) {
			Log.d(TAG, "----Cyou-doLogin-autoLogin=false");
			WXCommPlatform.getInstance().showLoginView(mActivity, paramJson);
		}else{
			Log.d(TAG, "----Cyou-doLogin-autoLogin=true");
			WXCommPlatform.getInstance().showLoginView(mActivity, paramJson);
		}
	}
	
	public void checkValidation(String result){
	}
	
	/**
	 * USER_ID, SERVER_ID and OID are read in that order, so a missing key leaves the later fields
	 * at their old values; the account log is then printed with whatever userID and serverID hold.
	 */
	public void doLoginVerifySuccess(String paramJson) {
		try {
			JSONObject jsonObject = new JSONObject(paramJson);
			userID = jsonObject.getString("USER_ID");
			serverID = jsonObject.getString("SERVER_ID");
			mOID = jsonObject.getString("OID");
		} catch (JSONException e) {
			Log.e(TAG, "", e);
		}
		
		MBILogManager.mAccount.setUserid(userID);
		MBILogManager.mAccount.setGamerealm(serverID);
		MBILogManager.printLoginLog(mActivity);
	}
	
	public void doLogout(String paramJson) {
		WXCommPlatform.getInstance().onLogout(mActivity);
	}
	
	public void doMBIUserActionEvent(String eventIDStr) {
		MBILogManager.printGameEventLog(mActivity, eventIDStr);
	}
	
	/**
	 * Records the role entering the game and reports it to Play800Data. SERVER_ID is not read
	 * here, so the sid sent comes from the last doLoginVerifySuccess or doPay; call one of them
	 * first, or sid may still be null.
	 */
	public void onRoleEnterGameSuccess(String paramJson) {
		Log.d(TAG, "----onRoleEnterGameSuccess--paramJson==" + paramJson);
		try {
			JSONObject					submitRoleInfoParamJson = new JSONObject(paramJson);

			userID						= submitRoleInfoParamJson.getString("USER_ID");
			mOID = submitRoleInfoParamJson.getString("OID");
			roleName 					= submitRoleInfoParamJson.getString("ROLE_NAME");
			roleID 						= submitRoleInfoParamJson.getString("ROLE_ID");
			roleLevel 					= submitRoleInfoParamJson.getString("ROLE_LV");
			serverName 					= submitRoleInfoParamJson.getString("SERVER_NAME");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "----userID=" + userID + "--roleName=" + roleName + "-roleLevel=" + roleLevel);
		
		LoginInfo info = new LoginInfo();
		info.setUid(userID);
		info.setRoleid(roleID);
		info.setRolename(roleName);
		info.setSid(serverID);
		info.setLevel(roleLevel);
		
		Play800Data.getInstance().LoginSDK(info);
	}
	
	/**
	 * Updates only the cached user, role name and level; nothing is sent to either SDK.
	 */
	public void onRoleQuitGame(String paramJson) {
		Log.d(TAG, "----onRoleQuitGame--paramJson==" + paramJson);
		try {
			JSONObject					submitRoleInfoParamJson = new JSONObject(paramJson);

			userID						= submitRoleInfoParamJson.getString("USER_ID");
			roleName 					= submitRoleInfoParamJson.getString("ROLE_NAME");
			roleLevel 					= submitRoleInfoParamJson.getString("ROLE_LV");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "----userID=" + userID + "--roleName=" + roleName + "-roleLevel=" + roleLevel);
	}
	
	public void doSubmitExtendData(String paramJson) {
		Log.d(TAG, "----doSubmitExtendData--paramJson==" + paramJson);
		try {
			new JSONObject(paramJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Caches USER_ID, ROLE_ID and SERVER_NAME for later calls such as showFloatWindow; no SDK call
	 * is made.
	 */
	public void doCustomerService(String paramJson) {
		Log.d(TAG, "----doCustomerService--paramJson==" + paramJson);
		try {
			JSONObject customerServiceJson = new JSONObject(paramJson);
			userID						= customerServiceJson.getString("USER_ID");
			roleID 						= customerServiceJson.getString("ROLE_ID");
			serverName 					= customerServiceJson.getString("SERVER_NAME");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * paramJson is ignored; every exit request goes through the confirmation dialog.
	 */
	public void doExitGame(String paramJson) {
		QuitDialog();
	}
	
	public void doRequestBillingGoodsList(String paramJson) {
	}
	
	/**
	 * Forwards the list to the listener as UC_GOODSLIST_OK, serialized back to a string.
	 */
	protected void onBillingGoodsList(JSONObject resultJson) {
		Log.d(TAG, "----UC ask BillingGoodsList--resultJson==" + resultJson);
		ucAgentListener.onGoodListResult(UCGoodsListResult.UC_GOODSLIST_OK, resultJson.toString());
	}
	
	/**
	 * Every player, role and goods key is read before either SDK call, so any missing key throws
	 * JSONException and neither the charge page nor the payment report happens. For example,
	 * GOODS_NUMBER 60 and GOODS_PRICE 6 give showChargePage an amount of 60, a goods count of 60
	 * and a price of 6.
	 */
	public void doPay(String paramJson) {
		Log.d(TAG, "----CyouAgent.dopay----" + paramJson);
		try {
			JSONObject					doPayParamJson = new JSONObject(paramJson);
			
			userID						= doPayParamJson.getString("USER_ID");
			roleID 						= doPayParamJson.getString("ROLE_ID");
			roleName 					= doPayParamJson.getString("ROLE_NAME");
			roleLevel 					= doPayParamJson.getString("ROLE_LV");
			serverID 					= doPayParamJson.getString("SERVER_ID");
			serverName 					= doPayParamJson.getString("SERVER_NAME");
			
			goodsRegisterId				= doPayParamJson.getString("GOODS_REGISTER_ID");
			goodsId						= doPayParamJson.getString("GOODS_ID");
			goodsNumber					= doPayParamJson.getString("GOODS_NUMBER");
			goodsPrice 					= doPayParamJson.getString("GOODS_PRICE");
			goodsName 					= doPayParamJson.getString("GOODS_NAME");
			goodsDescribe 				= doPayParamJson.getString("GOODS_DESC");
			
			// This local shadows the orderId field, which only onPay fills from the SDK result.
			String orderId 				= doPayParamJson.getString("ORDER_ID");
			
			WXPayInfo pInfo = new WXPayInfo();
			pInfo.setOrderId(orderId);
			pInfo.setDesc(goodsDescribe);
			// The ratio is fixed at 10 for every order.
			pInfo.setExchangeRatio(10);
			pInfo.setRoleId(roleID);
			pInfo.setRoleName(roleName);
			pInfo.setAmount(goodsNumber);
			pInfo.setServerId(serverID);
			pInfo.setExtraInfo("");
			pInfo.setNotifyUrl("");
			// Integer.parseInt throws NumberFormatException on a non-numeric GOODS_NUMBER or
			// GOODS_PRICE; the catch below handles only JSONException, so that error leaves doPay
			// before showChargePage runs.
			pInfo.setGoodsCount(Integer.parseInt(goodsNumber));
			
			int price = Integer.parseInt(goodsPrice);
			
			Log.d(TAG, "----WXCommPlatform.getInstance().showChargePage----");
			// The charge page opens before the data SDK report is sent, and the outcome comes back
			// later through status 12 of the pay callback.
			WXCommPlatform.getInstance().showChargePage(mActivity, pInfo, price);
			
			PayInfo info = new PayInfo();
			info.setOrder_id(orderId);
			info.setIncome_gold(goodsNumber);
			info.setIncome_pid(goodsRegisterId);
			
			// Reports ORDER_ID, the goods count as income_gold and GOODS_REGISTER_ID as
			// income_pid.
			Play800Data.getInstance().PaySDK(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unwraps the data string of the pay result, caches its order_id and price, and passes only
	 * that inner object to the listener as UC_PAY_OK; if any of these keys is missing, the
	 * listener is not called.
	 */
	private void onPay(JSONObject resultJson) {
		Log.d(TAG, "----Cyou-dopay-success--resultJson==" + resultJson);
		try {
			JSONObject					 orderJson = new JSONObject(resultJson.getString("data")) ;
			orderId = orderJson.getString("order_id");
			price = orderJson.getString("price");
			Log.d(TAG, "----dopay-result-orderId==" + orderId + "--price==" +  price);
			ucAgentListener.onPayResult(UCPayResult.UC_PAY_OK, orderJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void onLogout() {
		ucAgentListener.onLogoutResult(UCLogoutResult.UC_LOGOUT_OK, "");
	}
	
	public void showChargeRecorder(String paramJson) {
		
	}
	
	/**
	 * Adds CMBI_CHANNEL_ID from XKXActionManager, then forwards the whole login object, including
	 * channel_id and aid when present, as UC_LOGIN_OK.
	 */
	private void onLogin(JSONObject resultJson) 
	{
		try {
			resultJson.put("CMBI_CHANNEL_ID", XKXActionManager.getCMBIChannelId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "----Play800-Login-success--resultJson==" + resultJson);
		ucAgentListener.onLoginResult(UCLoginResult.UC_LOGIN_OK, resultJson.toString());
	}
    
    /**
     * Confirming notifies WXCommPlatform of the exit and only then kills this process, so onExit
     * runs while the process is still alive; cancelling just closes the dialog.
     */
    protected void QuitDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	      builder.setMessage("确定要退出吗?");
	      builder.setTitle("提示");
	      builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialog, int which) {
	        dialog.dismiss();
	        WXCommPlatform.getInstance().onExit(mActivity);
	        android.os.Process.killProcess(android.os.Process.myPid());
	       }
	      });
	      builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialog, int which) {
	        dialog.dismiss();
	       }
	      });
	      builder.create().show();
    }

    /**
     * Shows a one-button alert with no click action; the login callback uses it for status 9.
     */
    public void MessageBox(String szTitle, String szMsg) {
        new AlertDialog.Builder(mActivity).setTitle(szTitle).setMessage(szMsg).setPositiveButton("确定", null).show();
    }

    /**
     * Receives every result this agent produces, from onLogin, onPay, onLogout and
     * onBillingGoodsList.
     */
    public interface UCAgentListener {
        void onLoginResult(UCLoginResult loginResult, String resultJson);
        void onPayResult(UCPayResult payResult, String resultJson);
        void onLogoutResult(UCLogoutResult logoutResult, String resultJson);
        void onGoodListResult(UCGoodsListResult goodListResult, String resultJson);
    }
    
    /**
     * Result codes passed to UCAgentListener; the shown code sends only the _OK values.
     */
    enum UCLoginResult {    
        UC_LOGIN_OK, 
        UC_LOGIN_CANCEL, 
        UC_LOGIN_FAILED,
    };
     
    enum UCPayResult {    
        UC_PAY_OK, 
        UC_PAY_CANCEL, 
        UC_PAY_FAILED,
    };  
    
    enum UCLogoutResult {    
        UC_LOGOUT_OK, 
        UC_LOGOUT_ERROR,
    }; 
    
    enum UCGoodsListResult {    
        UC_GOODSLIST_OK, 
        UC_GOODSLIST_ERROR,
    }; 
}
