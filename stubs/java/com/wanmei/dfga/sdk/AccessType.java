// Stand-in for the Dfga analytics SDK (access region).
package com.wanmei.dfga.sdk;

public enum AccessType {
    MAIN_LAND
}
