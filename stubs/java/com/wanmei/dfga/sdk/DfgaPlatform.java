// Stand-in for the Dfga analytics SDK: keeps its config, logs each event and keeps it in EVENTS, in order.
package com.wanmei.dfga.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DfgaPlatform {
    private static final DfgaPlatform INSTANCE = new DfgaPlatform();
    // 每条: {事件名, 除 Context 外的参数...}
    public static final List<Object[]> EVENTS = Collections.synchronizedList(new ArrayList<>());
    public Context context;
    public DfgaConfig config;

    public static DfgaPlatform getInstance() { return INSTANCE; }

    public void initAppInfo(Context context, DfgaConfig config) {
        this.context = context;
        this.config = config;
    }

    public Map<String, Object> getDeviceInfo(Context context) {
        Map<String, Object> m = new HashMap<>();
        m.put("ndid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return m;
    }

    private static void add(Object... e) {
        Log.d("DfgaPlatform", Arrays.toString(e));
        EVENTS.add(e);
    }

    public void gameLoginCorrect(Context c, int taskId, String hostPort) { add("gameLoginCorrect", taskId, hostPort); }
    public void gameLoginError(Context c, int taskId, String hostPort, String errorCode, String errorMessage) { add("gameLoginError", taskId, hostPort, errorCode, errorMessage); }
    public void uploadNetCorrect(Context c, int taskId, String url, String ip, int time, Map<String, Object> data) { add("uploadNetCorrect", taskId, url, ip, time, data); }
    public void uploadNetError(Context c, int taskId, String url, String ip, String error, String a, String b, Map<String, Object> data) { add("uploadNetError", taskId, url, ip, error, a, b, data); }
    public void gameUpdateCorrect(Context c, int taskId, String url) { add("gameUpdateCorrect", taskId, url); }
    public void gameUpdateError(Context c, int taskId, String url, String ip, String error) { add("gameUpdateError", taskId, url, ip, error); }
    public void uploadEvent(Context c, int taskId, String type, Map<String, Object> data) { add("uploadEvent", taskId, type, data); }
}
