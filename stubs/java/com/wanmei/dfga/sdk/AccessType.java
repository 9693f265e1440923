package com.wanmei.dfga.sdk;

// SKELETON: to be written
public enum AccessType {
    MAIN_LAND
}
