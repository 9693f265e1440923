package com.wanmei.dfga.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

// SKELETON: to be written
public class DfgaPlatform {
    private static final DfgaPlatform INSTANCE = new DfgaPlatform();
    public static DfgaPlatform getInstance() { return INSTANCE; }
    public void initAppInfo(Context context, DfgaConfig config) { }
    public Map<String, Object> getDeviceInfo(Context context) { return new HashMap<>(); }
    public void gameLoginCorrect(Context context, int taskId, String hostPort) { }
    public void gameLoginError(Context context, int taskId, String hostPort, String errorCode, String errorMessage) { }
    public void uploadNetCorrect(Context context, int taskId, String url, String ip, int time, Map<String, Object> data) { }
    public void uploadNetError(Context context, int taskId, String url, String ip, String error, String a, String b, Map<String, Object> data) { }
    public void gameUpdateCorrect(Context context, int taskId, String url) { }
    public void gameUpdateError(Context context, int taskId, String url, String ip, String error) { }
    public void uploadEvent(Context context, int taskId, String type, Map<String, Object> data) { }
}
