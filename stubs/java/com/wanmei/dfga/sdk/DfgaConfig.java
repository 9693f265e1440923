package com.wanmei.dfga.sdk;

import com.brimemex.framework.base.device.MiitSDKListener;

// SKELETON: to be written
public class DfgaConfig {
    public static class Builder {
        public Builder setTaskId(int v) { return this; }
        public Builder setAppId(int v) { return this; }
        public Builder setChannelId(int v) { return this; }
        public Builder setTaskVersion(String v) { return this; }
        public Builder setMiitSDKListener(MiitSDKListener v) { return this; }
        public Builder setOneAppId(int v) { return this; }
        public Builder setPlatform(String v) { return this; }
        public Builder setMediaId(int v) { return this; }
        public Builder setAccessType(AccessType v) { return this; }
        public Builder setDebugMode(boolean v) { return this; }
        public DfgaConfig build() { return new DfgaConfig(); }
    }
}
