/*
 * Contract that a channel implementation fills in: account login and logout, payment, role info
 * reporting, sharing, a generic call selected by a numeric code, and forwarding of every Activity
 * and window lifecycle callback. The static native methods go the other way: they are how Java
 * hands results to the engine, namely the account string, the device message, an account change
 * and a share result. Login results therefore travel through setAccountString and setDeviceMsg,
 * and share outcomes through sendLuaShareResult, rather than through return values.
 */
package shell.thirdpart;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 渠道SDK：登录、支付、分享与生命周期转发；static native 为回调引擎的函数
 */
public abstract class ChannelSDK {
    public abstract void init(Activity context, Bundle savedInstanceState);
    public abstract void login(Activity context, int processCode);
    public abstract void logout(Activity context);
    public abstract void pay(Activity context, String produceId, String produceName, int produceCost, String roleId, int severId);
    public abstract String getUserId();
    public abstract void submitUserInfo(Activity context, int submitType, String roleId, String roleName, String serverId, String serverName, int roleLevel, int vipLevel, String professionName, String roleInfoJson);
    public abstract void shareByType(int type, String shotName, String jsonStrings);
    /**
     * Returns an int whose meaning depends on funcType; jsonParam carries any arguments for that
     * code.
     */
    public abstract int commonInterfaceFun(int funcType, String jsonParam);
    public abstract boolean onKeyDown(Activity context, int keyCode, KeyEvent event);
    public abstract String getChannelId(Activity context);
    public abstract boolean forceUpdate();
    public abstract void specialFunctionForChannel(String channelKey, int functionId, String jsonParams);
    /**
     * Returns a boolean, unlike onActivityResult, which takes the Activity and returns nothing.
     */
    public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    public abstract void onCreate(Activity context);
    public abstract void onStart(Activity context);
    public abstract void onRestart(Activity context);
    public abstract void onResume(Activity context);
    public abstract void onPause(Activity context);
    public abstract void onStop(Activity context);
    public abstract void onDestroy(Activity context);
    public abstract void onNewIntent(Activity context, Intent intent);
    public abstract void onConfigurationChanged(Activity context, Configuration newConfig);
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    public abstract void onSaveInstanceState(Bundle outState);
    public abstract void onRestoreInstanceState(Bundle savedInstanceState);
    public abstract void onBackPressed();
    public abstract void onAttachedToWindow();
    public abstract void onDetachedFromWindow();

    /**
     * Declared native, so the library that implements these must already be loaded when they are
     * first called, or the JVM throws UnsatisfiedLinkError.
     */
    public static native void setAccountString(String account);
    public static native void setDeviceMsg(String deviceMsg);
    public static native void accountChange();
    public static native void sendLuaShareResult(String result, String msg);
}
