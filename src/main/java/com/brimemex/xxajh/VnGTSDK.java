/*
 * Connects the GT SDK to the game shell's ChannelSDK contract: it starts the SDK, runs auto-login,
 * payment, analytics events and photo sharing, and passes results back to the engine. SDK
 * callbacks repost their work through GAME_VIEW.runOnGLThread, so GameContext flags and ChannelSDK
 * calls are made on the GL thread. A successful login() calls goLogin(), which builds the account
 * JSON and delivers it after an 800 ms delay, while logout() resets the flags and signals an
 * account change. Static fields keep the last payment and role data between calls and are shared
 * by all instances.
 */
package com.brimemex.xxajh;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wanmei.dfga.sdk.DfgaPlatform;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import shell.GameContext;
import shell.NativeCallJava;
import shell.support.AppUtil;
import shell.thirdpart.ChannelSDK;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTPaymentManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.analytic.GTAnalytics;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.gtfacebookkit.social.GTFacebookSocial;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;

public class VnGTSDK extends ChannelSDK {

	public static String TAG = "VnGTSDK Log :";
	/**
	 * Sent unchanged as the "os" field of the login JSON built in goLogin.
	 */
	private int os = 2;
	private String cpsId = "";
	
	public void init(final Activity context,Bundle savedInstanceState){
		// goLogin reads this value back as pfSub, so the login message carries it only if init ran
		// before login.
		GameContext.CHANNEL_BI_KEY ="vn";
		GTSDK.INIT(context, new ArrayList<>(), new GTSDK.GTSDKListener() {
			@Override
			public void onComplete() {
				GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
					public void run() {
						// Both flags are written, so a failure flag left over from an earlier
						// attempt is cleared.
						GameContext.SDK_INIT_SUCCESS = true;
						GameContext.SDK_INIT_FAIL = false;
					}
				});
			}
			
			@Override
			public void onFail(int errCode, String errStr) {
//SDK初始化失败
				GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
					public void run() {
						GameContext.SDK_INIT_FAIL = true;
						// On a failed SDK start the activity is finished and the game cannot
						// continue.
						AppUtil.activityFinish(GameContext.CONTEXT, null);
					}
				});
				
			}
		});
	}
	
	private static final String TAPTAP_CPSID = "410";
	private static final String SIMULATOR_CPSID = "1317";
	private static final int ONESDK_APPID = 0;
	private static final String ONESDK_APPKEY = "ONESDK_APPKEY_PLACEHOLDER";
	
	//SDK登录
	public void login(final Activity context, int processCode) {
		NativeCallJava.analysisEvent("SDKLoginStart", "");
		// Marks login as in progress; goLogin swaps these two flags once the SDK returns a user.
		GameContext.GAME_LOGIN = true;
		GameContext.USER_LOGIN = false;
		GTLoginManager.autoLogin(context, new LoginListener() {
		    @Override
		    public void onSuccess(final UserInfo userIn) {
		    	
				GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
					public void run() {
		            NativeCallJava.analysisEvent("SDKLoginSuccess", "");

		            // goLogin sends the account data before the login analytics event, whose
		            // loginType is the SDK's int type turned into a string.
		            goLogin(userIn.userId, userIn.sessionId);
		            
					Bundle bundle = new Bundle();
					bundle.putString("loginType", Integer.toString(userIn.type));
					GTAnalytics.sendEvent(context).login(bundle);
					}
				});
		            
		    }

		    @Override
		    public void onFail(Error error) {
				GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
					public void run() {
						// A failed login only records an event, so GAME_LOGIN stays true and
						// USER_LOGIN stays false.
						NativeCallJava.analysisEvent("SDKLoginFail", "");
		    }
				});
		    }
		});
	}
	/**
	 * 进入游戏
	 */
	private void goLogin(final String userId, final String token) {
		// Flags flip before the JSON is built, so a JSONException below leaves USER_LOGIN true
		// even though no account string is delivered.
		GameContext.GAME_LOGIN = false;
		GameContext.USER_LOGIN = true;
		// The "ndid" entry of the device info map is cast to String, kept in GameContext and also
		// sent as the "mac" field.
		GameContext.NEW_DEVICE_ID = (String)DfgaPlatform.getInstance().getDeviceInfo(GameContext.CONTEXT.getApplicationContext()).get("ndid");
		GameContext.CHANNEL_SUB="gp";
		String pfSub = GameContext.CHANNEL_BI_KEY;
		String deviceToken = Utils.getDeviceID();
		JSONObject message = new JSONObject();

		try {
			message.put("pf", "vn");
			message.put("os", os);
			message.put("userId", userId);
			message.put("token",token);
			message.put("pfSub", pfSub);
			message.put("mac", GameContext.NEW_DEVICE_ID);
			message.put("deviceToken", deviceToken);
			message.put("model", android.os.Build.MODEL);
			message.put("pl", GameContext.CHANNEL_SUB);
			message.put("civicType", GameContext.CIVIC_TYPE);

			final String loginInfos = message.toString();
			// Waits 800 ms on HANDLER and then hops to the GL thread, where setAccountString is
			// called before setDeviceMsg("{}").
			GameContext.HANDLER.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
							public void run() {
								ChannelSDK.setAccountString(loginInfos);
								ChannelSDK.setDeviceMsg("{}");
							}
						});

					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}, 800);
		} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
		}
		
	}

	//游戏退出
	public void logout(Activity context) {
		// The SDK is logged out first, then the flags return to the pre-login state before the
		// engine is told the account changed.
		GTLoginManager.logout(GameContext.CONTEXT);
		GameContext.GAME_LOGIN = true;
		GameContext.USER_LOGIN = false;
		GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
			public void run() {
				ChannelSDK.accountChange();
			}
		});
	}
	
	@Override
	public String getChannelId(Activity context) {
		// No channel id is supplied for this channel.
		return null;
	}
	
	//支付
	private static String PAY_PRO_ID = "";       //记录支付项目ID
	private static String PAY_PRO_COST = "";   //记录支付项目价格
	public void pay(final Activity context, final String produceId,final String produceName, final int produceCost,final String roleId,final int severId) {
		// Cached in statics because the payment callback reads them later; a second pay call
		// before the first finishes overwrites them, so the event reports the newer product.
		PAY_PRO_ID = produceId;
		PAY_PRO_COST = Integer.toString(produceCost);
		PaymentInfo paymentInfo = new PaymentInfo();
		// getUserId returns null when the SDK has no current user, and that null goes into
		// PaymentInfo as is.
		paymentInfo.setUserID(getUserId());
		paymentInfo.setServerID(String.valueOf(severId));
		paymentInfo.setAddInfo(produceId);
		paymentInfo.setAmount(produceCost);

		// The same produceId fills add info, app transaction id and item id.
		paymentInfo.setAppTransID(produceId);
		paymentInfo.setItemID(produceId);
		paymentInfo.setRoleID(roleId);

		paymentInfo.setItemDisplayName(produceName);
		GTPaymentManager.pay(context, paymentInfo, new PaymentListener() {
			@Override
			public void onSuccess() {
				GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
					public void run() {
						Log.d(TAG, "pay success");
						Bundle b = new Bundle();
						b.putString("produceId", PAY_PRO_ID);
						b.putString("price", PAY_PRO_COST);
						// Only success sends an event; for example pay("p1", ..., 99, ...) reports
						// produceId "p1" and price "99".
						GTAnalytics.sendEvent(GameContext.CONTEXT).earnVirtualCurrency(b);
					}
				});
			}
			
			@Override
			public void onProcessing() {
				// Processing, cancel and fail only log, and nothing is sent back to the engine.
				Log.d(TAG, "pay processing");
			}
			
			@Override
			public void onCancel() {
				Log.d(TAG, "pay cancel");
			}
			
			@Override
			public void onFail(String s) {
				Log.d(TAG, "pay failed");
			}
		});
	}
	
	//返回强制退出
	public boolean onKeyDown(final Activity context, int keyCode, KeyEvent event) {
		
		// A repeat count of 0 ignores auto-repeats while the key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Once the engine is ready the back key goes to native code on the UI thread; before
			// that it exits the game directly.
			if (GameContext.GAME_ENGINE_INIT_COMPLETED) {
				GameContext.CONTEXT.runOnUiThread(new Runnable() {
					public void run() {
						NativeCallJava.keycodeBack();
					}
				});
			}else{
				AppUtil.exitGame();
			}
		}
		
		// Returns true for every key, so the event counts as handled even when it is not the back
		// key.
		return true;
	}
	
	@Override
	public boolean forceUpdate() {
		return false;
	}
	
	//获取用户id
	public String getUserId() {
		// currentUserInfo is queried twice; the null check guards the field read.
		if(null != GTSDK.currentUserInfo()){
			return GTSDK.currentUserInfo().userId;
		}
		return null;
	}
	
	//上报用户信息
	private static String SERVER_ID = "";
	private static String SERVER_NAME = "";
	private static String ROLE_NAME = "";
	private static String ROLE_ID = "";
	private static int ROLE_LEVEL = 0;  //记录用户等级
	private static int VIP_LEVEL = 0;	//记录用户VIP等级
	public void submitUserInfo(Activity context, int submitType,String roleId, String roleName,String serverId, String serverName,int roleLevel,int vipLevel,
			String professionName, String roleInfoJson){
		JSONObject jObj;
		try {
			// Malformed role JSON becomes an empty object, so the reads below throw and profession
			// stays "".
			jObj = new JSONObject(roleInfoJson);
		} catch (JSONException e) {
			e.printStackTrace();
			jObj = new JSONObject();
		}
		String profession = "";
		try {
			// getString throws on a missing key, so if goldLeft, ip or port is absent, prof is
			// never read and profession stays "".
			jObj.getString("goldLeft");
			jObj.getString("ip");
			jObj.getString("port");
			profession = jObj.getString("prof");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 缓存角色信息
		ROLE_NAME = roleName;
		ROLE_ID = roleId;
		ROLE_LEVEL = roleLevel;
		VIP_LEVEL = vipLevel;
		SERVER_ID = serverId;
		SERVER_NAME = serverName;

		Bundle b = new Bundle();
		// Only type 2 (join group) and type 3 (level up) send analytics; every other type only
		// updates the cache.
		switch (submitType) {
			case 1:
				break;
			case 2:
				//加入活动组
				b.putString("serverId", serverId);
		        b.putString("serverName", serverName);
		        GTAnalytics.sendEvent(context).joinGroup(b);
				break;
			case 3:
				//更新角色等级
				b.putString("roleName", roleName);
				b.putString("profession", profession);
				// The level is sent as text, so level 15 becomes "15".
				b.putString("level", Integer.toString(roleLevel));
				b.putString("roleId", roleId);
				GTAnalytics.sendEvent(context).levelUp(b);
				break;
			case 4:
				break;
			case 5:
				break;
			default:
				break;
		}
	}
	
	public void shareByType(final int type, final String shotName, final String jsonStrings) {
		String imgName = shotName;
		AppUtil.getAppName(GameContext.CONTEXT);

		// getAsJsonObject throws if the string is not a JSON object, and each get below returns
		// null for a missing key, which makes getAsString throw.
		JsonElement jsonElement = new JsonParser().parse(jsonStrings);
		JsonObject jsonObject = jsonElement.getAsJsonObject();

	    final String title = jsonObject.get("title").getAsString();
		jsonObject.get("content").getAsString();
		jsonObject.get("link").getAsString();
		String picUrl = jsonObject.get("picUrl").getAsString();
		// 有图片地址时优先使用
		if (picUrl != null && !picUrl.isEmpty()) {
			imgName = picUrl;
		}
		switch (type) {
		// Only type 11 starts a share; any other type returns without reporting a result.
		case 11:
			// Facebook 图片分享
			Bitmap shareImg = AppUtil.createWBitmap(imgName);
			GTFacebookSocial.sharePhoto(GameContext.CONTEXT, shareImg, title, new SocialListener<Object>() {
				@Override
				public void onSuccess(Object s) {
					GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// Success reports "1"; failure and cancel both report "0" but with
							// different message strings.
							ChannelSDK.sendLuaShareResult("1", GameContext.CONTEXT.getString(R.string.share_success));
						}
					});
				}
				
				@Override
				public void onFail(String s) {
					GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							ChannelSDK.sendLuaShareResult("0", GameContext.CONTEXT.getString(R.string.share_failed));
						}
					});
				}
				
				@Override
				public void onCancel() {
					GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							ChannelSDK.sendLuaShareResult("0", GameContext.CONTEXT.getString(R.string.share_cancelled));
						}
					});
				}
			});
			break;
		}
	}
	
	public int commonInterfaceFun(int funcType, String jsonParam) {
		JsonElement objectElement = new JsonParser().parse(jsonParam);
		JsonObject jsonObject;
		// Input that is not a JSON object is treated as an empty object instead of throwing.
		if(objectElement.isJsonObject()){
			jsonObject = objectElement.getAsJsonObject();
		}else{
			jsonObject = new JsonObject ();
		}
        
        if(jsonObject.get("serverName") != null){
        	jsonObject.get("serverName").getAsString();
        }
        if(jsonObject.get("serverID") != null){
        	jsonObject.get("serverID").getAsString();
        }
        if(jsonObject.get("roleId") != null){
        	jsonObject.get("roleId").getAsString();
        }
        if(jsonObject.get("roleName") != null){
        	jsonObject.get("roleName").getAsString();
        }
        if(jsonObject.get("roleLevel") != null){
        	jsonObject.get("roleLevel").getAsString();
        }else{
        	Integer.toString(ROLE_LEVEL);
        }
        if(jsonObject.get("vipLevel") != null){
        	jsonObject.get("vipLevel").getAsString();
        }
        if(jsonObject.get("remark") != null){
        	jsonObject.get("remark").getAsString();
        }

        // funcType 1 logs out and immediately starts a new login with processCode 1; other values
        // change nothing.
        if(funcType == 1) {
        	logout(GameContext.CONTEXT);
        	login(GameContext.CONTEXT,1);
        }

		// Returns 0 for every funcType.
		return 0;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void specialFunctionForChannel(String channelKey, int functionId, String jsonParams) {

	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Reports every activity result as handled.
		return true;
	}

	@Override
	public void onStart(Activity context) {

	}

	@Override
	public void onRestart(Activity context) {

	}

	@Override
	public void onCreate(Activity context) {

	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
	}

	@Override
	public void onConfigurationChanged(Activity context, Configuration newConfig) {

	}

	@Override
	public void onStop(Activity context) {

	}

	@Override
	public void onPause(Activity context) {

	}

	@Override
	public void onResume(Activity context) {

	}

	@Override
	public void onNewIntent(Activity context, Intent intent) {

	}

	@Override
	public void onDestroy(Activity context) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onAttachedToWindow() {

	}

	@Override
	public void onDetachedFromWindow() {

	}

	/**
	 * Showing or hiding the float view does nothing for this channel.
	 */
	public void setFloatViewShow(final boolean isShow) {

	}
	

}
