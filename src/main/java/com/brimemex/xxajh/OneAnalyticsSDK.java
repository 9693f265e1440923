/*
 * Sends game analytics to two back ends: logEvent turns a JSON payload into Dfga platform calls,
 * and logEventAD turns one into GTAnalytics events. init must run once with an activity to
 * configure the Dfga platform; MainActivity does this in onCreate. Both event methods parse the
 * same way: null or empty data becomes an empty object, and each field read falls back to a
 * default when its key is absent. Event types not matched by a case go to a generic upload or a
 * custom event.
 */
package com.brimemex.xxajh;

import android.app.Activity;
import android.os.Bundle;

import com.brimemex.framework.base.device.MiitSDKListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wanmei.dfga.sdk.AccessType;
import com.wanmei.dfga.sdk.DfgaConfig;
import com.wanmei.dfga.sdk.DfgaPlatform;

import java.util.Map;

import shell.GameContext;
import shell.thirdpart.AnalyticsSDK;

import vng.com.gtsdk.core.analytic.GTAnalytics;

public class OneAnalyticsSDK implements AnalyticsSDK {

    /**
     * Every id and flag in the builder is a fixed literal, and the MIIT validation callback does
     * nothing with the string it receives; the platform is given the application context rather
     * than the activity.
     */
    public static void init(Activity activity) {
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(3)
                .setAppId(1000096)
                .setChannelId(4)
                .setTaskVersion("0.01")
                .setMiitSDKListener(new MiitSDKListener() {
                    @Override
                    public void onMiitSDKFinishValidation(String s) {
                     
                    }
                })
                .setOneAppId(1000096)
                .setPlatform("1")
                .setMediaId(1)
                .setAccessType(AccessType.MAIN_LAND)
                .setDebugMode(false);

        DfgaPlatform.getInstance().initAppInfo(activity.getApplicationContext(), builder.build());
    }

    @Override
    public void logEvent(String type, String data) {
        // Malformed JSON makes parse throw Gson's JsonSyntaxException, which is not caught here.
        String realData = (data==null || data.isEmpty()) ? "{}" : data;
        JsonElement dataElement = new JsonParser().parse(realData);
        JsonObject realDataObject;
        // A valid JSON array or primitive is replaced by an empty object, so every lookup below
        // takes its default.
        if (dataElement.isJsonObject()) {
            realDataObject = dataElement.getAsJsonObject();
        } else {
            realDataObject = new JsonObject();
        }

        // A key set to JSON null is not treated as absent: get returns JsonNull, and getAsString
        // on it throws.
        String host = realDataObject.get("ip") != null ? realDataObject.get("ip").getAsString() : "";
        String port = realDataObject.get("port") != null ? realDataObject.get("port").getAsString() : "";
        String host_port = String.format("%s:%s", host, port);
        // Gson reads untyped JSON numbers as Double, so a port of 7001 appears in dataMap as
        // 7001.0.
        Map<String,Object> dataMap = new Gson().fromJson(realDataObject, Map.class);

        String error = realDataObject.get("error") != null ? realDataObject.get("error").getAsString() : "";
        // type must not be null, since switching on a null String throws.
        switch (type) {
            case "roleLoginSuccess": // 角色登录成功
                DfgaPlatform.getInstance().gameLoginCorrect(GameContext.CONTEXT, 3, host_port);
                break;
            case "roleLoginError": { // 角色登录错误
                String errorCode = realDataObject.get("errorCode") != null ? realDataObject.get("errorCode").getAsString() : "";
                String errorMessage = realDataObject.get("errorMessage") != null ? realDataObject.get("errorMessage").getAsString() : "";
                DfgaPlatform.getInstance().gameLoginError(GameContext.CONTEXT, 3, host_port, errorCode, errorMessage);
            }
                break;
            case "gameResReqSuccess": { // 单个资源下载成功
                // A missing url is reported as the literal string "url".
                String url = realDataObject.get("url") != null ? realDataObject.get("url").getAsString() : "url";
                DfgaPlatform.getInstance().uploadNetCorrect(GameContext.CONTEXT, 3, url, "", 1000, dataMap);
                break;
            }
            case "gameResReqError": { // 单个资源下载失败
                // The failure is reported against host_port rather than a url, with the error text
                // and the full dataMap.
                DfgaPlatform.getInstance().uploadNetError(GameContext.CONTEXT, 3, host_port, "", error, "", "", dataMap);
                break;
            }
            case "gameResDecSuccess": { // 资源下载成功
                String url = realDataObject.get("url") != null ? realDataObject.get("url").getAsString() : "url";
                DfgaPlatform.getInstance().gameUpdateCorrect(GameContext.CONTEXT, 3, url);
            }
            break;
            case "gameResDecError": {
                String urlUpdate = realDataObject.get("url") != null ? realDataObject.get("url").getAsString() : "url";
                DfgaPlatform.getInstance().gameUpdateError(GameContext.CONTEXT, 3, urlUpdate, "", error);
                break;
            }
            default: // 未知事件
                // Any other type is uploaded under its own name with every parsed field in
                // dataMap.
                DfgaPlatform.getInstance().uploadEvent(GameContext.CONTEXT, 3, type, dataMap);
                break;

        }
    }

    @Override
    public void logEventAD(String type, String data) {
        String realData = (data==null || data.isEmpty()) ? "{}" : data;
        JsonElement dataElement = new JsonParser().parse(realData);
        JsonObject realDataObject;
        if (dataElement.isJsonObject()) {
            realDataObject = dataElement.getAsJsonObject();
        } else {
            realDataObject = new JsonObject();
        }

        // When uid is absent this calls GameContext.SDK.getUserId(), so the channel SDK must
        // already be published in GameContext.
        String account = realDataObject.get("uid") != null ? realDataObject.get("uid").getAsString() : GameContext.SDK.getUserId();
        String role = realDataObject.get("roleid") != null ? realDataObject.get("roleid").getAsString() : "";
        String server_id = realDataObject.get("serverid") != null ? realDataObject.get("serverid").getAsString() : "";
        String server_name = realDataObject.get("serverName") != null ? realDataObject.get("serverName").getAsString() : "";
        String level = realDataObject.get("level") != null ? realDataObject.get("level").getAsString() : "";

        String roleName = realDataObject.get("roleName") != null ? realDataObject.get("roleName").getAsString() : "";
        // prof defaults to "0", the others to an empty string; numeric JSON values come back as
        // text, so 3 becomes "3".
        String prof = realDataObject.get("prof") != null ? realDataObject.get("prof").getAsString() : "0";

        String shopType = realDataObject.get("shopType") != null ? realDataObject.get("shopType").getAsString() : "";
        String itemSn = realDataObject.get("itemSn") != null ? realDataObject.get("itemSn").getAsString() : "";
        String itemNum = realDataObject.get("itemNum") != null ? realDataObject.get("itemNum").getAsString() : "";


        // Each case puts in only the keys its event uses; other parsed fields are not sent.
        Bundle params = new Bundle();
        switch (type) {
            case "tutorial_begin":
                params.putString("roleName", roleName);
                params.putString("profession", prof);
                GTAnalytics.sendEvent(GameContext.CONTEXT).tutorialBegin(params);
                break;
            case "tutorial_complete":
                params.putString("roleName", roleName);
                params.putString("profession", prof);
                GTAnalytics.sendEvent(GameContext.CONTEXT).tutorialComplete(params);
                break;
            case "spend_virtual_currency":
                params.putString("shopType", shopType);
                params.putString("itemSn", itemSn);
                params.putString("itemNum", itemNum);
                GTAnalytics.sendEvent(GameContext.CONTEXT).spendVirtualCurrency(params);
                break;
            default:
                // Unmatched types are sent as a custom event under their own name with an empty
                // Bundle.
                GTAnalytics.sendEvent(GameContext.CONTEXT).customEvent(type, params);
                break;

        }
    }
}
