// Stand-in for the Dfga analytics SDK (config): the values set stay readable in values.
package com.wanmei.dfga.sdk;

import com.brimemex.framework.base.device.MiitSDKListener;

import java.util.HashMap;
import java.util.Map;

public class DfgaConfig {
    public final Map<String, Object> values = new HashMap<>();

    public static class Builder {
        private final DfgaConfig c = new DfgaConfig();

        private Builder put(String k, Object v) { c.values.put(k, v); return this; }

        public Builder setTaskId(int v) { return put("taskId", v); }
        public Builder setAppId(int v) { return put("appId", v); }
        public Builder setChannelId(int v) { return put("channelId", v); }
        public Builder setTaskVersion(String v) { return put("taskVersion", v); }
        public Builder setMiitSDKListener(MiitSDKListener v) { return put("miitSDKListener", v); }
        public Builder setOneAppId(int v) { return put("oneAppId", v); }
        public Builder setPlatform(String v) { return put("platform", v); }
        public Builder setMediaId(int v) { return put("mediaId", v); }
        public Builder setAccessType(AccessType v) { return put("accessType", v); }
        public Builder setDebugMode(boolean v) { return put("debugMode", v); }
        public DfgaConfig build() { return c; }
    }
}
